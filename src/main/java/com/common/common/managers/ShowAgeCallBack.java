/*
 * Callback receiving two boxed Boolean flags, adult status and whether to show an alert.
 */
package com.common.common.managers;

public interface ShowAgeCallBack {

    void ageFinish(Boolean isAdult,Boolean isShowAlert);
}
