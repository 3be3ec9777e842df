package Bs.ztNx.SoQN;

import com.common.common.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * Gives a provider's version: the static VERSION constant its class declares.
 */
public class uo_2 {
    private static final String TAG = "COM-uo_2";

    public static String uo(Object provider) {
        try {
            Field field = provider.getClass().getDeclaredField("VERSION");
            field.setAccessible(true);
            return String.valueOf(field.get(null));
        } catch (Exception e) {
            LogUtils.e(TAG, "no VERSION in " + provider.getClass().getName() + ": " + e);
            return "";
        }
    }
}
