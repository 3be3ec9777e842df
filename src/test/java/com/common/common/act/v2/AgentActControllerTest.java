/*
 * Checks that StartToGame.start() leaves the AgentActController singleton with a GameAct page as
 * both current page and host of the BaseAgentAct activity, that activity callbacks reach that
 * page, that a StartAct can be blocked from finishing, and that the activity's resources fix font
 * scale at 1.
 */
package com.common.common.act.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.game.GameAct;
import com.common.game.StartAct;
import com.common.game.StartToGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AgentActControllerTest {

    private ActivityController<BaseAgentAct> start() {
        return StartToGame.start();
    }

    @Test
    public void startReachesGamePageAsHostWithPlaceholder() {
        BaseAgentAct act = start().get();
        AgentActController controller = AgentActController.getInstance();

        // The host page wraps the very activity that was started, and its content shows the
        // game-screen placeholder text (游戏画面).
        assertTrue(controller.getCurrentPage() instanceof GameAct);
        assertTrue(controller.isGamePageActive());
        assertSame(controller.getCurrentPage(), controller.getHost());
        assertSame(act, controller.getHost().getAct());
        ViewGroup content = act.findViewById(android.R.id.content);
        assertEquals("游戏画面", ((TextView) content.getChildAt(0)).getText().toString());
    }

    /**
     * The lifecycle, touch, keys and back reach the current page, which runs the framework's own
     * method through the callback: Robolectric fails a lifecycle step whose super call is missing,
     * and keys, touch and back show the framework's answers.
     */
    @Test
    public void activityCallbacksReachTheCurrentPage() {
        ActivityController<BaseAgentAct> ac = start();
        BaseAgentAct act = ac.get();

        // Stopping the activity records the current version 1.0.0 under lastVerSp.
        ac.pause().stop();
        assertEquals("1.0.0", UserApp.curApp().getSharePrefParamValue("lastVerSp", ""));
        ac.restart().start().resume();

        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The framework's default touch and generic-motion handlers return false.
        assertFalse(act.onTouchEvent(touch));
        assertFalse(act.onGenericMotionEvent(touch));

        // Back key down is consumed without finishing; only onBackPressed finishes the activity.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
        ac.pause().stop().destroy();
    }

    @Test
    public void blockedStartPageCannotFinishTheActivity() {
        BaseAgentAct act = start().get();
        StartAct page = new StartAct();
        // A blocked StartAct ignores both finishAct and finish, though it was never started
        // itself, since both act on the running activity.
        page.blockFinish();
        page.finishAct();
        page.finish();
        assertFalse(act.isFinishing());

        // An unblocked StartAct finishes the running activity.
        new StartAct().finishAct();
        assertTrue(act.isFinishing());
    }

    @Test
    public void resourcesPinFontScaleToOne() {
        // The system font scale is 1.3, yet a 14sp placeholder measures 14 times density, so the
        // activity's configuration pins fontScale to 1 while the application keeps 1.3.
        RuntimeEnvironment.setFontScale(1.3f);
        BaseAgentAct act = start().get();
        TextView placeholder = (TextView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(14 * act.getResources().getDisplayMetrics().density, placeholder.getTextSize(), 0.01f);
        assertEquals(1.0f, act.getResources().getConfiguration().fontScale, 0f);
        assertEquals(1.3f, RuntimeEnvironment.getApplication().getResources().getConfiguration().fontScale, 0f);
    }
}
