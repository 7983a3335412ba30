// Stand-in for Glide's entry point: hands out request builders for GIFs; nothing goes over the network.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static Glide with(Context context) {
        return new Glide();
    }

    /** A request whose result is a GIF. */
    public RequestBuilder m() {
        return new RequestBuilder();
    }
}
