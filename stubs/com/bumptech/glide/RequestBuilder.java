// Stand-in for Glide's RequestBuilder of a GIF: reads no file and caches nothing; into() hands a stand-in GIF to the listener on the main looper and plays it in the view.
package com.bumptech.glide;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import gif.AnimatedGif;
import loading.CacheStrategy;
import source.DataOrigin;

public class RequestBuilder {
    private Object model;
    private RequestListener listener;

    RequestBuilder() {
    }

    /** What to load; handed back to the listener. */
    public RequestBuilder y0(Object model) {
        this.model = model;
        return this;
    }

    /** Disk cache choice: the stand-in keeps no cache. */
    public RequestBuilder j(CacheStrategy strategy) {
        return this;
    }

    /** Memory cache skip: the stand-in keeps no cache. */
    public RequestBuilder e0(boolean skip) {
        return this;
    }

    public RequestBuilder k0(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Delivers on the main looper after the caller returns. The listener may take the GIF by
     * returning true; otherwise the view shows it and it starts.
     */
    public void into(final ImageView view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AnimatedGif gif = new AnimatedGif();
                if (listener == null || !listener.onResourceReady(gif, model, null, DataOrigin.LOCAL, true)) {
                    view.setImageDrawable(gif);
                    gif.start();
                }
            }
        });
    }
}
