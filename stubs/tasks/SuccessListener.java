// Stand-in for the Play services success listener of a Task.
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
