/*
 * Base activity for the app's pages that keeps a static count of live instances and tracks whether
 * the page is in front. It closes itself on an exit broadcast and calls onLogout on a logout
 * broadcast; both receivers are registered in onCreate and unregistered in onDestroy. It builds
 * lists of PermissionItem for groups of runtime permissions and passes them to HiPermission, whose
 * callback sends the outcome to the overridable goToClose and goToFinish hooks along with the last
 * stored requestCode. Dialogs shown while the page is not in front are queued and shown at the
 * next onResume, and on API 26 with a translucent or floating theme, orientation handling is
 * bypassed.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivaro.aiheadsethm.aiheadsetutils.hipermission.HiPermission;
import com.mivaro.aiheadsethm.aiheadsetutils.hipermission.PermissionCallback;
import com.mivaro.aiheadsethm.aiheadsetutils.hipermission.PermissionItem;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.LogUtils;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses react to permission results and logout by overriding goToClose, goToFinish and
 * onLogout; the base versions of these hooks do nothing.
 */
public class BaseActivity extends FragmentActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * BaseActivity实例的个数
     */
    private static int mBaseActivityInstanceNum = 0;

    /**
     * 记录页面是否处于前台运行
     */
    private boolean isInFront = false;
    /**
     * Listens for the exit-app action registered in onCreate, so one such broadcast finishes each
     * BaseActivity that is registered at that moment.
     */
    private BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("getActions:" + intent.getAction());
            finish();
        }
    };
    /**
     * Hands the logout broadcast to onLogout, which does nothing unless a subclass overrides it.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("getActions:" + intent.getAction());
            onLogout();
        }
    };
    /**
     * Dialogs shown through showDialog while in front; the list is cleared only by an exclusive
     * showDialog, so dialogs dismissed in other ways stay listed.
     */
    private List<Dialog> showingDialogs = new ArrayList<>();
    /**
     * Dialogs queued by showDialog while isInFront is false; onResume shows them and empties the
     * list.
     */
    private List<Dialog> pendingDialogs = new ArrayList<>();
    /**
     * Shared by the requestPermissions overloads and read by the HiPermission callback when it
     * fires; overloads without a code reuse the last stored value, which starts at 0.
     */
    private int requestCode;

    /**
     * 避免8.0系统透明主题,设置方向动画报错
     */
    private boolean fixOrientation() {
        try {
            // Reads Activity's private mActivityInfo by reflection and clears its orientation; if
            // the field is absent or any step throws, the trace is printed and false is returned
            // with the orientation untouched.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private PermissionItem getStorageReadPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE,
                "读取存储空间");
    }

    private PermissionItem getStorageWritePermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "写入存储空间");
    }

    /**
     * Static, so it reports the count across all BaseActivity subclasses, logging it on each call.
     */
    public static int getmBaseActivityInstanceNum() {
        LogUtils.debug(TAG + " instances number is " + " " + mBaseActivityInstanceNum);
        return mBaseActivityInstanceNum;
    }

    /**
     * 判断透明主题，方向
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Fetches the internal Window styleable array, resolves it against this activity's
            // theme and invokes the hidden static ActivityInfo.isTranslucentOrFloating; any
            // exception leaves the result false, so the theme is then treated as opaque.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucentOrFloating = (boolean) method.invoke(null, ta);
            ta.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private void showPermissionDialog(String s) {

    }

    public List<PermissionItem> createAudioRecordPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(getAudioPermissionItem());
        return permissionItems;
    }

    /**
     * Returns three items: camera, then write and read storage from getStoragePermissionItems.
     */
    public List<PermissionItem> createCameraPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(getCameraPermissionItem());
        permissionItems.addAll(getStoragePermissionItems());
        return permissionItems;
    }

    /**
     * 申请应用初始化所需权限
     */
    public List<PermissionItem> createInitPermission() {
        // Returns three items in request order: read storage, write storage, phone state.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(getStorageReadPermissionItem());
        permissionItems.add(getStorageWritePermissionItem());
        permissionItems.add(getPhoneStagePermissionItem());
        return permissionItems;
    }

    /**
     * Returns six items; fine and coarse location carry the same label.
     */
    public List<PermissionItem> createVuiFirstPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(getAudioPermissionItem());
        permissionItems.add(getContactsPermissionItem());
        permissionItems.add(getLocationPermissionItem());
        permissionItems.add(getCoarseLocationPermissionItem());
        permissionItems.add(getReadCalendarPermissionItem());
        permissionItems.add(getWriteCalendarPermissionItem());
        return permissionItems;
    }

    /**
     * 申请VUI录音时所需权限
     */
    public List<PermissionItem> createVuiPermission() {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(getAudioPermissionItem());
        return permissionItems;
    }

    public PermissionItem getAudioPermissionItem() {
        return new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音");
    }

    public PermissionItem getCameraPermissionItem() {
        return new PermissionItem(Manifest.permission.CAMERA, "拍照");
    }

    public PermissionItem getCoarseLocationPermissionItem() {
        return new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");
    }

    public PermissionItem getContactsPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_CONTACTS, "读取联系人");
    }

    public PermissionItem getLocationPermissionItem() {
        return new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
    }

    public PermissionItem getPhoneCallPermissionItem() {
        return new PermissionItem(Manifest.permission.CALL_PHONE, "播打电话");
    }

    public PermissionItem getPhoneStagePermissionItem() {
        return new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态");
    }

    public PermissionItem getReadCalendarPermissionItem() {
        return new PermissionItem(Manifest.permission.READ_CALENDAR, "读取日历");
    }

    /**
     * 固定应用字体，不随系统字体变化
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on each call and rewrites the shared configuration only when the scale differs; for
        // example, a system scale of 1.3 is reset to 1.0, so sp text sizes render as at the
        // default scale.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public PermissionItem getStoragePermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
    }

    /**
     * Both entries share one label, while each still requests its own permission.
     */
    public List<PermissionItem> getStoragePermissionItems() {
        List<PermissionItem> storagePermissionItems = new ArrayList<>();
        storagePermissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间"));
        storagePermissionItems.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间"));
        return storagePermissionItems;
    }

    public PermissionItem getWriteCalendarPermissionItem() {
        return new PermissionItem(Manifest.permission.WRITE_CALENDAR, "写入日历");
    }

    /**
     * 子activity实现此方法，用于requestPermission失败时或拒绝时相应逻辑
     */
    public void goToClose() {
    }

    /**
     * 子类手动覆写该方法，对带特定requestCode的权限进行判断
     */
    public void goToClose(int requestCode) {
    }


    /**
     * 子class实现此方法，用于requestPermission成功时相应逻辑
     */
    public void goToFinish() {
    }

    /**
     * 子类手动覆写该方法，对带特定requestCode的权限进行判断
     */
    public void goToFinish(int requestCode) {
    }

    public boolean isInFront() {
        return isInFront;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //解决8.0系统透明主题setRequestedOrientation时报错
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Runs before super.onCreate and only on API 26 with a translucent or floating theme;
            // the boolean from fixOrientation is not used.
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }

        super.onCreate(savedInstanceState);

        LogUtils.debug(getClass().getName() + " is created.");

        // Incremented only after super.onCreate returns and decremented in onDestroy, so the count
        // covers pages between those two calls.
        ++mBaseActivityInstanceNum;
        // Each registration here is paired with an unregisterReceiver in onDestroy.
        registerReceiver(exitAppReceiver, new IntentFilter("com.mivaro.aiheadsethm.action.EXIT_APP"));
        registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadsethm.logout"));
    }

    /**
     * 所有子页面退出时都应调用的方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(getClass().getName() + " is destroyed.");

        --mBaseActivityInstanceNum;
        unregisterReceiver(exitAppReceiver);
        unregisterReceiver(logoutReceiver);
    }

    public void onLogout() {
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(getClass().getName() + " is paused.");
        // With this false, later showDialog calls queue dialogs instead of showing them.
        isInFront = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode即所申请的权限请求码
        switch (requestCode) {
            // Only request code 0 is handled here. For each denied entry a toast is shown and the
            // page finishes; on API 23+ a false rationale flag, as after a permanent denial,
            // switches to the message that points to settings. For example, grants [GRANTED,
            // DENIED] give one toast for the second permission, then finish.
            case 0:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!shouldShowRequestPermissionRationale(permissions[i])) {
                                ToastUtil.showToast(getApplicationContext(),
                                        "权限获取失败，请在设置中打开应用的相关权限后重试");
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "权限获取失败");
                            }
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "权限获取失败");
                        }
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(getClass().getName() + " is resumed.");
        // Set before the queue is drained, so any showDialog call made while it drains shows at
        // once.
        isInFront = true;

        // Dialogs queued while the page was not in front are shown in queue order and tracked as
        // showing, and then the queue is emptied.
        for (Dialog dialog : pendingDialogs) {
            dialog.show();
        }
        showingDialogs.addAll(pendingDialogs);
        pendingDialogs.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(getClass().getName() + " is started.");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(getClass().getName() + " is stopped.");
    }

    public void requestPermissions(Context context, PermissionItem requestItem, String requestTitle) {
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(requestItem);
        // Keeps whatever requestCode is already stored and sends an empty message.
        this.requestPermissions(context, permissionItems, requestTitle, "");
    }

    public void requestPermissions(Context context, PermissionItem requestItem, String requestTitle, String msg,
                                   int requestCode) {
        // Stored before delegating so the callback reports this code.
        this.requestCode = requestCode;

        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(requestItem);
        this.requestPermissions(context, permissionItems, requestTitle, msg);
    }

    public void requestPermissions(Context context, List<PermissionItem> permissionItems, String requestTitle, String msg) {
        // onDeny and onGuarantee only log; only onClose and onFinish reach the subclass hooks. The
        // stored requestCode is passed to HiPermission as well.
        HiPermission.create(context)
                .permissions(permissionItems)
                .title(requestTitle)
                .msg(msg)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LogUtils.verbose("onClose");
                        // The code-specific hook runs before the plain one, so an override of
                        // either one sees the same stored code.
                        goToClose(requestCode);
                        goToClose();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        LogUtils.verbose("onDeny" + " permission = " + permission + " ,position=" + position);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.verbose("onFinish 所申请的权限已完成");
                        // Same order as onClose: the code-specific hook first, then the plain one.
                        goToFinish(requestCode);
                        goToFinish();

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        LogUtils.verbose("onGuarantee" + " permission = " + permission + " ,position=" + position);

                    }
                }, requestCode);
    }

    public void requestPermissions(Context context, List<PermissionItem> permissionItems,
                                   String requestTitle, String msg, int requestCode) {
        // Sets the shared requestCode, then delegates to the list overload that reads it.
        this.requestCode = requestCode;
        this.requestPermissions(context, permissionItems, requestTitle, msg);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //8.0系统透明主题,设置方向动画报错
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26 with a translucent or floating theme the request is dropped without
            // effect; in every other case it passes through to the superclass.
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void showDialog(Dialog dialog) {
        showDialog(dialog, false);
    }

    /**
     * An exclusive call cancels every tracked showing dialog and drops every queued one before
     * handling the new dialog. For example, with two showing and one queued, an exclusive call
     * while in the background cancels both, and the queue then holds only the new dialog.
     */
    public void showDialog(Dialog dialog, boolean isExclusive) {
        if (isExclusive) {
            for (Dialog d : showingDialogs) {
                d.cancel();
            }
            showingDialogs.clear();
            pendingDialogs.clear();
        }

        // Shown at once when in front; otherwise the dialog waits in the queue for onResume.
        if (isInFront) {
            dialog.show();
            showingDialogs.add(dialog);
        } else {
            pendingDialogs.add(dialog);
        }
    }
}
