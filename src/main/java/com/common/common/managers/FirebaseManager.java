package com.common.common.managers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Event reporting interface. ManagerClient falls back to FirebaseManagerTest when no
 * implementation is registered. Events can carry their parameters either as a Bundle or as a Map.
 */
@Keep
public interface FirebaseManager {

    String TAG = "COM-FirebaseManager";

    /**
     * 初始化
     *
     * @param context context
     */
    void init(Context context);

    /**
     * 上报带有参数的事件
     *
     * @param event  事件
     * @param bundle bundle key-value 参数
     */
    void onEventBundle(String event, Bundle bundle);

    /**
     * 上报带有参数的事件
     *
     * @param event  事件
     * @param params map key-value 参数
     */
    void onEventMap(String event, Map<String, Object> params);

    /**
     * 设置自定义属性
     *
     * @param key   属性名
     * @param value 属性值
     */
    void setUserProperty(String key, String value);
}
