/*
 * Collects download tasks through chainable setup calls and runs them in DownloadService. Each
 * download* method replaces the task array, and the serial and limited forms also set the
 * concurrency that is passed to the service; the values from setTag and setSaveParentPath are read
 * only when start runs. start needs the static context stored by init, binds the service, and on
 * connection hands over the tasks and the limit. When a manager listener exists, each task gets a
 * forwarding listener that also records finished tasks and reports onAllComplete once the service
 * queue is empty. The cancel methods act through the binder and do nothing before the service
 * connects.
 */
package com.common.net.filedownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.net.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理器
 */
public class DownloadManager {
    /**
     * TAG
     */
    public static final String TAG = "FileDownloader-"+"DownloadManager";
    /**
     * 下载任务数组
     */
    private DownloadTask[] tasks;
   //保存路径
    private String savePath;
    /**
     * 默认线程数
     */
    public static final int DEFAULT_THREAD_COUNT = 5;
    /**
     * 最大同时下载数
     */
    private int maxConcurrent = DEFAULT_THREAD_COUNT;
    /**
     * 保存已经下载成功或者下载失败的集合
     */
    private ArrayList<DownloadTask> completedTasks;
    /**
     * 可以设置为空的下载监听器
     */
    private EmptyDownloadListener listener;
    /**
     * 全局的Context对象
     */
    public static Context appContext;
    /**
     * Copied onto every task in applyTaskSettings, and only when it is non-empty.
     */
    private String tag;
    /**
     * Stays null until onServiceConnected runs, so checkAllComplete and the cancel methods do
     * nothing before then.
     */
    private DownloadService.DownloadBinder binder;


































    /**
     * DownloadManager构造方法
     */

    public DownloadManager() {

    }

    /**
     * The listener may be null; then applyTaskSettings attaches no forwarding listener, no
     * completion tracking runs and onAllComplete is never called.
     */
    public DownloadManager(EmptyDownloadListener listener) {

        this.listener = listener;

    }
    /**
     * 创建任务
     *
     * @param url 任务下载链接
     */
    private void createTasks(String... url) {

        // The array is sized to the URL count, so toArray fills this same array in place; for
        // example, three URLs give three tasks in the same order.
        tasks = new DownloadTask[url.length];
         //构造任务集合
        List<DownloadTask> taskList = new ArrayList<>();
         //将每个链接都创建一个任务
        for (String s : url) {
            taskList.add(new DownloadTask(s));
        }
        //将任务集合转换成数组
        taskList.toArray(tasks);

    }

    /**
     * 设置任务
     */
    private void applyTaskSettings() {

        //循环下载任务数组
        for (DownloadTask task : tasks) {
            //如果全局监听器不为空
            if (listener != null) {
                //给任务设置转发到全局监听器的监听器
                task.setListener(new EmptyDownloadListener() {
                    // Only onStart, onSuccess, onFailed and onProgress are forwarded;
                    // onAllComplete is raised by checkAllComplete instead.
                    @Override
                    public void onStart(DownloadTask task) {

                        listener.onStart(task);

                    }

                    @Override
                    public void onSuccess(DownloadTask task) {

                        listener.onSuccess(task);

                        // Runs after the per-task callback, so onAllComplete always follows the
                        // last task's onSuccess or onFailed.
                        checkAllComplete(task);

                    }

                    @Override
                    public void onFailed(DownloadTask task, String reason) {

                        listener.onFailed(task,reason);

                        // A failed task counts as finished too, so onAllComplete also fires when
                        // some downloads fail.
                        checkAllComplete(task);

                    }

                    @Override
                    public void onProgress(DownloadTask task, long progress, long length) {

                        listener.onProgress(task, progress, length);

                    }
                });
            }

            //设置tag
            if(!TextUtils.isEmpty(tag)){

                // Applied only when a tag was set, so a task otherwise keeps the tag it already
                // has.
                task.setTag(tag);

            }
            //设置保存的路径
            if(!TextUtils.isEmpty(savePath)){

                // Only a non-empty savePath overrides the task's own path.
                task.setPath(savePath,true);

            }

        }
    }

    /**
     * 创建任务，将list转换成任务数组
     *
     * @param list 任务下载链接集合
     */
    private void createTasksFromList(List<String> list) {

        // Mirrors createTasks for a list; because the array matches the list size, toArray fills
        // it in place.
        tasks = new DownloadTask[list.size()];

        List<DownloadTask> taskList = new ArrayList<>();

        for (String s : list) {

            taskList.add(new DownloadTask(s));

        }

        taskList.toArray(tasks);

    }


    /**
     * 判断是否全部完成
     *
     * @param task 任务
     */
    private void checkAllComplete(DownloadTask task) {

        LogUtil.debug(TAG, "checkIsAllComplete..>");
        //如果服务为空,直接return
        if (binder == null || binder.getTaskQueue() == null) {

            // Returns before recording the task, so a task that finishes while there is no binder
            // or queue is left out of completedTasks.
            return;

        }

        // Recorded before the size check so the list handed to onAllComplete includes this last
        // task; with three tasks, the list holds all three when the queue reaches 0.
        completedTasks.add(task);
        LogUtil.debug(TAG, ".exactSize()..>" + binder.getTaskQueue().exactSize());

        //服务中剩余的任务数为0
        // All tasks are complete once the service queue's exact size reaches 0. listener is
        // non-null here because the forwarding listener is only set when it is.
        if (binder.getTaskQueue().exactSize() == 0) {
            //全部完成回调方法
            listener.onAllComplete(completedTasks);

        }

    }


    /**
     * 初始化DownloadManager
     *
     * @param context 全局Context
     */
    public static void init(Context context) {

        // Stored statically and passed to bindService in start, so init must run before any
        // manager's start.
        appContext = context;
        //log
        LogUtil.info(TAG, "init  .>");

    }

    /**
     * 取消全部下载
     */
    public void cancelAll() {

        LogUtil.debug(TAG, "cancelAllDownload..>");
        //通知服务停止全部下载
        if (binder != null) {

            // Before the service connects, binder is null and this call does nothing.
            binder.cancelAll();

        }
    }





    /**
     * 同时下载多个url
     *
     * @param urls 多个url地址
     * @return DownloadManager实例
     */
    public DownloadManager downloadUrlsConcurrently(String... urls) {

        LogUtil.debug(TAG, "downloadTogetherUrl..length>" + urls.length);
        // Leaves maxConcurrent as it was, which is 5 on a new manager.
        createTasks(urls);
        return this;

    }




    /**
     * 串行下载
     *
     * @param downloadTasks 实例对象
     * @return DownloadManager实例
     */
    public DownloadManager downloadTasksSerially(DownloadTask... downloadTasks) {

        LogUtil.debug(TAG, "downloadSerial..length>" + downloadTasks.length);
        // Stores the caller's array itself, so changes made to it before start are still seen by
        // the service.
        this.tasks = downloadTasks;
        maxConcurrent = 1;
        return this;

    }
    /**
     * 串行下载
     *
     * @param urls 多个url地址的list集合
     * @return DownloadManager实例
     */
    public DownloadManager downloadUrlListSerially(List<String> urls) {

        LogUtil.debug(TAG, "downloadSerial..size>" + urls.size());
        maxConcurrent = 1;
        createTasksFromList(urls);
        return this;

    }
    /**
     * 串行下载
     *
     * @param urls 多个url地址
     * @return DownloadManager实例
     */
    public DownloadManager downloadUrlsSerially(String... urls) {

        LogUtil.debug(TAG, "downloadSerial..length>" + urls.length);
        maxConcurrent = 1;
        createTasks(urls);
        return this;

    }

    /**
     * 设置TAG
     *
     * @param tag TAG
     * @return DownloadManager
     */
    public DownloadManager setTag(String tag) {
        this.tag = tag;
        LogUtil.debug(TAG, "setTag..>" + tag);
        return this;
    }

    /**
     * 限制同时下载多个任务的数量
     *
     * @param maxThreads 最大数
     * @param urlList    url地址的list集合
     * @return DownloadManager实例
     */
    public DownloadManager downloadUrlListConcurrently(int maxThreads, List<String> urlList) {

        // Values below 1 fall back to the default; for example 0 becomes 5.
        if (maxThreads < 1) {

            LogUtil.warn(TAG, "最大同时下载数不可小于1");
            maxThreads = DEFAULT_THREAD_COUNT;

        }
        maxConcurrent = maxThreads;
        LogUtil.debug(TAG, "downloadTogetherUrl..length>" + urlList.size());
        createTasksFromList(urlList);
        return this;

    }








    /**
     * 同时下载多个任务
     *
     * @param downloadTasks 下载任务实例
     * @return DownloadManager实例
     */
    public DownloadManager downloadTasksConcurrently(DownloadTask... downloadTasks) {

        LogUtil.debug(TAG, "downloadTogether..length>" + downloadTasks.length);
        // maxConcurrent keeps whatever an earlier call set, 5 on a new manager.
        this.tasks = downloadTasks;
        return this;

    }

    /**
     * 根据id取消下载
     *
     * @param taskId 任务id
     */
    public void cancelDownload(int taskId) {

        LogUtil.debug(TAG, "cancelDownload..>" + taskId);
        if (binder != null) {

            // Asks the service to cancel the task with this id; it is ignored while no service is
            // connected.
            binder.cancelTask(taskId);

        }
    }

    /**
     * 设置保存路径
     *
     * @param savePath 保存路径
     * @return DownloadManager
     */
    public DownloadManager setSaveParentPath(String savePath) {
        this.savePath = savePath;
        LogUtil.debug(TAG, "setSaveParentPath..>" + savePath);
        return this;
    }

    /**
     * 将下载链接的集合列表转换成对应的任务
     *
     * @param urlList 下载链接的集合
     * @return DownloadManager
     */
    public DownloadManager downloadUrlList(List<String> urlList) {

        LogUtil.debug(TAG, "downloadTogetherUrl..size>" + urlList.size());
        createTasksFromList(urlList);
        return this;

    }
    /**
     * 限制同时下载多个url的数量
     *
     * @param maxThreads 最大数
     * @param urls       多个url地址
     * @return DownloadManager实例
     */
    public DownloadManager downloadUrlsWithLimit(int maxThreads, String... urls) {

        if (maxThreads < 1) {

            LogUtil.warn(TAG, "最大同时下载数不可小于1");
            // Same fallback as the list variant: a limit of -2 becomes 5.
            maxThreads = DEFAULT_THREAD_COUNT;

        }
        maxConcurrent = maxThreads;
        LogUtil.debug(TAG, "downloadTogetherUrl..length>" + urls.length);
        createTasks(urls);
        return this;

    }

    /**
     * 根据TAG取消下载
     *
     * @param tag 任务TAG
     */
    public void cancelDownloadByTag(String tag) {

        LogUtil.debug(TAG, "cancelDownload ByTag..>" + tag);
        //调用服务的绑定器的停止下载方法
        if (binder != null) {

            // Asks the service to cancel by tag, and only once the service has connected.
            binder.cancelTasksByTag(tag);

        }
    }
    /**
     * 开始下载
     */
    public void start() {

        LogUtil.debug(TAG, "startDownload..>");
        // A fresh list on every start, so tasks from an earlier run are not counted again.
        completedTasks = new ArrayList<>();
        //设置任务
        applyTaskSettings();
        //绑定服务
        DownloadService.bindService(appContext, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                LogUtil.debug(TAG, "onServiceConnected..>");
                // The binder is stored before startDownload, so callbacks from the first finished
                // tasks can already reach the service queue in checkAllComplete.
                binder = (DownloadService.DownloadBinder) service;
                binder.startDownload(tasks, maxConcurrent);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.debug(TAG, "onServiceDisconnected..>");
            }
        });

    }
    /**
     * 串行下载
     *
     * @param downloadTasks 任务list集合
     * @return DownloadManager实例
     */
    public DownloadManager downloadTaskListSerially(List<DownloadTask> downloadTasks) {

        LogUtil.debug(TAG, "downloadSerial..size>" + downloadTasks.size());
        maxConcurrent = 1;
        // Sized to the list so toArray fills this array in place.
        tasks = new DownloadTask[downloadTasks.size()];
        downloadTasks.toArray(tasks);
        return this;

    }


    /**
     * 限制同时下载多个任务的数量
     *
     * @param maxThreads    最大数
     * @param downloadTasks 任务实例
     * @return DownloadManager实例
     */
    public DownloadManager downloadTasksWithLimit(int maxThreads, DownloadTask... downloadTasks) {

        if (maxThreads < 1) {

            LogUtil.warn(TAG, "最大同时下载数不可小于1");
            maxThreads = DEFAULT_THREAD_COUNT;

        }
        maxConcurrent = maxThreads;
        LogUtil.debug(TAG, "downloadTogether..length>" + downloadTasks.length);
        tasks = downloadTasks;
        return this;

    }
    /**
     * 同时下载多个任务
     *
     * @param tasks 下载任务集合
     * @return DownloadManager实例
     */
    public DownloadManager downloadTaskList(List<DownloadTask> tasks) {

        LogUtil.debug(TAG, "downloadTogether..size>" + tasks.size());
        this.tasks = new DownloadTask[tasks.size()];
        tasks.toArray(this.tasks);
        return this;

    }
    /**
     * 限制同时下载多个任务的数量
     *
     * @param maxThreads    最大数
     * @param downloadTasks 任务实例集合
     * @return DownloadManager实例
     */
    public DownloadManager downloadTaskListWithLimit(int maxThreads, List<DownloadTask> downloadTasks) {

        // Values below 1 fall back to DEFAULT_THREAD_COUNT.
        if (maxThreads < 1) {

            LogUtil.warn(TAG, "最大同时下载数不可小于1");
            maxThreads = DEFAULT_THREAD_COUNT;

        }
        maxConcurrent = maxThreads;
        LogUtil.debug(TAG, "downloadTogether..size>" + downloadTasks.size());
        tasks = new DownloadTask[downloadTasks.size()];
        downloadTasks.toArray(tasks);
        return this;

    }

}
