// Stand-in for Glide's RequestListener: told when a load fails or its resource is ready; true means the listener took the result.
package com.bumptech.glide.request;

import loading.LoadException;
import source.DataOrigin;
import targets.LoadTarget;

public interface RequestListener {
    boolean onLoadFailed(LoadException exception, Object model, LoadTarget target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, LoadTarget target, DataOrigin origin, boolean isFirstResource);
}
