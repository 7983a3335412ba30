// Stand-in for the Play services failure listener of a Task.
package tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
