/*
 * Callback with one method, onResult, which carries no data.
 */
package com.common.common.permission;

public interface PermissionCallback {
    void onResult();
}
