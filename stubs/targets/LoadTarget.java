// Stand-in for Glide's Target: only a type in the listener's callbacks; the stand-in builder hands none (null).
package targets;

public interface LoadTarget {
}
