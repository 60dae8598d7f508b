/*
 * Reads the Intent extras written by HiPermission, shows one dialog, and on the positive button
 * asks the system for the listed permissions. The system's answer arrives in
 * onRequestPermissionsResult, which maps each result back to its caller-list position through
 * mPositions. Both that path and cancel end in close, which takes the static callback and clears
 * it before reporting.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.aiheadsethm.R;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.CommonAlertDialog;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Shows HiPermission's title and message with the labels of the missing permissions, each once; on "next"
 * asks the system for them and reports each answer, then onFinish when all were granted or
 * onClose when any was refused or the user cancelled.
 */
public class PermissionActivity extends Activity {
    /**
     * Intent extra keys that HiPermission writes and this activity reads; both sides rely on these
     * exact names.
     */
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MSG = "msg";
    static final String EXTRA_CODE = "requestCode";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_LABELS = "labels";
    static final String EXTRA_POSITIONS = "positions";

    /**
     * The caller-list index of each requested permission, aligned by index with the permissions
     * array.
     */
    private List<Integer> mPositions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        final int requestCode = getIntent().getIntExtra(EXTRA_CODE, 0);
        mPositions = getIntent().getIntegerArrayListExtra(EXTRA_POSITIONS);
        String msg = getIntent().getStringExtra(EXTRA_MSG);
        // The LinkedHashSet drops repeated labels while keeping their first-seen order, so two
        // permissions that share a label show it once.
        String labels = TextUtils.join("、", new LinkedHashSet<>(getIntent().getStringArrayListExtra(EXTRA_LABELS)));
        // With no message only the labels are shown; otherwise the message comes first, then the
        // labels on the next line.
        new CommonAlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setMessage(TextUtils.isEmpty(msg) ? labels : msg + "\n" + labels)
                .setPositiveButton(R.string.permission_next, (dialog, which) ->
                        requestPermissions(permissions.toArray(new String[0]), requestCode))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> close(false))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = HiPermission.sCallback;
        // An empty result, which the system gives for an interrupted request, counts as not
        // granted, so close reports onClose.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Results come back in request order, so index i lines up with mPositions built by
                // HiPermission.
                callback.onGuarantee(permissions[i], mPositions.get(i));
            } else {
                allGranted = false;
                callback.onDeny(permissions[i], mPositions.get(i));
            }
        }
        close(allGranted);
    }

    private void close(boolean allGranted) {
        PermissionCallback callback = HiPermission.sCallback;
        // Cleared before the callback runs, so a new request started from inside the callback
        // keeps its own callback.
        HiPermission.sCallback = null;
        finish();
        if (allGranted) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
    }
}
