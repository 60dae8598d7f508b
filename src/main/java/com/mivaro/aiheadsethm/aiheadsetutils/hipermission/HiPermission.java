/*
 * A builder collects the permission items, title and message, and checkMutiPermission then filters
 * them against what is already granted. The missing ones travel to PermissionActivity as three
 * parallel Intent lists, while the callback travels through the static sCallback, which the
 * activity reads and clears. permissions() must be called before checkMutiPermission, because the
 * loop reads mPermissions unchecked.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Permissions already granted are not asked again; when none is
 * missing, onFinish comes at once. Otherwise PermissionActivity shows the title and message, asks
 * the system for the missing ones and reports each answer to the callback.
 */
public class HiPermission {
    /**
     * A static field, because a callback object cannot travel in an Intent; only one request can
     * be pending, as a later one overwrites it.
     */
    static PermissionCallback sCallback;

    private final Context mContext;
    private List<PermissionItem> mPermissions;
    private String mTitle;
    private String mMsg;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        mPermissions = permissions;
        return this;
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback, int requestCode) {
        // Parallel lists: for each missing permission, its label and its index in the list passed
        // to permissions(). With camera, mic and storage where only mic is missing, they hold mic,
        // mic's label and 1.
        ArrayList<String> missing = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mPermissions.size(); i++) {
            PermissionItem item = mPermissions.get(i);
            if (mContext.checkSelfPermission(item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
                labels.add(item.label);
                positions.add(i);
            }
        }
        // Nothing to ask: finishes at once without starting the activity and without touching
        // sCallback.
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        sCallback = callback;
        Intent intent = new Intent(mContext, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_TITLE, mTitle)
                .putExtra(PermissionActivity.EXTRA_MSG, mMsg)
                .putExtra(PermissionActivity.EXTRA_CODE, requestCode)
                .putStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS, missing)
                .putStringArrayListExtra(PermissionActivity.EXTRA_LABELS, labels)
                .putIntegerArrayListExtra(PermissionActivity.EXTRA_POSITIONS, positions);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
