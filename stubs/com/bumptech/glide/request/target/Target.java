// Stand-in for Glide's Target: only a type in the listener's callbacks; the stand-in builder hands none (null).
package com.bumptech.glide.request.target;

public interface Target {
}
