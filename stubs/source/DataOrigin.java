// Stand-in for Glide's DataSource: where a loaded resource came from; the stand-in loads only locally.
package source;

public enum DataOrigin {
    LOCAL
}
