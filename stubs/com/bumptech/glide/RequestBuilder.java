// Stand-in for Glide's RequestBuilder of a GIF: reads no file and caches nothing; into() hands a stand-in GIF to the listener on the main looper and plays it in the view.
package com.bumptech.glide;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class RequestBuilder {
    private Object model;
    private RequestListener listener;

    RequestBuilder() {
    }

    /** What to load; handed back to the listener. */
    public RequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    /** Disk cache choice: the stand-in keeps no cache. */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Memory cache skip: the stand-in keeps no cache. */
    public RequestBuilder skipMemoryCache(boolean skip) {
        return this;
    }

    public RequestBuilder listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Delivers on the main looper after the caller returns. The listener may take the GIF by
     * returning true; otherwise the view shows it and it starts.
     */
    public void into(final ImageView view) {
        // Glide cancels a view's earlier request on a new into(); here both deliver.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GifDrawable gif = new GifDrawable();
                // Passes a null target, unlike Glide; loads never fail, so onLoadFailed is never
                // called.
                if (listener == null || !listener.onResourceReady(gif, model, null, DataSource.LOCAL, true)) {
                    view.setImageDrawable(gif);
                    gif.start();
                }
            }
        });
    }
}
