// Stand-in for the Play tasks failure listener used by the in-app update check.
package D2;

public interface g_2 {
    void c(Exception exception);
}
