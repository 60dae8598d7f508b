package com.mivaro.aiheadsethm.aiheadsetutils.hipermission;

/**
 * One runtime permission and the label shown to the user for it.
 */
public class PermissionItem {
    public final String permission;
    public final String label;

    public PermissionItem(String permission, String label) {
        this.permission = permission;
        this.label = label;
    }
}
