// Stand-in for the Play tasks Task of the in-app update check: an already successful result that calls each success listener as it is added.
package D2;

public class InfoTask {
    private final Object result;

    public InfoTask(Object result) {
        this.result = result;
    }

    public InfoTask g(h_2 listener) {
        listener.onSuccess(result);
        return this;
    }

    public InfoTask e(g_2 listener) {
        return this;
    }
}
