/*
 * Declares a type with no fields or methods, so it holds no state or behavior.
 */
package com.common.common.permission;

public class PermissionRequest {
}
