/*
 * Runs the permission-request flow under Robolectric. ask() builds a request for four permissions,
 * with RECORD_AUDIO already granted, and captures the activity that HiPermission starts. It then
 * brings that activity up, and the test feeds a simulated system answer into it. Every callback
 * appends one string to events, so a single assertion checks both the order of the callbacks and
 * the positions they report.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.hipermission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiPermissionTest {
    /**
     * Filled in call order, one entry per callback, so list equality also checks the order of the
     * callbacks.
     */
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    private PermissionActivity ask() {
        // Granting RECORD_AUDIO first leaves three of the four items to ask for, so the dialog
        // text and the request result cover only CAMERA and the two contacts permissions.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HiPermission.create(app)
                .permissions(Arrays.asList(new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音"),
                        new PermissionItem(Manifest.permission.CAMERA, "拍照"),
                        new PermissionItem(Manifest.permission.READ_CONTACTS, "联系人"),
                        new PermissionItem(Manifest.permission.WRITE_CONTACTS, "联系人")))
                .title("权限").msg("请允许")
                .checkMutiPermission(new PermissionCallback() {
                    @Override public void onClose() { events.add("close"); }
                    @Override public void onFinish() { events.add("finish"); }
                    @Override public void onDeny(String p, int pos) { events.add("deny " + p + " " + pos); }
                    @Override public void onGuarantee(String p, int pos) { events.add("grant " + p + " " + pos); }
                }, 0);
        // Robolectric records startActivity instead of launching it, so the recorded intent is
        // replayed into a real PermissionActivity and its lifecycle runs with the extras
        // HiPermission put there.
        return Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachAnswerIsReportedWithItsPosition() {
        PermissionActivity asker = ask();
        // The latest dialog is the one PermissionActivity opened; its info view joins msg with the
        // labels still to be asked.
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_info);
        // Each label once, in order, though both contacts permissions carry it
        assertEquals("请允许\n拍照、联系人", info.getText().toString());
        // The three answers arrive in request order: CAMERA granted, both contacts permissions
        // denied.
        asker.onRequestPermissionsResult(0,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Positions are indexes in the original four-item list, not in the results array: CAMERA
        // is 0 in the results but 1 in the list. With a denial among the answers the flow ends
        // with onClose, and onFinish is not called.
        assertEquals(Arrays.asList("grant " + Manifest.permission.CAMERA + " 1",
                "deny " + Manifest.permission.READ_CONTACTS + " 2",
                "deny " + Manifest.permission.WRITE_CONTACTS + " 3", "close"), events);
    }
}
