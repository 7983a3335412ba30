// Stand-in for Glide's RequestManager: only the GIF requests the callers start.
package com.bumptech.glide;

public class RequestManager {
    RequestManager() {
    }

    /** A request whose result is a GIF. */
    public RequestBuilder asGif() {
        return new RequestBuilder();
    }
}
