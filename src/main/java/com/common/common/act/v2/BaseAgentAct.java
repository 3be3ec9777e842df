/*
 * Hands each overridden lifecycle, input and result callback of an Activity to the
 * AgentActController singleton instead of handling it directly. Each override wraps the matching
 * Activity implementation in a ResultCallback, so the controller's current page decides whether
 * and when the default behavior runs; for boolean events, the page's return value becomes the
 * activity's. onCreate binds a fresh controller to this activity before forwarding, so later
 * callbacks reach pages built for it. getResources is the only override handled locally: it pins
 * the font scale to 1.0.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.common.common.act.v2.contract.ResultCallback;

public class BaseAgentAct extends Activity {
    /**
     * The Boolean the page returns, whether or not it ran the callback, is what the window sees as
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return AgentActController.getInstance().dispatchTouchEventWithCallback(ev, new ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return superDispatchTouchEvent(ev);
            }
        });
    }

    /**
     * This and the other private super helpers below give the anonymous callbacks a direct path to
     * this activity's superclass implementation.
     */
    private boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does not go through the controller, so pages cannot change how resources are resolved.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        DisplayMetrics dm = res.getDisplayMetrics();

        // Example: with a system font scale of 1.3, the copied configuration is reset to 1.0 and
        // resources come from a configuration context built from it, so text sizes ignore the
        // user's font setting.
        if (res != null && config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            Context ctx = createConfigurationContext(config);
            res = ctx.getResources();
            // Because fontScale is already 1.0 here, scaledDensity becomes equal to density, for
            // example 2.75 instead of 3.575 at density 2.75 and scale 1.3; this changes the
            // metrics of the original resources object.
            dm.scaledDensity = dm.density * config.fontScale;
        }

        return res;
    }

    /**
     * The default result handling runs only if the current page invokes the callback.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AgentActController.getInstance().activityResultWithCallback(requestCode, resultCode, data, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    private void superOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The default back behavior, which normally finishes the activity, happens only if the page
     * calls getResult.
     */
    @Override
    public void onBackPressed() {
        AgentActController.getInstance().backPressedWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnBackPressed();
                return null;
            }
        });
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        AgentActController.getInstance().configurationChangedWithCallback(newConfig, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    private void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * attach must come first: it creates the controller for this activity and loads both pages
     * before create is forwarded.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        AgentActController.attach(this);
        // Android throws SuperNotCalledException if super.onCreate has not run by the time
        // onCreate returns, so the page must invoke this callback before its create returns; the
        // same holds for the other lifecycle stages below.
        AgentActController.getInstance().createWithCallback(savedInstanceState, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnCreate(savedInstanceState);
                return null;
            }
        });
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        AgentActController.getInstance().destroyWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnDestroy();
                return null;
            }
        });
    }

    private void superOnDestroy() {
        super.onDestroy();
    }

    /**
     * Generic motion events share handleTouchWithCallback, a separate route from onTouchEvent's
     * touchEventWithCallback.
     */
    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return AgentActController.getInstance().handleTouchWithCallback(event, new ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return superOnGenericMotionEvent(event);
            }
        });
    }

    private boolean superOnGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return AgentActController.getInstance().keyDownWithCallback(keyCode, event, new ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return superOnKeyDown(keyCode, event);
            }
        });
    }

    private boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return AgentActController.getInstance().keyUpWithCallback(keyCode, event, new ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return superOnKeyUp(keyCode, event);
            }
        });
    }

    private boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        AgentActController.getInstance().lowMemoryWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnLowMemory();
                return null;
            }
        });
    }

    private void superOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        AgentActController.getInstance().newIntentWithCallback(intent, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnNewIntent(intent);
                return null;
            }
        });
    }

    private void superOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Pausing goes to whichever page is current, so after the switch the start page no longer
     * receives it.
     */
    @Override
    protected void onPause() {
        AgentActController.getInstance().pauseWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnPause();
                return null;
            }
        });
    }

    private void superOnPause() {
        super.onPause();
    }

    /**
     * Needs API level 23 (M), matching the annotated super helper it calls.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        AgentActController.getInstance().permissionResultWithCallback(requestCode, permissions, grantResults, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private void superOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        AgentActController.getInstance().restartWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnRestart();
                return null;
            }
        });
    }

    private void superOnRestart() {
        super.onRestart();
    }

    /**
     * Forwarded under the name restoreAppInfoWithCallback; the default restore runs only when the
     * page calls back.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        AgentActController.getInstance().restoreAppInfoWithCallback(savedInstanceState, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    private void superOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        AgentActController.getInstance().resumeWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnResume();
                return null;
            }
        });
    }

    private void superOnResume() {
        super.onResume();
    }

    /**
     * The page can write to outState before or instead of the default save.
     */
    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        AgentActController.getInstance().saveInstanceStateWithCallback(outState, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnSaveInstanceState(outState);
                return null;
            }
        });
    }

    private void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        AgentActController.getInstance().startWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnStart();
                return null;
            }
        });
    }

    private void superOnStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        AgentActController.getInstance().stopWithCallback(new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnStop();
                return null;
            }
        });
    }

    private void superOnStop() {
        super.onStop();
    }

    /**
     * Reached only for touches no view consumed during dispatch, and routed separately from
     * dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return AgentActController.getInstance().touchEventWithCallback(event, new ResultCallback<Boolean>() {
            @Override
            public Boolean getResult() {
                return superOnTouchEvent(event);
            }
        });
    }

    private boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The trim level is passed unchanged to the page and, through the callback, to the superclass.
     */
    @Override
    public void onTrimMemory(final int level) {
        AgentActController.getInstance().trimMemoryWithCallback(level, new ResultCallback<Object>() {
            @Override
            public Object getResult() {
                superOnTrimMemory(level);
                return null;
            }
        });
    }

    private void superOnTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
