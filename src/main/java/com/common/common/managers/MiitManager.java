/*
 * Contract to initialise identifier lookup with a Context and then read an OAID string.
 */
package com.common.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface MiitManager {

    String TAG = "COM-MiitManager";

    void initIds(Context context);

    String getOAID();
}
