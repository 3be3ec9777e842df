/*
 * Reads the VERSION field of the given object's own class by reflection and returns it as text, or
 * "" when the lookup fails.
 */
package app.common.version;

import com.common.common.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * The version of a provider (upgrade, privacy): the VERSION constant it declares, or "" without
 * one.
 */
public class UpgradeDescProvider {
    private static final String TAG = "Update-UpgradeDescProvider";

    public static String getUpgradeDesc(Object provider) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a VERSION inherited from
            // a superclass is not found and gives "".
            Field field = provider.getClass().getDeclaredField("VERSION");
            // setAccessible lets a private constant be read; for a static field, get ignores the
            // object passed.
            field.setAccessible(true);
            return String.valueOf(field.get(provider));
        } catch (Exception e) {
            LogUtils.log(TAG, "no VERSION in " + provider.getClass().getName());
            return "";
        }
    }
}
