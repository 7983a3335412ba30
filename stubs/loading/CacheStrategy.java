// Stand-in for Glide's DiskCacheStrategy: only the "no cache" choice the callers pass.
package loading;

public enum CacheStrategy {
    NONE
}
