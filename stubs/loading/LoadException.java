// Stand-in for Glide's GlideException: the error a failed load reports.
package loading;

public class LoadException extends Exception {
}
