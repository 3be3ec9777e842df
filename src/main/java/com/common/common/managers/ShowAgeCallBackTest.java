/*
 * Empty callback that ignores both flags, so null values are accepted too.
 */
package com.common.common.managers;

public class ShowAgeCallBackTest implements ShowAgeCallBack {

    @Override
    public void ageFinish(Boolean isAdult, Boolean isShowAlert) {

    }
}
