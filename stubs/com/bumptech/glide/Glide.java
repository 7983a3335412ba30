// Stand-in for Glide's entry point: hands out request managers for GIFs; nothing goes over the network.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        // A new manager on each call, tied to no lifecycle; Glide reuses one per context and binds
        // it to the lifecycle.
        return new RequestManager();
    }
}
