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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as Android does: the launcher Activity from the manifest, then the main looper.
 * Prints the current page and every text on screen. Run it with the README's start command; plain
 * "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        main.setClassName(app, launcher.getName());
        System.out.println("== start " + launcher.getName());
        // e.g. -Dlaunch.qualifiers=zh-rCN for a CN locale
        if (System.getProperty("launch.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers"));
        }

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Delayed work of the start (the privacy dialog comes after 500 ms) runs too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        AgentActController controller = AgentActController.getInstance();
        System.out.println("== current page: " + controller.getCurrentPage().getClass().getName());
        System.out.println("== host: " + controller.getHost());
        printTexts("screen", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts("dialog", dialog.getWindow().getDecorView());
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            File out = new File("target/screenshots/launch.png");
            out.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== screenshot " + out.getAbsolutePath());
        }
    }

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
