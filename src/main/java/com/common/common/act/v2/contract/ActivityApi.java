/*
 * Declares the Activity-shaped set of methods that an object which does not extend Activity
 * offers: lifecycle and input entry points, plus accessors for assets, window, files, intents and
 * system services. In ActivityCallbackBase the accessors forward to the current Activity. The
 * lifecycle and input methods there return whatever the most recently stored callback yields.
 */
package com.common.common.act.v2.contract;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 对标原 Activity 的 API 面
 */
public interface ActivityApi {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onWindowFocusChanged(boolean hasFocus);

    AssetManager getAssets();

    boolean isTaskRoot();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onConfigurationChanged(@NonNull Configuration newConfig);

    void setResult(int resultCode, Intent data);

    Object getSystemService(String name);

    void finish();

    /**
     * This is not a framework Activity method. ActivityCallbackBase answers it from its own stored
     * callback, separate from the onTouchEvent and dispatchTouchEvent callbacks.
     */
    boolean handleTouchEvent(MotionEvent event);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onLowMemory();

    void onBackPressed();

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onTrimMemory(int level);

    Window getWindow();

    File getFilesDir();

    FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

    boolean onTouchEvent(MotionEvent event);

    boolean dispatchTouchEvent(MotionEvent ev);

    boolean dispatchKeyEvent(KeyEvent event);

    void addContentView(View view, ViewGroup.LayoutParams params);
}
