/*
 * Static Android helpers for packages, processes and launching other apps. Version and install
 * checks query PackageManager and fall back to 0, null or an empty string rather than throwing.
 * Launch helpers build ACTION_VIEW or ACTION_MAIN intents and report success as a boolean. The
 * channel id and name are read once from a text entry inside the installed APK, parsed as JSON and
 * cached together in two volatile fields under a class-wide lock. Debug and environment flags are
 * looked up by reflection through this class's loader, so a class that cannot be loaded just
 * yields the default.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUtils {

    /**
     * Package name of the store app that goToSamsungMarket pins its intents to and that
     * gotoAppMarket checks for before trying anything else.
     */
    private static final String APP_MARKET_SUMSUNG = "com.sec.android.app.samsungapps";

    /**
     * Channel cache shared by getChannelFromApk and getChannelNameFromApk; both are written
     * together inside synchronized (ApkUtils.class), and volatile keeps the written values visible
     * across threads.
     */
    private static volatile String channelName;
    private static volatile String channelId;

    /**
     * 获取版本号，比较版本号(如果对于的版本号不是纯数字，则使用字符串值进行比较)
     *
     * @param curVer     现在的版本号
     * @param compareVer 要比较的版本号
     * @return 0：相等    1: curVer > compareVer    -1: curVer < compareVer
     */
    public static int compareVersion(String curVer, String compareVer) {
        // Empty or null strings rank below any non-empty version, so ("", "1.0") gives -1 and ("",
        // null) gives 0.
        if (TextUtils.isEmpty(curVer)) {
            if (TextUtils.isEmpty(compareVer)) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (TextUtils.isEmpty(compareVer)) {
                return 1;
            } else {
                if (curVer.equals(compareVer)) {
                    return 0;
                }
            }
        }
        try {
            String[] v1Array = curVer.split("\\.");
            String[] v2Array = compareVer.split("\\.");
            int diff = 0;
            int minLength = Math.min(v1Array.length, v2Array.length);
            int pos = 0;
            // The loop leaves pos at the first differing segment, or at minLength when the shared
            // prefix is equal.
            while (pos < minLength && (diff = Integer.parseInt(v1Array[pos]) - Integer.parseInt(v2Array[pos])) == 0) {
                pos++;
            }
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
            // Only the longer array has segments left here; any non-zero leftover decides the
            // result, so "2.0.0" equals "2".
            for (int i = pos; i < v1Array.length; i++) {
                if (Integer.parseInt(v1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = pos; i < v2Array.length; i++) {
                if (Integer.parseInt(v2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            // Any non-numeric segment falls back to a lexicographic String comparison, which can
            // return values other than -1, 0 and 1, so callers should test only the sign.
            return curVer.compareTo(compareVer);
        }
    }

    /**
     * 根据包名来获得app名称
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // The label comes from that package's own resources, not this app's.
            return pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null means the package is not installed.
        return null;
    }

    /**
     * 根据包名来获得app的version
     */
    public static String getAppVersion(Context context, String packageName) {
        // Produces "name(code)", e.g. "1.2.3(45)".
        return getAppVersionName(context, packageName) + "(" + getAppVersionCode(context, packageName) + ")";
    }

    /**
     * 根据包名来获得app的versionCode
     */
    public static int getAppVersionCode(Context context, String packageName) {
        // Stays 0 when the package is not installed, so 0 serves as the not-installed result.
        int appVersionCode = 0;
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //app未安装
            LogUtils.warn(packageName + " is not installed.");
        }
        return appVersionCode;
    }

    /**
     * 获取版本号
     */
    public static String getAppVersionName(Context context) {
        // This overload returns "" on lookup failure, while the package-name overload returns null
        // when the package is missing.
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 根据包名来获得app的version
     */
    public static String getAppVersionName(Context context, String packageName) {
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //app未安装
            LogUtils.warn(packageName + " is not installed.");
            return null;
        }
        return appVersionName;
    }

    /**
     * 从apk包中获取渠道对应的id
     */
    public static String getChannelFromApk(Context context) {
        // The lock makes the check, the APK read and the cache write a single step, so concurrent
        // first calls read the APK at most once between them.
        synchronized (ApkUtils.class) {
            if (!TextUtils.isEmpty(channelId)) {
                return channelId;
            }
            String channelByApk = getChannelStr(context);
            if (null != channelByApk) {
                try {
                    JSONObject json = new JSONObject(channelByApk);
                    // If either key is missing, the JSONException path overwrites both fields with
                    // the defaults, so the id and the name always come from the same source.
                    channelId = json.getString("CHANNEL_ID");
                    channelName = json.getString("CHANNEL_NAME");
                    return channelId;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Fallback values are cached too, so a missing or unparsable channel entry is not
            // re-read on later calls.
            channelName = "TMS";
            channelId = "500010";
            return channelId;
        }

    }

    /**
     * 从apk包中获取渠道name
     */
    public static String getChannelNameFromApk(Context context) {
        synchronized (ApkUtils.class) {
            // Mirrors getChannelFromApk: a cache miss fills both fields, so whichever method runs
            // first also serves the other.
            if (!TextUtils.isEmpty(channelName)) {
                return channelName;
            }
            String channelByApk = getChannelStr(context);
            if (null != channelByApk) {
                try {
                    JSONObject json = new JSONObject(channelByApk);
                    channelId = json.getString("CHANNEL_ID");
                    channelName = json.getString("CHANNEL_NAME");
                    return channelName;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channelName = "TMS";
            channelId = "500010";
            return channelName;
        }

    }

    /**
     * 获取渠道号，从META-INF中的config_channel.txt文件获取
     */
    private static String getChannelStr(Context context) {
        // sourceDir is the path of the installed APK, which is opened as a zip so that entries
        // under META-INF can be read.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        BufferedReader reader = null;
        String line = null;
        try {
            zipfile = new ZipFile(sourceDir);
            ZipEntry ze = zipfile.getEntry("META-INF/config_channel.txt");
            if (null == ze) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(zipfile.getInputStream(ze)));
            // Only the first non-empty line is returned; if the entry holds nothing but blank
            // lines, line ends as null after the loop.
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    LogUtils.debug("channel======" + line);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null on a missing entry, an IO error or a blank file, which the channel getters treat as
        // "use defaults".
        return line;
    }

    /**
     * 获取当前环境配置，取不到时为prd
     */
    public static String getEnvService() {
        String env = "prd";
        try {
            // The class is resolved at runtime, so this works whether or not that module is on the
            // build path; any failure, including a null result from getEnv, lands in the catch and
            // yields "prd".
            Class<?> debugOrReleaseCls = ApkUtils.class.getClassLoader().loadClass("com.mivaro.aiheadsethm.commonlib.config.DebugOrRelease");
            Method getEnv = debugOrReleaseCls.getDeclaredMethod("getEnv");
            getEnv.setAccessible(true);
            // The class object is passed as the receiver; for a static method the receiver is
            // ignored. The result is lowercased, so callers compare against lowercase names such
            // as "prd".
            env = getEnv.invoke(debugOrReleaseCls).toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            env = "prd";
        }
        return env;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Returns null instead of throwing when the package is not installed.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 根据进程id获取进程名称
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear scan of the running app processes; null when no entry has that pid.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    public static int getTargetSdkVersion(Context context) {
        try {
            // Reads the target SDK from this app's own manifest; 0 on failure, which makes
            // isLimitedByGreylist return false.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前堆栈顶部的activity完整路径，包名/类名
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the single most recent task, whose topActivity is the component currently
        // in front.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        if (null != list && !list.isEmpty()) {
            return list.get(0).topActivity;
        } else {
            return null;
        }
    }

    public static boolean goToSamsungMarket(Context ctx, String appId) {
        // Two detail-page URLs are tried in order; each intent is pinned with setPackage so only
        // the store app can handle it, and resolution is checked before starting.
        String url = "https://www.samsungapps.com/appquery/appDetail.as?appId=" + appId;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(APP_MARKET_SUMSUNG);
        boolean intentAvailable = isIntentAvailable(ctx, intent);
        LogUtils.verbose("intentAvailable = " + intentAvailable);
        if (intentAvailable) {
            try {
                // NEW_TASK lets a non-Activity context such as an application or service start the
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        url = "https://apps.samsung.com/appquery/appDetail.as?appId=" + appId;
        uri = Uri.parse(url);
        intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(APP_MARKET_SUMSUNG);
        boolean newIntentAvailable = isIntentAvailable(ctx, intent);
        LogUtils.verbose("newIntentAvailable = " + newIntentAvailable);
        if (newIntentAvailable) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 跳转到app下载页面
     */
    public static boolean gotoAppMarket(Context ctx, String packageName) {
        if (isAppInstalled(ctx, APP_MARKET_SUMSUNG)) {
            if (goToSamsungMarket(ctx, packageName)) {
                return true;
            }
        }
        String url = "market://details?id=" + packageName;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            String marketPlace;
            switch (packageName) {
                case "com.tencent.qqmusic":
                    marketPlace = "https://y.qq.com/m/download.html";
                    break;
                case "com.baidu.BaiduMap":
                    marketPlace = "https://map.baidu.com/zt/client/index/";
                    break;
                case "com.autonavi.minimap":
                    marketPlace = "https://mobile.amap.com/#/";
                    break;
                default:
                    marketPlace = "https://www.mivaro.com/";
                    break;
            }
            intent.setData(Uri.parse(marketPlace));
            ctx.startActivity(intent);
        }
        return false;
    }

    /**
     * 是否安装某个app
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isExists = false;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_ACTIVITIES is only part of the lookup; existence is decided by whether
            // NameNotFoundException is thrown.
            isExists = null != pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isExists;
    }

    /**
     * 判断当前app是否在前台
     */
    public static boolean isCurrentApp(Context context, String packageName, String className) {
        boolean isCurrentApp = false;
        ComponentName componentName = getTopActivity(context);
        if (TextUtils.isEmpty(packageName) || null == componentName) {
            return isCurrentApp;
        }
        // An empty className relaxes the match to package only; otherwise both package and class
        // of the top activity must match.
        if (TextUtils.isEmpty(className)) {
            isCurrentApp = packageName.equals(componentName.getPackageName());
        } else {
            isCurrentApp = packageName.equals(componentName.getPackageName()) && className.equals(componentName.getClassName());
        }
        return isCurrentApp;
    }

    /**
     * 默认app是否调试模式
     */
    public static boolean isDebug() {
        if (isMainModuleDebug()) {
            return true;
        }
        // The main module's BuildConfig.DEBUG takes priority; otherwise the "debug_mode" value
        // from ConfigManager decides.
        return ConfigManager.getInstance().getBoolean("debug_mode");
    }

    /**
     * 是否当前处在app的主进程之中
     *
     * @return true - 当前进程是主进程，false - 当前进程是子进程
     */
    public static boolean isInMainProcess(Context context) {
        try {
            String processName = getProcessNameByPid(context, android.os.Process.myPid());
            // When the name cannot be found, the caller is assumed to be in the main process, so
            // main-process-only setup still runs.
            if (TextUtils.isEmpty(processName)) {    //取不到，默认为主进程
                return true;
            }
            // The main process is named after the package; secondary processes carry a different
            // name such as "pkg:suffix" and give false. The comparison ignores case.
            boolean isInMainProcess = context.getPackageName().equalsIgnoreCase(processName);
            if (isInMainProcess) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // True when at least one activity can resolve the intent, which lets callers check before
        // startActivity instead of catching ActivityNotFoundException.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return resolveInfo.size() > 0;
    }

    public static boolean isLimitedByGreylist(Context context, int sdkVersion) {
        // Both the device SDK and the app's target must be above sdkVersion, e.g. sdkVersion 28
        // with device 29 and target 28 gives false.
        return Build.VERSION.SDK_INT > sdkVersion && getTargetSdkVersion(context) > sdkVersion;
    }

    /**
     * 判断主module是否为调试模式
     */
    public static boolean isMainModuleDebug() {
        String className = "com.mivaro.aiheadsethm.BuildConfig";
        boolean isDebugPkg = false;
        try {
            ClassLoader classLoader = ApkUtils.class.getClassLoader();
            Class<?> BuildConfig = classLoader.loadClass(className);
            Field DEBUG = BuildConfig.getDeclaredField("DEBUG");
            DEBUG.setAccessible(true);
            // DEBUG is a static field, so the object passed to getBoolean is ignored; if the class
            // or field cannot be found, the catch leaves the result false.
            isDebugPkg = DEBUG.getBoolean(BuildConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebugPkg;
    }

    public static boolean isQQMusicAppInstalled(Context context, String packageName) {
        boolean isExists = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            int versionCode = getAppVersionCode(context, packageName);
            // Installation alone is not enough: the installed versionCode must also be at least
            // 979.
            if (null != packageInfo && versionCode >= 979) {
                isExists = true;
            } else {
                LogUtils.verbose("packageInfo = " + packageInfo + " appVersionCode = " + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isExists;
    }

    /**
     * 常规安装app
     *
     * @param path    apk安装路径
     */
    public static void normalInstall(Context context, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        Uri installUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            installUri = Uri.fromFile(file);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest as packageName +
            // ".fileprovider", and the read grant added above lets the installer open the file.
            installUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        intent.setDataAndType(installUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean openBackgroundRunningPermissionSettings(Context context, String packageName) {
        Intent intent = new Intent();
        String deviceBrand = android.os.Build.MANUFACTURER;
        LogUtils.debug("手机：" + deviceBrand);
        // The manufacturer string is matched exactly and case-sensitively against a few known
        // values, each mapped to a vendor auto-start or background settings activity; any other
        // value opens the system app-details page for packageName.
        switch (deviceBrand) {
            case "Xiaomi":
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "OPPO":
                intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
                break;
            case "vivo":
                intent.setClassName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
                break;
            case "Meizu":
                intent.setClassName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
            case "HUAWEI":
                intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                break;
            case "samsung":
                intent.setClassName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
                break;
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
                break;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            //找不到页面，跳转到应用设置页面
            try {
                // If the chosen page cannot be started, the general application settings list is
                // opened; false only when both attempts fail.
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                context.startActivity(settingsIntent);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    public static void openWebUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // CATEGORY_BROWSABLE limits resolution to activities that accept links; if none is found,
        // the failure is logged and the call returns normally.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean startAdb() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // The commands run in order on a background thread: adbd is stopped, then started.
                // Standard output is logged when the exit code is 0, otherwise the error stream
                // is, and a failure in one command does not stop the next.
                String[] cmds = {"stop adbd", "start adbd"};
                BufferedReader br = null;
                Process process = null;
                for (int i = 0; i < cmds.length; i++) {
                    String cmd = cmds[i];
                    try {
                        LogUtils.verbose(cmd);
                        process = Runtime.getRuntime().exec(cmd);
                        if (process.waitFor() == 0) {
                            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                            String line;
                            while ((line = br.readLine()) != null) {
                                LogUtils.verbose(line);
                            }
                        } else {
                            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                            String line;
                            while ((line = br.readLine()) != null) {
                                LogUtils.verbose(line);
                            }
                        }
                        br.close();
                    } catch (Exception e) {
                        LogUtils.error("start adb failed.", e);
                    }
                }
            }
        };
        t.start();
        // Returns true as soon as the thread is started, before either command has run, so the
        // result says nothing about whether adbd restarted.
        return true;
    }

    /**
     * 启动App
     *
     * @param packageName app包名
     */
    public static boolean startPackage(Context context, String packageName) {
        return startPackage(context, packageName, 0);
    }

    public static boolean startPackage(Context context, String packageName, int flag) {
        LogUtils.debug("Start " + packageName);

        // Looks up the package's launcher entry point (MAIN + LAUNCHER, restricted with
        // setPackage) and starts the first match; false when the package has no launcher activity
        // or is not installed.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo = null;
        Iterator<ResolveInfo> iterator = resolveinfoList.iterator();
        if (iterator.hasNext()) {
            resolveinfo = iterator.next();
        }

        if (resolveinfo != null) {
            ActivityInfo activityInfo = resolveinfo.activityInfo;
            return startPackage(context, activityInfo.packageName, activityInfo.name, flag);
        }
        return false;
    }

    public static boolean startPackage(Context context, String packageName, String className) {
        return startPackage(context, packageName, className, 0);
    }

    /**
     * 启动App
     *
     * @param packageName app包名
     * @param className   app启动类
     */
    public static boolean startPackage(Context context, String packageName, String className, int flag) {
        try {
            LogUtils.debug("Start " + packageName + "/" + className);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, className));
            // The caller's flags are OR-ed with NEW_TASK, so flag 0 still starts the activity in a
            // new task from any context; any exception from startActivity is caught and turned
            // into false.
            intent.addFlags(flag | Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
