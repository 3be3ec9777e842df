package com.common.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.act.v2.AgentActController;
import com.common.standin.RemoteConfigServer;
import com.common.standin.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as Android does: the launcher Activity from the manifest, then the main looper,
 * with the stand-in servers on 127.0.0.1. Prints the current page and every text on each screen,
 * and agrees to the start dialogs as a person would until the game page shows. Run it with the
 * README's start command; plain "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * Kept as a field so printScreen can read the activity's window and finishing state.
     */
    private Activity activity;

    @Test
    public void launch() throws Exception {
        // Both servers start before the activity is built, so the requests made during setup can
        // be answered.
        StatisticsServer.start(StatisticsServer.DEFAULT_PORT);
        // The config server stand-in at the remotecfg setting; it offers the upgrade in the JSON.
        RemoteConfigServer.start(18081, new File("stubs/upgrade-config.json"));
        // A CN locale unless -Dlaunch.qualifiers says otherwise, e.g. en-rUS.
        RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "zh-rCN"));

        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first matching activity; if the manifest declares no launcher activity, get(0)
        // throws IndexOutOfBoundsException.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // Makes the intent explicit while keeping the MAIN action and LAUNCHER category, so the
        // activity receives the same intent a launcher would send.
        main.setClassName(app, launcher.getName());
        System.out.println("== start " + launcher.getName());

        activity = Robolectric.buildActivity(launcher, main).setup().get();
        settle();
        AgentActController controller = AgentActController.getInstance();
        // At most four confirmations; the loop stops early once the game page is active, or when
        // no dialog with a confirm button is showing.
        for (int step = 0; step < 4 && !controller.isGamePageActive(); step++) {
            Dialog dialog = printScreen();
            // Only a dialog that holds the alert_confirm view counts; any other dialog, or none at
            // all, ends the loop.
            View confirm = dialog == null ? null : dialog.findViewById(com.common.privacyv2.R.id.alert_confirm);
            if (confirm == null) {
                break;
            }
            // The cast expects the confirm view to be a TextView or a subclass such as Button.
            System.out.println("== click " + ((TextView) confirm).getText());
            confirm.performClick();
            settle();
        }
        Dialog dialog = printScreen();
        // A screenshot is drawn only when Robolectric's graphicsMode system property is NATIVE.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // A showing dialog sits in its own window above the activity, so its decor view is
            // drawn in place of the activity's.
            View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            File out = new File("target/screenshots/launch.png");
            out.getParentFile().mkdirs();
            // The bitmap takes the root's laid-out size; a root with zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== screenshot " + out.getAbsolutePath());
        }
    }

    /** Runs the main looper for two seconds, so delayed work and the servers' answers arrive. */
    private static void settle() throws InterruptedException {
        // Looper time and wall time advance together in 50 ms steps. idleFor runs the main-looper
        // tasks that fall due, and the real sleep gives server and worker threads time to post
        // their results for the next step. Forty steps make up the two seconds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Returns the latest dialog only while it is still showing, so a dismissed dialog yields null
     * and ends the confirm loop.
     */
    private Dialog printScreen() {
        AgentActController controller = AgentActController.getInstance();
        System.out.println("== current page: " + controller.getCurrentPage().getClass().getName()
                + ", host: " + controller.getHost() + (activity.isFinishing() ? ", finishing" : ""));
        printTexts("screen", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        printTexts("dialog", dialog.getWindow().getDecorView());
        return dialog;
    }

    /**
     * Walks the view tree depth first and prints every shown TextView in tree order; isShown also
     * fails for a child of a hidden group, so hidden texts never print.
     */
    private static void printTexts(String where, View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + where + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(where, group.getChildAt(i));
            }
        }
    }
}
