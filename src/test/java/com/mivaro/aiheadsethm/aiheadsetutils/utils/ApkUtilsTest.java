/*
 * Exercises ApkUtils against Robolectric's package manager, activity manager and file system. It
 * covers version comparison, this app's own label and version, process and top-activity checks,
 * and reading a channel from a zip inside the APK. It also checks the intents for web links, the
 * market, launching and installing. Each test first sets state through shadows, such as a
 * registered package, a running-task list or a sourceDir pointing at a zip built on the spot, and
 * then checks what ApkUtils returns or which intent it started.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void compareVersionBranches() {
        // Parts are compared as numbers, so 10 beats 9 where a plain string compare would put "10"
        // first.
        assertEquals(1, ApkUtils.compareVersion("1.2.10", "1.2.9"));
        assertEquals(-1, ApkUtils.compareVersion("1.2.9", "1.2.10"));
        assertEquals(0, ApkUtils.compareVersion("1.2.3", "1.2.3"));
        // Leading zeros are ignored, since "01" and "1" both compare as 1.
        assertEquals(0, ApkUtils.compareVersion("1.01", "1.1"));
        // A longer version wins only through non-zero extra parts: 1.2.3 is greater than 1.2, but
        // 1.2.0 equals 1.2 (next lines).
        assertEquals(1, ApkUtils.compareVersion("1.2.3", "1.2"));
        assertEquals(-1, ApkUtils.compareVersion("1.2", "1.2.3"));
        assertEquals(0, ApkUtils.compareVersion("1.2.0", "1.2"));
        // An empty version ranks below a real one, and a real one ranks above null.
        assertEquals(-1, ApkUtils.compareVersion("", "1.0"));
        assertEquals(1, ApkUtils.compareVersion("1.0", null));
        // A non-numeric part still compares above 1 here; only the sign is pinned, not the exact
        // value.
        assertTrue(ApkUtils.compareVersion("1.2.x", "1.2.1") > 0);
    }

    @Test
    public void thisAppsNameAndVersion() {
        // Name and version come from this app's own resources and build settings as Robolectric
        // loads them.
        assertEquals("AiHeadset", ApkUtils.getAppName(app, app.getPackageName()));
        assertEquals("1.0", ApkUtils.getAppVersionName(app));
        // The format is versionName(versionCode), here 1.0 and 1.
        assertEquals("1.0(1)", ApkUtils.getAppVersion(app, app.getPackageName()));
    }

    @Test
    public void processTopActivityAndChannel() throws Exception {
        assertTrue(ApkUtils.isInMainProcess(app));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "com.mivaro.aiheadsethm.Main");
        // isCurrentApp reads the top activity from this running-task list, so it must be set
        // before the calls below.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // A null class name matches on package alone; a given class name must equal the top
        // activity's class.
        assertTrue(ApkUtils.isCurrentApp(app, app.getPackageName(), null));
        assertTrue(ApkUtils.isCurrentApp(app, app.getPackageName(), "com.mivaro.aiheadsethm.Main"));
        assertFalse(ApkUtils.isCurrentApp(app, app.getPackageName(), "com.mivaro.aiheadsethm.Other"));

        // A small zip stands in for the APK, holding only META-INF/config_channel.txt with the
        // channel JSON surrounded by newlines, which the reader has to tolerate.
        File apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/config_channel.txt"));
            zip.write("\n{\"CHANNEL_ID\":\"7\",\"CHANNEL_NAME\":\"store\"}\n".getBytes());
        }
        // Redirecting sourceDir makes ApkUtils open this zip instead of the installed APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("7", ApkUtils.getChannelFromApk(app));
        assertEquals("store", ApkUtils.getChannelNameFromApk(app));
    }

    @Test
    public void installedAndMissingPackages() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.player";
        info.versionName = "9.1";
        info.versionCode = 979;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Player";
        // Registers the package with the shadow package manager so lookups by this name find its
        // label and versions.
        shadowOf(app.getPackageManager()).installPackage(info);

        assertTrue(ApkUtils.isAppInstalled(app, "com.example.player"));
        assertEquals("Player", ApkUtils.getAppName(app, "com.example.player"));
        assertEquals("9.1(979)", ApkUtils.getAppVersion(app, "com.example.player"));
        assertTrue(ApkUtils.isQQMusicAppInstalled(app, "com.example.player"));
        assertFalse(ApkUtils.isAppInstalled(app, "com.example.missing"));
        // A missing package gives "null(0)", meaning no name and code 0, instead of an exception.
        assertEquals("null(0)", ApkUtils.getAppVersion(app, "com.example.missing"));
        assertFalse(ApkUtils.startPackage(app, "com.example.missing"));
    }

    @Test
    public void linksAndInstallStartActivities() {
        // openWebUrl starts its intent from this activity, so the intent is read from the
        // activity's shadow, while the calls below use the application and are read from its
        // shadow in call order.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);
        ApkUtils.openWebUrl(activity, "http://127.0.0.1/help");
        Intent web = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/help", web.getDataString());
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));

        ShadowApplication shadowApp = shadowOf(app);
        assertTrue(ApkUtils.gotoAppMarket(app, "com.example.player"));
        assertEquals("market://details?id=com.example.player", shadowApp.getNextStartedActivity().getDataString());

        // The given class name is carried as the intent's explicit component.
        assertTrue(ApkUtils.startPackage(app, "com.example.player", "com.example.player.Main"));
        assertEquals("com.example.player.Main", shadowApp.getNextStartedActivity().getComponent().getClassName());

        File apk = new File(app.getCacheDir(), "update.apk");
        // update.apk is never created; only the install intent is checked.
        ApkUtils.normalInstall(app, apk.getPath());
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.mivaro.aiheadsethm.fileprovider/root" + apk.getAbsolutePath(), install.getDataString());
        // The read grant lets the package installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
