// Stand-in for Glide's DiskCacheStrategy: only the "no cache" choice the callers pass.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    NONE
}
