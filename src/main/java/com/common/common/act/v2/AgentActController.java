/*
 * Routes every lifecycle, input and configuration callback of the hosting activity to whichever of
 * two reflectively loaded pages is current: a start page first, then a game page. attach binds a
 * fresh singleton to the activity and calls loadPages, which builds both pages, gives each a
 * bridge that forwards content views to the activity, and makes the start page current. When the
 * start page asks to prepare content, switchToGamePage pauses it and replays create, start, resume
 * and focus on the game page, using the bundle stored by createWithCallback. Each forwarding
 * method passes along a callback that runs the activity's own implementation.
 */
package com.common.common.act.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.contract.ActivityCallbacks;
import com.common.common.act.v2.contract.ActivityHost;
import com.common.common.act.v2.contract.ActivityProvider;
import com.common.common.act.v2.contract.ContentViewBridge;
import com.common.common.act.v2.contract.ResultCallback;
import com.common.common.act.v2.impl.ActivityBase;
import com.common.common.act.v2.impl.ActivityCallbackBase;
import com.common.common.act.v2.impl.FinishGuardActivity;

import java.lang.ref.WeakReference;

/**
 * Serves as the single ActivityCallbacks implementation the activity talks to; apart from choosing
 * and switching the current page, it adds no behavior of its own.
 */
public class AgentActController implements ActivityCallbacks {
    /**
     * attach replaces this rather than reusing it, so each new activity gets a controller with
     * fresh pages. getInstance alone leaves currentPage null, so every forwarding method throws
     * NullPointerException until attach or loadPages has run.
     */
    private static AgentActController instance;
    /**
     * Set to null once the game page takes over, so every later getCurrentPage() == startPage test
     * is false.
     */
    private FinishGuardActivity startPage;
    private ActivityBase gamePage;

    private Activity activity;

    private ActivityHost host;
    /**
     * Starts true and becomes false as soon as a Context is passed to setHost or setPage; it picks
     * which test isPageReady applies.
     */
    private boolean activityRequired = true;
    private WeakReference<ActivityProvider> pageRef;

    private static final boolean DEBUG = false;

    private ActivityCallbackBase currentPage;

    /**
     * Bundle from the last createWithCallback, kept so switchToGamePage can pass it to the game
     * page's create later.
     */
    private Bundle savedState;

    private AgentActController() {

    }

    public static AgentActController getInstance() {
        if (instance == null) {
            instance = new AgentActController();
        }

        return instance;
    }

    /**
     * Called from the activity's onCreate, so every activity creation discards the previous
     * controller and its pages.
     */
    static void attach(Activity act) {
        instance = new AgentActController();
        instance.activity = act;
        instance.loadPages();
    }

    /**
     * Does nothing unless the start page is current, so a second prepareContent request after the
     * switch is a no-op.
     */
    private void switchToGamePage() {
        if (getCurrentPage() == startPage) {
            // These callbacks do nothing, so replaying the stages on the game page never reaches
            // the Activity's own implementations again.
            currentPage.pauseWithCallback(new ResultCallback<Object>() {
                @Override
                public Object getResult() {
                    return null;
                }
            });


            currentPage = gamePage;

            // Clearing the field stops the start page from matching getCurrentPage() again and
            // drops the controller's reference to it.
            startPage = null;

            gamePage.createWithCallback(savedState, new ResultCallback<Object>() {
                @Override
                public Object getResult() {
                    return null;
                }
            });

            currentPage.startWithCallback(new ResultCallback<Object>() {
                @Override
                public Object getResult() {
                    return null;
                }
            });
            currentPage.resumeWithCallback(new ResultCallback<Object>() {
                @Override
                public Object getResult() {
                    return null;
                }
            });
            currentPage.focusChangedWithCallback(true, new ResultCallback<Object>() {
                @Override
                public Object getResult() {
                    return null;
                }
            });
        }
    }

    /**
     * Returns null before an activity is attached, in which case both content setters below
     * silently skip the call.
     */
    private Activity getContext() {
        if (this.activity != null) {
            return activity;
        }

        return null;
    }

    private void setContentViewById(int id) {
        final Activity c = getContext();
        if (c != null) {
            c.setContentView(id);
        }
    }

    private void setContentView(View view) {
        final Activity c = getContext();
        if (c != null) {
            c.setContentView(view);
        }
    }

    public ActivityCallbackBase getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Like every forwarding method below, the page decides whether to run the callback, which runs
     * the activity's default handling; its return value becomes the activity's result.
     */
    @Override
    public boolean dispatchTouchEventWithCallback(MotionEvent ev, ResultCallback<Boolean> callback) {
        return getCurrentPage().dispatchTouchEventWithCallback(ev, callback);
    }

    /**
     * Uses the class's no-arg constructor; any of the four caught failures prints a stack trace
     * and yields null, which loadPages turns into a RuntimeException.
     */
    ActivityCallbackBase createPage(String cls) {
        ActivityCallbackBase page = null;
        try {
            page = (ActivityCallbackBase) Class.forName(cls).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return page;
    }


    @Override
    public void startWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().startWithCallback(callback);
    }

    @Override
    public boolean touchEventWithCallback(MotionEvent ev, ResultCallback<Boolean> callback) {
        return getCurrentPage().touchEventWithCallback(ev, callback);
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * A host that is itself a Context switches isPageReady to checking the host instead of the
     * weak page.
     */
    public void setHost(ActivityHost host) {
        if (host instanceof Context) {
            this.activityRequired = false;
        }
        this.host = host;
    }

    @Override
    public void configurationChangedWithCallback(@NonNull Configuration newConfig, ResultCallback<Object> callback) {
        getCurrentPage().configurationChangedWithCallback(newConfig, callback);
    }

    /**
     * Page classes are named after the running app's package: for package a.b it loads
     * a.b.StartAct and a.b.GameAct.
     */
    public void loadPages() {
        String pkg = UserAppHelper.curApp().getPackageName();

        ActivityCallbackBase startPage = createPage(pkg + ".StartAct");
        ActivityCallbackBase gamePage = createPage(pkg + ".GameAct");

        this.startPage = (FinishGuardActivity) startPage;
        this.gamePage = (ActivityBase) gamePage;

        // Fails at once when either page could not be created, so the controller never runs with a
        // missing page.
        if (this.startPage == null || this.gamePage == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }

        // Only the start page's prepareContent triggers the switch to the game page; the game
        // page's bridge leaves it empty.
        this.startPage.setContentBridge(new ContentViewBridge() {
            @Override
            public void prepareContent() {
                switchToGamePage();
            }

            @Override
            public void applyContentView(View view) {
                setContentView(view);
            }

            @Override
            public void applyContentViewId(int layoutResId) {
                setContentViewById(layoutResId);
            }
        });

        this.gamePage.setContentBridge(new ContentViewBridge() {
            @Override
            public void applyContentView(View view) {
                setContentView(view);
            }

            @Override
            public void applyContentViewId(int layoutResId) {
                setContentViewById(layoutResId);
            }

            @Override
            public void prepareContent() {
            }
        });

        // The local startPage is the same object as the field, so the start page is current until
        // switchToGamePage runs.
        this.currentPage = startPage;

        // The game page loads its content now, while the start page is still the one receiving
        // callbacks.
        this.gamePage.loadContent();

    }

    @Override
    public boolean keyUpWithCallback(int keyCode, KeyEvent event, ResultCallback<Boolean> callback) {
        return getCurrentPage().keyUpWithCallback(keyCode, event, callback);
    }

    @Override
    public void trimMemoryWithCallback(int level, ResultCallback<Object> callback) {
        getCurrentPage().trimMemoryWithCallback(level, callback);
    }

    /**
     * Stores the bundle first so a later switchToGamePage can create the game page from it.
     */
    @Override
    public void createWithCallback(Bundle savedInstanceState, ResultCallback<Object> callback) {
        savedState = savedInstanceState;

        // While the start page is current, the game page saves into the bundle before the start
        // page's create and restores from it afterwards; after the switch neither step runs.
        if (gamePage != null && getCurrentPage() == startPage) {
            gamePage.onSaveState(savedInstanceState);
        }

        getCurrentPage().createWithCallback(savedInstanceState, callback);

        if (gamePage != null && getCurrentPage() == startPage) {
            gamePage.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void destroyWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().destroyWithCallback(callback);
    }

    @Override
    public void lowMemoryWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().lowMemoryWithCallback(callback);
    }

    @Override
    public boolean handleTouchWithCallback(MotionEvent event, ResultCallback<Boolean> callback) {
        return getCurrentPage().handleTouchWithCallback(event, callback);
    }

    @Override
    public boolean keyDownWithCallback(int keyCode, KeyEvent event, ResultCallback<Boolean> callback) {
        return getCurrentPage().keyDownWithCallback(keyCode, event, callback);
    }

    @Override
    public void newIntentWithCallback(Intent intent, ResultCallback<Object> callback) {
        getCurrentPage().newIntentWithCallback(intent, callback);
    }

    @Override
    public void saveInstanceStateWithCallback(Bundle outState, ResultCallback<Object> callback) {
        getCurrentPage().saveInstanceStateWithCallback(outState, callback);
    }

    @Override
    public void restartWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().restartWithCallback(callback);
    }

    @Override
    public void focusChangedWithCallback(boolean hasFocus, ResultCallback<Object> callback) {
        getCurrentPage().focusChangedWithCallback(hasFocus, callback);
    }

    @Override
    public void permissionResultWithCallback(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Object> callback) {
        getCurrentPage().permissionResultWithCallback(requestCode, permissions, grantResults, callback);
    }

    public boolean isGamePageActive() {
        return getCurrentPage() == this.gamePage;
    }

    @Override
    public void resumeWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().resumeWithCallback(callback);
    }

    @Override
    public void backPressedWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().backPressedWithCallback(callback);
    }

    @Override
    public void activityResultWithCallback(int requestCode, int resultCode, Intent data, ResultCallback<Object> callback) {
        getCurrentPage().activityResultWithCallback(requestCode, resultCode, data, callback);
    }

    public ActivityHost getHost() {
        return this.host;
    }

    @Override
    public void pauseWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().pauseWithCallback(callback);
    }

    /**
     * Returns null when setPage was never called or the page has been garbage collected.
     */
    public ActivityProvider getWeakPage() {
        if (this.pageRef == null) {
            return null;
        }
        return this.pageRef.get();
    }

    @Override
    public Resources getResources(ResultCallback<Resources> callback) {
        return null;
    }

    @Override
    public void stopWithCallback(ResultCallback<Object> callback) {
        getCurrentPage().stopWithCallback(callback);
    }

    @Override
    public void restoreAppInfoWithCallback(Bundle savedInstanceState, ResultCallback<Object> callback) {
        getCurrentPage().restoreAppInfoWithCallback(savedInstanceState, callback);
    }

    /**
     * Holds the page weakly, so the controller does not keep it alive.
     */
    public void setPage(ActivityProvider page) {
        if (page instanceof Context) {
            this.activityRequired = false;
        }
        this.pageRef = new WeakReference<>(page);
    }

    /**
     * With activityRequired true and no page set, getWeakPage is null while currentPage is not, so
     * the result is false.
     */
    public boolean isPageReady() {
        if (this.activityRequired) {
            return getCurrentPage() == getWeakPage();
        } else {
            return getHost() == null;
        }
    }

    @Override
    public boolean keyDispatchWithCallback(KeyEvent event, ResultCallback<Boolean> callback) {
        return getCurrentPage().keyDispatchWithCallback(event, callback);
    }
}
