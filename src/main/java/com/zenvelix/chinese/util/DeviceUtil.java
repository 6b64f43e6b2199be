/*
 * Gathers device, screen, network, SIM and app-version facts from Android system services and
 * Build constants. buildDeviceInfoJson calls most of the other getters and concatenates their
 * results into one flat JSON object in which every value is a quoted string, so numbers and
 * booleans arrive as text. The getters that take a Context return a fallback when it is null
 * (empty string, false, -1 or the caller's default), except getScreenWidth and getScreenHeight,
 * which use it directly. No state is kept between calls.
 */
package com.zenvelix.chinese.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zenvelix.chinese.PandaApplication;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    private final static Pattern pattern0 = Pattern.compile("");
    private final static Pattern pattern1 = Pattern.compile("");

    /**
     * Values are appended as they come from the getters, so the result is one object on a single
     * line with eleven keys in fixed order.
     */
    public static String buildDeviceInfoJson(Context context) {

        StringBuffer sb = new StringBuffer();

        sb.append("{");
        sb.append("\"manufacturer\":").append("\"").append(getManufacturer()).append("\",");
        // The model is URL-encoded, so a model "A B" appears as "A+B".
        sb.append("\"device_name\":").append("\"").append(URLEncoder.encode(getModel())).append("\",");
        // Resolution uses "*" as separator, e.g. width 1080 and height 1920 give "1080*1920".
        sb.append("\"resolution\":").append("\"").append(getScreenResolution(context, "*")).append("\",");
        sb.append("\"device_os\":").append("\"").append("Android ").append(getOsVersion()).append("\",");
        sb.append("\"sdk\":").append("\"").append(getSdkVersion()).append("\",");
        // time_stamp holds only the date in yyyy-MM-dd form, not a time of day.
        sb.append("\"time_stamp\":").append("\"").append(getCurrentDate()).append("\",");
        // "unknow" and -1 appear only if the package lookup fails, since the context here is the
        // one passed in.
        sb.append("\"app_version\":").append("\"").append(getAppVersionName(context, "unknow")).append("\",");
        sb.append("\"app_version_code\":").append("\"").append(getAppVersionCode(context, -1)).append("\",");
        // network is the integer code described on getNetworkType, and sim becomes "true" or
        // "false".
        sb.append("\"network\":").append("\"").append(getNetworkType(context)).append("\",");
        sb.append("\"sim\":").append("\"").append(isSimReady(context)).append("\",");
        sb.append("\"device_id\":").append("\"").append(PandaApplication.getDeviceUuid()).append("\"");
        sb.append("}");

        return sb.toString();
    }

    // * * * * * 获取手机操作系统信息 * * * * *
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    // * * * * * 获取手机屏幕分辨率 * * * * *
    @SuppressWarnings("deprecation")
    public static String getScreenResolution(Context context, String splitValue) {
        String result = "";
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = windowManager.getDefaultDisplay();
            // The reported size follows the current rotation, so width and height swap between
            // portrait and landscape.
            d.getMetrics(dm);
            // An empty or null separator runs the numbers together, e.g. 1080 and 1920 give
            // "10801920".
            if (TextUtils.isEmpty(splitValue))
                result = dm.widthPixels + "" + dm.heightPixels;
            else
                result = dm.widthPixels + splitValue + dm.heightPixels;
        }
        return result;
    }

    // * * * * * 获取手机屏幕宽度 * * * * *
    public static int getScreenWidth(Context context) {
        // Unlike getScreenResolution there is no null check, so the context must be non-null.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        d.getMetrics(dm);
        return dm.widthPixels;
    }

    // * * * * * 获取手机屏幕高度 * * * * *
    public static int getScreenHeight(Context context) {
        // Same lookup as getScreenWidth, returning the height instead; the context must be
        // non-null.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        d.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * * * * * * 返回SIM卡是否可用
     */
    public static boolean isSimReady(Context context) {
        if (context == null)
            return false;

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        // Only SIM_STATE_READY gives true; every other state, including any not listed, reaches
        // default and gives false.
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                result = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * * * * * * 获取当前网络类型 * * * * * *
     *
     * @return -1：未知 0：没有网络 1、2：移动网络（根据APN区分） 3：WIFI
     */
    public static int getNetworkType(Context context) {
        // 检测网络
        int netType = 0;// 网络类型
        if (context == null)
            return -1;
        // Any exception outside the APN lookup, such as a null NetworkInfo on a device without a
        // Wi-Fi or mobile radio, sends the result to -1.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo.getState();
            // Wi-Fi is checked first, so a connected or connecting Wi-Fi reports 3 even when
            // mobile data is also up.
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                netType = 3/* WIFI */;
            } else {
                // Mobile is consulted only when Wi-Fi is neither connected nor connecting.
                NetworkInfo chinaNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                NetworkInfo.State chinaNet = chinaNetInfo.getState();
                // 移动网络
                if (chinaNet == NetworkInfo.State.CONNECTED || chinaNet == NetworkInfo.State.CONNECTING) {
                    // The preferred APN row from the telephony provider is read to tell the two
                    // mobile codes apart.
                    Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
                    Cursor cr = null;
                    try {
                        cr = context.getContentResolver().query(preferApnUri, null, null, null, null);
                        // A null cursor, meaning the provider gave nothing, is treated as type 1.
                        if (cr != null) {
                            cr.moveToNext();
                            String proxy = "";
                            String net = "";
                            net = cr.getString(cr.getColumnIndex("")).toLowerCase();
                            // APN names cmnet or uninet mean type 2; otherwise a non-blank proxy
                            // column means 1 and a null or blank one means 2.
                            if (net != null && (net.equals("") || net.equals("cmnet") || net.equals("uninet"))) {
                                netType = 2;
                            } else {
                                proxy = cr.getString(cr.getColumnIndex("proxy"));
                                if (proxy != null && proxy.trim().length() > 0) {
                                    netType = 1;
                                } else {
                                    netType = 2;
                                }
                            }
                        } else {
                            netType = 1;
                        }
                    } catch (Exception e) {
                        Log.e("DeviceUtil", "getConnectType e:" + e);
                        // Any failure while reading the APN row, such as an empty cursor or a
                        // missing column, falls back to type 1 rather than unknown.
                        netType = 1;
                    } finally {
                        if (cr != null) {
                            // The cursor is closed on every path through the APN lookup, including
                            // after an exception.
                            cr.close();
                        }
                    }
                } else {
                    // 无网络
                    netType = 0;
                }
            }
        } catch (Exception e) {
            // 有异常返回未知类型
            netType = -1;
        }
        return netType;
    }

    /**
     * * * * * * 获取应用程序版本 * * * * *
     *
     * @param defValue 版本名称默认值
     */
    public static String getAppVersionName(Context context, String defValue) {
        String name = defValue;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flag 0 asks for no extra package details, and the caller's default survives a
                // null context or a failed lookup.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                name = pi.versionName;
            } catch (Exception e) {
                Log.e("DeviceUtil", "getVerson：" + e);
            }
        }
        return name;
    }

    /**
     * * * * * * 获取应用程序版本 * * * * *
     *
     * @param defValue 版本代码默认值
     */
    public static int getAppVersionCode(Context context, int defValue) {
        int code = defValue;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                // Same lookup as getAppVersionName, reading the integer version code instead.
                code = pi.versionCode;
            } catch (Exception e) {
                Log.e("DeviceUtil", "getVerson：" + e);
            }
        }
        return code;
    }

    /**
     * @return 返回当前系统日期，格式为 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        // SimpleDateFormat uses the default locale and time zone, so the date is the device's
        // local date.
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
    }

    /**
     * @return 返回系统 SDK 版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return 判断系统语言是否与指定语言一致
     */
    public static boolean isLanguageMatched() {
        // Any exception while reading the configuration, for example if the application instance
        // is not available, yields false.
        try {
            Locale sysLocale = PandaApplication.getInstance().getResources().getConfiguration().locale;
            String currentLanguage = sysLocale.getLanguage();
            if (currentLanguage == null || !currentLanguage.equalsIgnoreCase("")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
