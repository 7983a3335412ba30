// Stand-in for Glide's DataSource: where a loaded resource came from; the stand-in loads only locally.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL
}
