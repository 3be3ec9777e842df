/*
 * Runs file downloads for clients bound to the service. Tasks go into a TaskQueue that wraps each
 * one in an Entry, starts up to a limit on a cached thread pool, and starts the next waiting task
 * whenever a running one reports a result or returns. Each Entry stands in as the task's listener,
 * so it can take the task out of the queue under the queue's lock and then pass the report on to
 * the task's own listener. Destroying the service cancels all tasks and shuts down the pool, after
 * which a new start is rejected by the pool.
 */
package com.common.net.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.net.log.LogUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务：绑定后通过DownloadBinder提交任务，最多同时运行maxConcurrent个DownloadRunnable，其余按顺序等待。
 */
public class DownloadService extends Service {
    /**
     * TAG
     */
    public static final String TAG = "FileDownloader-" + "DownloadService";
    /**
     * 任务队列
     */
    private final TaskQueue taskQueue = new TaskQueue();
    /**
     * 绑定器
     */
    private final DownloadBinder binder = new DownloadBinder();

    /**
     * 绑定下载服务
     *
     * @param context    Context
     * @param connection 服务连接回调
     * @return 是否开始绑定
     */
    public static boolean bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in the
        // connection's onServiceConnected, and false means the bind did not start.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "onBind..>");
        return binder;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy..>");
        // Cancelling first lets running tasks see the cancel; shutdown then accepts no new work
        // but does not interrupt threads, so running runnables still return on their own.
        taskQueue.cancelAll();
        taskQueue.executor.shutdown();
        super.onDestroy();
    }

    /**
     * 下载服务的绑定器
     */
    public class DownloadBinder extends Binder {

        /**
         * 开始下载
         *
         * @param tasks         任务数组
         * @param maxConcurrent 最大同时下载数，对队列中所有任务生效
         */
        public void startDownload(DownloadTask[] tasks, int maxConcurrent) {
            // The limit replaces the queue's current one. For example, with 3 tasks running and a
            // new maxConcurrent of 1, nothing more starts until fewer than 1 task is running.
            taskQueue.add(tasks, maxConcurrent);
        }

        /**
         * 根据id取消任务
         */
        public void cancelTask(int taskId) {
            // Cancels every queued task whose runnable has this id, whether waiting or running; an
            // unknown id does nothing.
            taskQueue.cancelTask(taskId);
        }

        /**
         * 根据TAG取消任务
         */
        public void cancelTasksByTag(String tag) {
            taskQueue.cancelTasksByTag(tag);
        }

        /**
         * 取消全部任务
         */
        public void cancelAll() {
            taskQueue.cancelAll();
        }

        /**
         * Exposes the queue so a caller can read exactSize(); its other operations are
         * package-private.
         */
        public TaskQueue getTaskQueue() {
            return taskQueue;
        }
    }

    /**
     * 任务队列：运行中的任务和按顺序等待的任务。
     * A task leaves the queue when its success or failure is reported, and that report is made
     * while holding the queue, so exactly one finishing listener sees exactSize() reach 0.
     * A cancelled task leaves when its runnable returns, or at once if it was still waiting.
     */
    public static class TaskQueue {
        /**
         * FIFO of tasks not yet handed to the executor.
         */
        private final ArrayDeque<Entry> waiting = new ArrayDeque<>();
        /**
         * Entries handed to the executor that have not yet reported or returned; startWaiting
         * never grows it past maxConcurrent, though lowering the limit can leave it above.
         */
        private final List<Entry> active = new ArrayList<>();
        /**
         * A cached pool gives a thread to every running entry; the real limit comes from active,
         * not from the pool.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();
        /**
         * Replaced on every add call.
         */
        private int maxConcurrent = DownloadManager.DEFAULT_THREAD_COUNT;

        /**
         * 未完成的任务数：运行中加上等待中
         */
        public synchronized int exactSize() {
            // A cancelled running task is still counted until its runnable returns.
            return waiting.size() + active.size();
        }

        synchronized void add(DownloadTask[] tasks, int maxConcurrent) {
            // A maxConcurrent of 0 or less starts nothing, and the tasks then wait until a later
            // add raises the limit.
            this.maxConcurrent = maxConcurrent;
            for (DownloadTask task : tasks) {
                // The Entry constructor swaps in its own listener at once, so the queue watches a
                // task even while it waits.
                waiting.add(new Entry(task));
            }
            LogUtil.debug(TAG, "add..> waiting " + waiting.size() + ", running " + active.size()
                    + ", max " + this.maxConcurrent);
            startWaiting();
        }

        private synchronized void startWaiting() {
            // For example, maxConcurrent 2 with one task active and three waiting starts exactly
            // one more and leaves two waiting.
            while (active.size() < maxConcurrent && !waiting.isEmpty()) {
                Entry entry = waiting.poll();
                // Added to active before execute so that when the task reports, finish finds it
                // there and passes the report on.
                active.add(entry);
                executor.execute(entry);
            }
        }

        /**
         * Takes a running task out of the queue. The next waiting one is started only after the
         * task's result was reported, so a serial download reports each success before the next
         * start, while the waiting tasks keep exactSize() above 0.
         */
        private synchronized void finish(Entry entry, boolean success, String message) {
            // remove shows whether this entry was still running; a report that arrives after the
            // entry has left, or a second report, is not passed on.
            boolean reported = active.remove(entry);
            // The listener is given back before the report, so the own listener sees the task with
            // its original listener in place.
            entry.restoreListener();
            try {
                if (reported && entry.own != null) {
                    if (success) {
                        entry.own.onSuccess(entry.task);
                    } else {
                        entry.own.onFailed(entry.task, message);
                    }
                }
            } finally {
                // In finally so that a listener that throws still lets the next waiting task
                // start.
                startWaiting();
            }
        }

        synchronized void cancelTask(final int taskId) {
            cancelWhere(new Match() {
                @Override
                public boolean matches(DownloadRunnable runnable) {
                    return runnable.getTaskId() == taskId;
                }
            });
        }

        synchronized void cancelTasksByTag(final String tag) {
            cancelWhere(new Match() {
                @Override
                public boolean matches(DownloadRunnable runnable) {
                    // TextUtils.equals treats two nulls as equal, so a null tag cancels every task
                    // that has no tag.
                    return TextUtils.equals(tag, runnable.getTag());
                }
            });
        }

        synchronized void cancelAll() {
            cancelWhere(new Match() {
                @Override
                public boolean matches(DownloadRunnable runnable) {
                    return true;
                }
            });
        }

        /**
         * Waiting tasks leave the queue at once; running ones are told to stop.
         */
        private void cancelWhere(Match match) {
            // Callers hold the queue's lock, which this walk over both lists relies on; the
            // iterator's remove lets the deque change while it is walked.
            for (Iterator<Entry> it = waiting.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (match.matches(entry.runnable)) {
                    it.remove();
                    // Waiting entries never ran, so their listener is given back here and they
                    // report nothing.
                    entry.restoreListener();
                    LogUtil.debug(TAG, "cancel waiting..>" + entry.task.getId());
                }
            }
            for (Entry entry : active) {
                if (match.matches(entry.runnable)) {
                    // A running entry stays in active until its runnable returns; Entry.run then
                    // removes it and starts the next one.
                    entry.runnable.cancel();
                }
            }
        }

        private interface Match {
            boolean matches(DownloadRunnable runnable);
        }

        /**
         * 队列中的一个任务：运行它的DownloadRunnable，并在结果回调时把任务移出队列。
         */
        private final class Entry implements Runnable, DownloadListener {
            final DownloadTask task;
            /**
             * The listener the task had when it was queued; when it is null, callbacks are
             * dropped.
             */
            final DownloadListener own;
            final DownloadRunnable runnable;

            Entry(DownloadTask task) {
                this.task = task;
                this.own = task.getListener();
                // From here on, every callback of the task comes to this entry first.
                task.setListener(this);
                this.runnable = new DownloadRunnable(task);
            }

            /**
             * Gives the task back the listener it had before it was queued.
             */
            void restoreListener() {
                // Undoes the swap only if nobody set another listener in the meantime, so a
                // listener the caller set later is kept.
                if (task.getListener() == this) {
                    task.setListener(own);
                }
            }

            @Override
            public void run() {
                try {
                    // If the runnable calls onSuccess or onFailed, finish removes the entry before
                    // this finally block runs.
                    runnable.run();
                } finally {
                    // A cancelled task reports nothing and leaves here.
                    synchronized (TaskQueue.this) {
                        // false when finish already removed the entry, so the listener is given
                        // back only once; true means the runnable returned without a result, as
                        // after a cancel.
                        if (active.remove(this)) {
                            restoreListener();
                        }
                        // Called on both paths, so a slot freed by a cancelled task is reused.
                        startWaiting();
                    }
                }
            }

            @Override
            public void onStart(DownloadTask task) {
                // Start, progress and all-complete callbacks do not touch the queue and pass
                // straight to the task's own listener.
                if (own != null) {
                    own.onStart(task);
                }
            }

            @Override
            public void onAllComplete(List<DownloadTask> tasks) {
                if (own != null) {
                    own.onAllComplete(tasks);
                }
            }

            @Override
            public void onSuccess(DownloadTask task) {
                // For example, with two tasks and a limit of 1, the first task's onSuccess sees
                // exactSize() 1 because the second is still waiting, and the second task's sees 0.
                finish(this, true, null);
            }

            @Override
            public void onFailed(DownloadTask task, String message) {
                // Failures take the same path as successes, carrying the runnable's message.
                finish(this, false, message);
            }

            @Override
            public void onProgress(DownloadTask task, long progress, long length) {
                if (own != null) {
                    own.onProgress(task, progress, length);
                }
            }
        }
    }
}
