/*
 * The answers to one request: one call per permission with its caller-list index, then either
 * onFinish or onClose.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.hipermission;

public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
