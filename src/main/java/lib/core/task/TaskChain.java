/*
 * Runs a list of Tasks one after another, starting each only when the previous one calls
 * onComplete on the chain, which is itself the callback. The index marks the next task to run, and
 * tasks can be appended while the chain runs. Once the index passes the end, the list is cleared
 * and dropped, and later calls do nothing.
 */
package lib.core.task;

import lib.core.task.api.Task;
import com.common.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskChain implements Task.TaskCallback {

    private String tag = "GameTask-FirstSceneChain";
    private List<Task> tasks;
    private int index = 0;

    public TaskChain(List<Task> tasks) {
        this.tasks = tasks;
    }

    private void finish() {
        LogUtils.i(tag, "所有任务执行完毕");
        // Clears the same list the builder filled, since the chain holds that list rather than a
        // copy.
        tasks.clear();
        tasks = null;
    }

    public void addTask(Task task) {
        if (tasks != null) {
            tasks.add(task);
        }
    }

    // Runs the next task; each task calls back here when it is done
    @Override
    public void onComplete() {
        // An empty list returns without logging or finishing; after finish the null list makes
        // further calls no-ops.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // The first call starts task 0. With two tasks the calls run task 0, task 1, then index 2
        // equals the size and finish runs.
        if (index < tasks.size()) {
            Task task = tasks.get(index);
            index++;
            task.execute(this);
        } else {
            finish();
        }
    }

    public static class TaskChainBuilder {

        private List<Task> tasks = new ArrayList<>();

        public TaskChain build() {
            return new TaskChain(tasks);
        }

        public TaskChainBuilder addTask(Task task) {
            tasks.add(task);
            return this;
        }

    }

}
