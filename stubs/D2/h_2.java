// Stand-in for the Play tasks success listener used by the in-app update check.
package D2;

public interface h_2 {
    void onSuccess(Object result);
}
