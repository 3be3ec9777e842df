/*
 * Outcome of gameCheckTestMode: success or failure, with no payload.
 */
package com.common.common.managers;

public interface LogcatManagerCallback {

    void onCheckSuccess();

    void onCheckFail();

}
