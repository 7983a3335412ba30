// Stand-in for Glide's RequestListener: told when a load fails or its resource is ready; true means the listener took the result.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public interface RequestListener {
    boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource);
}
