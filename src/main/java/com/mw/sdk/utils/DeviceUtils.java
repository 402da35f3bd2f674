/*
 * Supplies device details and a persistent device ID. getUuid keeps the ID in the static uuid
 * field. On the first call it reads the ID from gamesdk/devices/device_id.txt on external storage.
 * If that gives nothing, it generates a new ID and writes it back to that file. getDeviceId tries
 * the telephony device ID first, then getUuid, then getUuidFromPreferences, and finally a fixed
 * placeholder. getUuid and getUuidFromPreferences share the same static cache, so whichever fills
 * it first decides what both return afterwards.
 */
package com.mw.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mw.sdk.log.SdkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUtils {
	/**
	 * Process-wide cache. Once it is non-empty, getUuid and getUuidFromPreferences return it
	 * without touching the file or the preferences.
	 */
	protected static String uuid;


	/**
	 * 系统版本
	 */
	public static String getOsVersion() {
		SdkLogger.log("GUtils", "操作系统:" + "Android" + Build.VERSION.RELEASE);
		return "Android" + Build.VERSION.RELEASE;
	}

	/**
	 * 获取UUID
	 */
	public static String getUuid(Context context) {
		if (TextUtils.isEmpty(uuid)) {
			// This returns null when external storage is not mounted, and "" when the file is new
			// or unreadable; either result leads to generating an ID below.
			String id = readUuidFromFile();
			if (!TextUtils.isEmpty(id)) {
				Log.d("MWSDK", "do readUUID id != null &id=" + id);
				uuid = id;
			} else {
				Log.d("MWSDK", "do readUUID id == null");
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					// The random UUID makes every generation unique even when ANDROID_ID is fixed.
					// nameUUIDFromBytes then hashes the seed into a 36-character UUID, which
					// becomes 32 hex characters once its four dashes are removed.
					String seed = UUID.randomUUID() + androidId;
					Log.d("MWSDK", "do readUUID seed == " + seed);
					uuid = UUID.nameUUIDFromBytes(seed.getBytes("utf8")).toString();
					uuid = uuid.replaceAll("-", "");

				} catch (UnsupportedEncodingException e) {
					uuid = UUID.randomUUID().toString();
					uuid = uuid.replaceAll("-", "");
				}
				Log.d("MWSDK", "do saveUUID= " + uuid);

				// Writing the ID out lets later processes read the same value back instead of
				// generating a different one.
				saveUuidToFile(uuid);
			}
		}
		Log.d("MWSDK", "The mUUID " + uuid);
		return uuid;
	}

	public static void saveUuidToFile(String uuid) {

		// The ID is written only when external storage is mounted; otherwise it stays in memory
		// only.
		String status = Environment.getExternalStorageState();

		// 判断状态是不是可用状态
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 获取SDcard的路径
			File path = Environment.getExternalStorageDirectory();
			// SDcard路径+/+app名称；
			File file = new File(path.getAbsolutePath(), "gamesdk/devices");

			// Creates the directory chain on first use so the writer below has a parent directory.
			if (!file.exists()) {
				file.mkdirs();
			}
			File fileName = new File(file, "device_id.txt");
			if (!fileName.exists()) {
				try {
					fileName.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileWriter out;
			try {
				// FileWriter truncates the file, so it holds only the latest ID.
				out = new FileWriter(fileName);
				out.write(uuid);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 手机型号
	 */
	public static String getDeviceModel() {
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		SdkLogger.log("GUtils", "手机型号：" + brand + " " + model);
		// Brand and model are joined with an underscore here, while the log line above uses a
		// space.
		return brand + "_" + model;
	}

	public static String getDeviceId(Context context) {
		String deviceid = "";
		TelephonyManager myPhoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Any exception is swallowed, and getDeviceId itself may return null. Either way
			// deviceid ends up empty and the fallbacks below run.
			deviceid = myPhoneManager.getDeviceId();
		} catch (Exception e) {

		}

		if (TextUtils.isEmpty(deviceid)) {
			deviceid = getUuid(context);
		}

		if (TextUtils.isEmpty(deviceid)) {
			deviceid = getUuidFromPreferences(context);
		}

		// Last resort, so callers never receive an empty or null ID.
		deviceid = TextUtils.isEmpty(deviceid) ? "empty imei" : deviceid;

		return deviceid;
	}

	public static String readUuidFromFile() {
		String status = Environment.getExternalStorageState();

		// 判断状态是不是可用状态
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 获取SDcard的路径
			File path = Environment.getExternalStorageDirectory();
			// SDcard路径+/+app名称；
			File file = new File(path.getAbsolutePath(), "gamesdk/devices");

			if (!file.exists()) {
				file.mkdirs();
			}
			File fileName = new File(file, "device_id.txt");
			if (!fileName.exists()) {
				try {
					fileName.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A freshly created file is empty, so "" is returned and getUuid goes on to
				// generate an ID.
				return "";
			}

			BufferedReader in = null;
			try {
				FileReader reader = new FileReader(fileName);
				String uuid;
				StringBuilder builder = new StringBuilder();
				in = new BufferedReader(reader);
				// Lines are concatenated with their line breaks dropped, so an ID written as one
				// line comes back unchanged.
				while ((uuid = in.readLine()) != null) {
					builder.append(uuid);

				}
				return builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// null distinguishes unmounted storage from the "" returned for an empty or unreadable
			// file.
			return null;
		}
		return "";

	}

	/**
	 * Uses the same generation scheme as getUuid, but stores the ID in the private preferences
	 * file device_id under the key device_id. It returns the shared cache unchanged if that is
	 * already set.
	 */
	public static String getUuidFromPreferences(Context context) {
		try {
			if (TextUtils.isEmpty(uuid)) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
				String id = sharedPreferences.getString("device_id", null);
				if (!TextUtils.isEmpty(id)) {
					Log.d("MWSDK", "do readUUID id != null &id=" + id);
					uuid = id;
				} else {
					Log.d("MWSDK", "do readUUID id == null");
					String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					try {
						String seed = UUID.randomUUID() + androidId;
						Log.d("MWSDK", "do readUUID seed == " + seed);
						uuid = UUID.nameUUIDFromBytes(seed.getBytes("utf8")).toString();
						uuid = uuid.replaceAll("-", "");

					} catch (UnsupportedEncodingException e) {
						uuid = UUID.randomUUID().toString();
						uuid = uuid.replaceAll("-", "");
					}
					sharedPreferences.edit().putString("device_id", uuid).commit();
				}
			}
		} catch (Exception e) {
			// Any failure puts a non-empty placeholder into the shared cache, which later getUuid
			// calls then return as well.
			uuid = "empty uuid";
		}
		return uuid;
	}
}
