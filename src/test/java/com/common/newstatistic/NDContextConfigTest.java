/*
 * Checks how NDContextConfig turns manifest meta-data into settings, and how it decides that a
 * package's stored timestamp has expired. The first test writes the meta-data before its first
 * getInstance call. The second test edits the shared-preferences entry the class keeps per
 * package, then asks isExpired again.
 */
package com.common.newstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NDContextConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the live Bundle Robolectric holds for this package's ApplicationInfo, so each put
     * changes what the code under test reads as manifest meta-data.
     */
    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void metaDataValuesApplyAndNonPositiveOnesFallBack() {
        Bundle md = metaData();
        md.putString("com.common.NDStatistics.MainProcessName", "com.common.game:main");
        md.putBoolean("com.common.NDStatistics.EnableQuitSafely", true);
        md.putInt("com.common.NDStatistics.QuitSafelyTimeout", 500);
        // A limit of zero is not used: the assertion below expects the 32 MiB fallback, 33,554,432
        // bytes, in its place.
        md.putInt("com.common.NDStatistics.MinimumDatabaseLimit", 0);
        // Two days becomes 2 × 24 × 3600 × 1000 = 172,800,000 ms in getRetentionMillis.
        md.putInt("com.common.NDStatistics.RetentionDays", 2);
        NDContextConfig config = NDContextConfig.getInstance(app);
        assertEquals("com.common.game:main", config.getMainProcessName());
        assertTrue(config.isQuitSafelyEnabled());
        assertEquals(500, config.getQuitSafelyTimeout());
        assertEquals(32 * 1024 * 1024, config.getMinimumDatabaseLimitBytes());
        assertEquals(2 * 24L * 3600 * 1000, config.getRetentionMillis());
        // An Activity shares the application's instance; the map keeps no Activity.
        assertSame(config, NDContextConfig.getInstance(Robolectric.buildActivity(Activity.class).get()));
    }

    @Test
    public void expiresOnlyPastTheRetentionWindow() {
        NDContextConfig config = NDContextConfig.getInstance(app);
        String pkg = app.getPackageName();
        SharedPreferences prefs = app.getSharedPreferences("NSStatistics_NDContextConfig", Context.MODE_PRIVATE);
        String key = "Swipe_Time_Limit_KEY" + pkg;
        long window = config.getRetentionMillis();

        // With nothing stored yet, the call writes a positive timestamp and reports the entry as
        // fresh.
        assertFalse(config.isExpired(app, pkg));
        long stored = prefs.getLong(key, 0);
        assertTrue(stored > 0);

        // One minute inside the window is still fresh; one minute past it is expired.
        prefs.edit().putLong(key, System.currentTimeMillis() - window + 60_000).commit();
        assertFalse(config.isExpired(app, pkg));
        prefs.edit().putLong(key, System.currentTimeMillis() - window - 60_000).commit();
        assertTrue(config.isExpired(app, pkg));

        // A timestamp one minute in the future is not expired, and the stored value is replaced by
        // one earlier than it.
        long future = System.currentTimeMillis() + 60_000;
        prefs.edit().putLong(key, future).commit();
        assertFalse(config.isExpired(app, pkg));
        assertTrue(prefs.getLong(key, 0) < future);
    }
}
