/*
 * Looks up resource ids by type and name in the app's own package.
 */
package com.common.common.ct;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * Resources looked up by name at run time, in the application's own package.
 */
public class CtUrlHelper {
    public static int getIdByName(String resType, String name) {
        Context context = UserAppHelper.curApp();
        // getIdentifier gives 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }
}
