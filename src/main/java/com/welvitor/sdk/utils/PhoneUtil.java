/*
 * Gathers device and environment facts (identifiers, network state, memory, screen size, OS and
 * model) along with unit conversions, file deletion and an activity launcher. Device ids come from
 * a fallback chain: getDeviceID tries the telephony id, then OAID on API 29 and up, then getIMEI,
 * which tries telephony again, then an id kept in a file on external storage, then one kept in app
 * preferences. getFileUUID and getPreferencesUUID share the static mUUID cache, so whichever first
 * stores a non-empty value answers later calls to both. getMetrics fills screenWidth and
 * screenHeight, which the screen getters return, so it has to run before them.
 */
package com.welvitor.sdk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Pattern;

public class PhoneUtil {
    /**
     * Assigned nowhere in this class; getDeviceID reads whatever a caller stored here, and null
     * counts as empty.
     */
    public static String OAID;
    private static String TAG = "PhoneUtil";
    /**
     * Process-wide id cache shared by getFileUUID and getPreferencesUUID; once non-empty, neither
     * reads storage again.
     */
    protected static String mUUID;
    /**
     * Both stay 0 until getMetrics runs.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Matches the whole input, not a substring; a bad pattern or null input throws inside the try
     * and yields false.
     */
    public static boolean check(String input, String regex) {
        try {
            return Pattern.compile(regex).matcher(input).matches();
        }
        catch(Exception e) {
            return false;
        }
    }

    /**
     * Returns true in every case, even when the file is absent or a delete fails. Children are
     * removed first because File.delete fails on a directory that is not empty.
     */
    public static boolean deleteFile(File file) {
        if(file != null && file.exists()) {
            if(file.isFile()) {
                file.delete();
            }
            else if(file.isDirectory()) {
                File[] children = file.listFiles();
                if(children != null) {
                    for(int i = 0; i < children.length; ++i) {
                        PhoneUtil.deleteFile(children[i]);
                    }
                }

                file.delete();
            }

            return true;
        }

        return true;
    }

    public static int dip2px(Context context, int dp) {
        // densityDpi / 160 is the scale factor and +0.5 rounds before truncation; at 480 dpi, 10
        // dp gives 3 * 10 + 0.5 = 30.5, so 30.
        return (int)(context.getResources().getDisplayMetrics().densityDpi / 160f * dp + 0.5);
    }

    public static String getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        LogUtil.d("qmsdk", "getAvailMemory=000=" + Formatter.formatFileSize(context, memoryInfo.availMem));
        // availMem is in bytes and 1073741824 is 2^30, so 1610612736 bytes formats as "1.50" (GB,
        // two decimals).
        String availMemory = new DecimalFormat("#0.00").format(memoryInfo.availMem / 1073741824f);
        LogUtil.d("qmsdk", "num==" + availMemory);
        return availMemory;
    }

    // The remaining battery capacity in percent.
    @TargetApi(21) public static int getBattery(Activity activity) {
        // getIntProperty and this property need API 21; @TargetApi only silences lint, so callers
        // on older releases must not reach this line.
        return ((BatteryManager)activity.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    // "2" when Wi-Fi is connected, "1" otherwise, "0" without a context.
    public static String getConnectType(Context context) {
        String type = "0";
        if(context != null) {
            // Only Wi-Fi is checked, so mobile data, other transports and no network at all all
            // give "1".
            NetworkInfo wifi = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            type = wifi != null && wifi.isConnected() ? "2" : "1";
        }

        return type;
    }

    @SuppressLint("MissingPermission") public static String getDeviceID(Context context) {
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the phone-state permission this throws; the catch leaves deviceId as "".
            deviceId = telephonyManager.getDeviceId();
        }
        catch(Exception e) {
            Log.d("qmsdk", "无法获取设备号");
        }

        if(Build.VERSION.SDK_INT >= 29) {
            if(TextUtils.isEmpty(deviceId)) {
                deviceId = PhoneUtil.OAID;
            }
        }

        if(TextUtils.isEmpty(deviceId)) {
            // getIMEI repeats the telephony lookup and then falls back to the file id and
            // preferences id, so this result is empty only if all of them are.
            deviceId = PhoneUtil.getIMEI(context);
        }

        if(TextUtils.isEmpty(deviceId)) {
            deviceId = "no DeviceID";
        }

        Log.d("qmsdkmwsdk0", "imei=" + deviceId);
        return deviceId;
    }

    /**
     * The generated id mixes a random UUID into the seed, so it is not reproducible from
     * ANDROID_ID; it lasts only as long as the file does.
     */
    public static String getFileUUID(Context context) {
        if(TextUtils.isEmpty(PhoneUtil.mUUID)) {
            String savedId = PhoneUtil.readUUID();
            if(!TextUtils.isEmpty(savedId)) {
                Log.d("MWSDK2", "do readUUID id != null &id=" + savedId);
                PhoneUtil.mUUID = savedId;
            }
            else {
                Log.d("MWSDK2", "do readUUID id == null");
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    String seed = UUID.randomUUID() + androidId;
                    Log.d("MWSDK2", "do readUUID mUuud == " + seed);
                    // nameUUIDFromBytes hashes the seed into a name-based UUID; stripping dashes
                    // leaves 32 hex characters.
                    PhoneUtil.mUUID = UUID.nameUUIDFromBytes(seed.getBytes("utf8")).toString().replaceAll("-", "");
                }
                catch(UnsupportedEncodingException e) {
                    // Fallback for the "utf8" charset lookup failing: a plain random UUID, also
                    // without dashes.
                    PhoneUtil.mUUID = UUID.randomUUID().toString().replaceAll("-", "");
                }

                Log.d("MWSDK2", "do saveUUID= " + PhoneUtil.mUUID);
                // An id the external file does not keep is dropped, so the caller falls back to the
                // preferences id, which lasts across starts.
                PhoneUtil.saveUUID(PhoneUtil.mUUID);
                // readUUID returns null when storage is not mounted, so an unmounted card always
                // clears the id here.
                if(!PhoneUtil.mUUID.equals(PhoneUtil.readUUID())) {
                    PhoneUtil.mUUID = null;
                }
            }
        }

        Log.d("MWSDK2", "The mUUID " + PhoneUtil.mUUID);
        return PhoneUtil.mUUID;
    }

    /**
     * Each fallback runs only when the previous one is empty, so the result is never empty: at
     * worst it is the literal "empty imei".
     */
    @SuppressLint("MissingPermission") public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = telephonyManager.getDeviceId();
        }
        catch(Exception e) {
        }

        if(TextUtils.isEmpty(imei)) {
            imei = PhoneUtil.getFileUUID(context);
        }

        if(TextUtils.isEmpty(imei)) {
            // Reached only when getFileUUID left mUUID empty, so this reads or creates the
            // preferences id instead of returning a cached one.
            imei = PhoneUtil.getPreferencesUUID(context);
        }

        if(TextUtils.isEmpty(imei)) {
            imei = "empty imei";
        }

        Log.d("qmsdkmwsdk1", "getIMEI=imei=" + imei);
        return imei;
    }

    public static String getIP(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Returns "" unless Wi-Fi is fully enabled; a state such as enabling also counts as off.
        if(wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return "";
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if(connectionInfo == null) {
            return "";
        }

        return PhoneUtil.intToIp(connectionInfo.getIpAddress());
    }

    public static String getMAC(Context context) {
        String mac = null;
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        try {
            // Any failure, such as a null connection info, is caught and the method returns null.
            mac = wifiManager.getConnectionInfo().getMacAddress();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * Returns width x height in pixels, e.g. "1080x2340", and caches both values for the screen
     * getters; any failure returns "" and leaves the cache untouched.
     */
    public static String getMetrics(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            PhoneUtil.screenWidth = displayMetrics.widthPixels;
            PhoneUtil.screenHeight = displayMetrics.heightPixels;
            return PhoneUtil.screenWidth + "x" + PhoneUtil.screenHeight;
        }
        catch(Exception e) {
            return "";
        }
    }

    public static String getOS() {
        // No separator is inserted, so release "10" gives "Android10".
        String os = "Android" + Build.VERSION.RELEASE;
        LogUtil.w(PhoneUtil.TAG, "操作系统:" + os);
        return os;
    }

    public static void getOaid(Context context) {
    }

    public static String getPhoneModel() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        LogUtil.w(PhoneUtil.TAG, "手机型号：" + brand + " " + model);
        // Brand and model joined by an underscore, e.g. "brand_model"; the log uses a space
        // instead.
        return brand + "_" + model;
    }

    public static String getPreferencesUUID(Context context) {
        SharedPreferences sharedPreferences;
        try {
            // A non-empty mUUID, including one set by getFileUUID, is returned without touching
            // preferences.
            if(TextUtils.isEmpty(PhoneUtil.mUUID)) {
                // The preferences file and the key share the name "device_id"; this store is
                // app-private and separate from the external file.
                sharedPreferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
                String savedId = sharedPreferences.getString("device_id", null);
                if(!TextUtils.isEmpty(savedId)) {
                    Log.d("MWSDK3", "do readUUID id != null &id=" + savedId);
                    PhoneUtil.mUUID = savedId;
                }
                else {
                    Log.d("MWSDK3", "do readUUID id == null");
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    try {
                        String seed = UUID.randomUUID() + androidId;
                        Log.d("MWSDK3", "do readUUID mUuud == " + seed);
                        PhoneUtil.mUUID = UUID.nameUUIDFromBytes(seed.getBytes("utf8")).toString().replaceAll("-", "");
                    }
                    catch(UnsupportedEncodingException e) {
                        PhoneUtil.mUUID = UUID.randomUUID().toString().replaceAll("-", "");
                    }

                    // commit writes synchronously, so the id is on disk before this method
                    // returns.
                    sharedPreferences.edit().putString("device_id", PhoneUtil.mUUID).commit();
                }
            }
        }
        catch(Exception e) {
            // The placeholder is cached in mUUID and is non-empty, so later calls of both id
            // getters return it too.
            PhoneUtil.mUUID = "empty uuid";
        }

        return PhoneUtil.mUUID;
    }

    public static int getScreenHeight() {
        return PhoneUtil.screenHeight;
    }

    public static int getScreenWidth() {
        return PhoneUtil.screenWidth;
    }

    public static String getTotalMemory(Context context) {
        String totalKb = null;
        int totalGb = 0;
        try {
            // The reader is closed only on success; an exception anywhere leaves totalKb null and
            // the result "0".
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // First line is "MemTotal: <value> kB"
            totalKb = bufferedReader.readLine().split("\\s+")[1];
            bufferedReader.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(totalKb != null) {
            // 1048576 kB per GB, rounded up: 3884572 kB gives 3.70, so "4".
            totalGb = (int)Math.ceil(Float.parseFloat(totalKb) / 1048576f);
        }

        LogUtil.d("qmsdk", "getTotalMemory==" + totalGb + "GB");
        return "" + totalGb;
    }

    private static String intToIp(int ip) {
        // The int holds the address low byte first: 0x0101A8C0 gives 192.168.1.1.
        return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255);
    }

    /**
     * True as soon as any network reports CONNECTED; the type of that network is not considered.
     */
    public static final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if(allNetworkInfo != null) {
                for(int i = 0; i < allNetworkInfo.length; ++i) {
                    if(allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static final boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static int px2dip(Context context, float px) {
        // density is the same scale as densityDpi / 160: 30 px at density 3 gives 10 + 0.5, so 10.
        return (int)(px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns null if storage is unmounted and "" if the file was just created or reading failed;
     * otherwise all lines are joined with no newlines. As a side effect it creates the directory
     * and an empty file.
     */
    public static String readUUID() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(absolutePath, "maowan/devices");
        if(!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, "device_id.txt");
        if(!file.exists()) {
            try {
                file.createNewFile();
            }
            catch(IOException e) {
                e.printStackTrace();
            }

            // A new file is empty, so "" is returned without opening it.
            return "";
        }

        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(file);
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(fileReader);
            while(true) {
                String line = reader.readLine();
                if(line == null) {
                    break;
                }

                builder.append(line);
            }

            return builder.toString();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(reader != null) {
                try {
                    reader.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Overwrites rather than appends. An unmounted card or a write error returns silently, so
     * callers must read the file back to learn whether the id stuck, as getFileUUID does.
     */
    public static void saveUUID(String uuid) {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(absolutePath, "maowan/devices");
        if(!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, "device_id.txt");
        if(!file.exists()) {
            try {
                file.createNewFile();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileWriter writer = new FileWriter(file);
            writer.write(uuid);
            writer.flush();
            writer.close();
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. The intent carries
     * exactly one int extra under the given key.
     */
    public static void sendIntent(Context context, Class target, String key, int value) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
