/*
 * Shows a short toast for any caller by logging the message and posting the toast to the main
 * thread; one shared instance serves every caller.
 */
package com.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.common.UserApp;

/**
 * Short notices to the player, shown on the main thread whoever asks.
 */
public class AppExitHelper {
    private static final String TAG = "COM-AppExitHelper";

    private static final AppExitHelper instance = new AppExitHelper();

    public static AppExitHelper getInstance() {
        return instance;
    }

    public void showToast(final String msg) {
        LogUtils.log(TAG, "showToast " + msg);
        // A toast must be made on a thread with a looper, so the work goes to the main looper; the
        // call returns before the toast appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UserApp.curApp(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
