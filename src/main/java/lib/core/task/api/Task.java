/*
 * A unit of work that reports its end through a callback.
 */
package lib.core.task.api;

public interface Task {
    void execute(TaskCallback callback);

    interface TaskCallback {
        void onComplete();
    }
}
