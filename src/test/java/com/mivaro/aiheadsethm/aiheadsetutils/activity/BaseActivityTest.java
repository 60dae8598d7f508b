/*
 * Tests BaseActivity's permission flow, dialog queue and broadcasts through a subclass whose
 * overridden hooks only record their calls. A request with missing permissions starts
 * PermissionActivity, which shows a prompt listing only the missing ones, asks the system, and
 * reports back to the requesting screen. Each path ends in a pair of hook calls, the one carrying
 * the request code first. Dialogs shown while paused wait for resume, and the logout and exit
 * broadcasts reach the screen.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;
import com.mivaro.aiheadsethm.aiheadsetutils.hipermission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records each hook call as a string such as finish7, so tests compare exact calls and their
     * order.
     */
    public static class Screen extends BaseActivity {
        final List<String> hooks = new ArrayList<>();

        @Override public void goToFinish(int code) { hooks.add("finish" + code); }
        @Override public void goToFinish() { hooks.add("finish"); }
        @Override public void goToClose(int code) { hooks.add("close" + code); }
        @Override public void goToClose() { hooks.add("close"); }
        @Override public void onLogout() { hooks.add("logout"); }
    }

    /**
     * Built and set up per test instance, so each test starts with a resumed screen and empty
     * hooks.
     */
    private final ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
    private final Screen screen = controller.get();

    private Activity asker;

    /** Asks for audio (granted beforehand) and camera; returns the prompt PermissionActivity shows. */
    private Dialog ask() {
        // Audio is granted first so only camera is missing, and request code 7 must come back in
        // the hooks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.requestPermissions(screen, Arrays.asList(screen.getAudioPermissionItem(),
                screen.getCameraPermissionItem()), "权限申请", "需要以下权限", 7);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        asker = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prompt text is the message plus one line per missing permission, here only the
        // camera label.
        assertEquals("需要以下权限\n拍照", ((TextView) dialog.findViewById(R.id.tv_common_info)).getText().toString());
        return dialog;
    }

    /** Goes on from the prompt and answers the system's request for camera. */
    private List<String> answerCamera(int result) {
        ((Button) ask().findViewById(R.id.btn_common_ok)).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        // Only camera goes to the system, since audio was already granted.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        // PermissionActivity finishes once the answer is in, whether granted or refused.
        assertTrue(asker.isFinishing());
        return screen.hooks;
    }

    @Test
    public void grantedRequestFinishes() {
        // Granting calls goToFinish(7) then goToFinish().
        assertEquals(Arrays.asList("finish7", "finish"), answerCamera(PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void refusedRequestCloses() {
        // Refusing mirrors it with the close hooks.
        assertEquals(Arrays.asList("close7", "close"), answerCamera(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void cancelledPromptClosesWithoutAsking() {
        ((Button) ask().findViewById(R.id.btn_common_cancel)).performClick();
        // Cancel skips the system request and closes with code 7.
        assertNull(shadowOf(asker).getLastRequestedPermission());
        assertEquals(Arrays.asList("close7", "close"), screen.hooks);
    }

    @Test
    public void allGrantedFinishesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.requestPermissions(screen, screen.getAudioPermissionItem(), "录音", "", 3);
        // With everything already granted no PermissionActivity starts, and the finish hooks run
        // at once with code 3.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Arrays.asList("finish3", "finish"), screen.hooks);
    }

    @Test
    public void dialogsWaitForResumeAndExclusiveCancelsOthers() {
        Dialog first = new Dialog(screen);
        screen.showDialog(first);
        assertTrue(first.isShowing());
        // A dialog shown while paused is held back and shown on resume.
        controller.pause();
        Dialog queued = new Dialog(screen);
        screen.showDialog(queued);
        assertFalse(queued.isShowing());
        controller.resume();
        assertTrue(queued.isShowing());
        Dialog exclusive = new Dialog(screen);
        // The exclusive flag dismisses dialogs already showing before showing the new one.
        screen.showDialog(exclusive, true);
        assertFalse(first.isShowing());
        assertFalse(queued.isShowing());
        assertTrue(exclusive.isShowing());
    }

    @Test
    public void broadcastsExitAndLogout() {
        // Broadcasts are delivered through the main looper, hence the idle before each check;
        // logout calls onLogout and EXIT_APP finishes the screen.
        screen.sendBroadcast(new Intent("com.mivaro.aiheadsethm.logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("logout"), screen.hooks);
        screen.sendBroadcast(new Intent("com.mivaro.aiheadsethm.action.EXIT_APP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
