/*
 * Gathers device and build attributes as strings for a caller that collects them one method at a
 * time. Most values come from Build fields passed through StringUtils.change. The rest are read
 * from named system properties by reflective calls to the platform's SystemProperties.get. Lookups
 * that fail, and system properties that come back empty, are reported as "unknown" rather than
 * thrown. The stored context is used only by serial, for its permission check.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.dfingerprint.utils.Permissions;
import com.meituan.android.common.dfingerprint.utils.log.DFPLog;

import java.lang.reflect.Method;

/**
 * Android Build class
 * 
 */
public class SystemProperWorker {

	private Context mContext = null;

	public SystemProperWorker(Context context) {

		if (context != null) {
			mContext = context;
		}
	}

	/**
	 * Looks up the hidden platform class and its static get(String) by reflection on every call.
	 * Any failure, such as a missing class or method or a denied access, is logged and turns into
	 * "unknown".
	 */
	private String SystemProperties(String key) {

		String result = "unknown";

		try {

			Class<?> classPropertries = Class.forName("android.os.SystemProperties");
			Object[] propertries = new Object[] {
				key
			};
			Class<?>[] parameterTypes = new Class[] {
				String.class
			};
			Method method = classPropertries.getDeclaredMethod("get", parameterTypes);
			// The method is static, so the receiver passed to invoke is ignored.
			Object result_c = method.invoke(classPropertries, propertries);

			result = (String) result_c;

		} catch (Throwable t) {
			DFPLog.error(t);
			return "unknown";
		}

		// An unset property reads back as an empty string, which is mapped to the same "unknown"
		// used for failures.
		if (result.equals("")) {
			result = "unknown";
		}

		return result;
	}

	public String secure() {

		return SystemProperties("ro.secure");
	}

	public String debuggable() {

		return SystemProperties("ro.debuggable");
	}

	public String psuc() {

		return SystemProperties("persist.sys.usb.config");
	}

	public String suc() {

		return SystemProperties("sys.usb.config");
	}

	public String sus() {

		return SystemProperties("sys.usb.state");
	}

	public String wi() {

		return SystemProperties("wifi.interface");
	}

	public String sim1() {

		return SystemProperties("gsm.sim.state");
	}
	/**
	 * If the first SIM state holds comma-separated values, the second one is returned:
	 * "READY,ABSENT" gives "ABSENT". Otherwise the separate second-slot property is read. Because
	 * sim1 never returns an empty string, the split always yields at least one element.
	 */
	public String sim2() {
		String[] states = sim1().split(",");
		if (states.length > 1) {
			return states[1];
		}
		return SystemProperties("gsm.sim.state.2");
	}

	public String gvb() {

		return SystemProperties("gsm.version.baseband");
	}

	public String gvri() {

		return SystemProperties("gsm.version.ril-impl");
	}
	public String bootloader() {
		return StringUtils.change(android.os.Build.BOOTLOADER);
	}
	/**
	 * Unlike the neighbouring getters, this returns the raw Build value without passing it through
	 * StringUtils.change.
	 */
	public String device() {

		return Build.DEVICE;
	}

	public String model() {

		return StringUtils.change(android.os.Build.MODEL);
	}

	public String radio() {

		return StringUtils.change(android.os.Build.RADIO);
	}

	public String version() {

		// Strips '=' and '&' from the release string instead of calling StringUtils.change.
		return android.os.Build.VERSION.RELEASE.replace("=", "").replace("&", "");
	}

	public String board() {

		return StringUtils.change(android.os.Build.BOARD);
	}
	public String brand() {
		return StringUtils.change(android.os.Build.BRAND);
	}
	/**
	 * Joins the supported ABIs with commas, using SUPPORTED_ABIS from API 21 and the two legacy
	 * CPU_ABI fields before that. For example, arm64-v8a and armeabi-v7a give
	 * "arm64-v8a,armeabi-v7a".
	 */
	public String cpuABI() {
		StringBuilder abiBuilder = new StringBuilder();
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			for (String abi: android.os.Build.SUPPORTED_ABIS) {
				abiBuilder.append(abi);
				abiBuilder.append(",");
			}
		} else {
			String cupAbi = android.os.Build.CPU_ABI;
			String cupAbi2 = android.os.Build.CPU_ABI2;
			abiBuilder.append(cupAbi);
			abiBuilder.append(",");
			abiBuilder.append(cupAbi2);
			abiBuilder.append(",");
		}
		String abiString = abiBuilder.toString();
		// Only the final separator is removed, so an empty legacy CPU_ABI2 leaves one trailing
		// comma: "armeabi" and "" give "armeabi,".
		if (abiString.endsWith(",")) {
			abiString = abiString.substring(0, abiString.lastIndexOf(","));
		}
		return StringUtils.change(abiString);
	}

	public String displayRom() {

		return StringUtils.change(android.os.Build.DISPLAY);
	}

	public String fingerprint() {

		return StringUtils.change(android.os.Build.FINGERPRINT);
	}

	public String hardware() {

		return StringUtils.change(android.os.Build.HARDWARE);
	}

	public String host() {

		return StringUtils.change(android.os.Build.HOST);
	}

	public String id() {

		return StringUtils.change(android.os.Build.ID);
	}

	public String manufacturer() {

		return StringUtils.change(android.os.Build.MANUFACTURER);
	}

	public String product() {

		return StringUtils.change(android.os.Build.PRODUCT);
	}

	/**
	 * Below API 26 the serial is read from the Build field without any check. From API 26 it is
	 * read only if READ_PHONE_STATE is granted, and only below API 29. Every other case, including
	 * any thrown error, returns "unknown".
	 */
	@SuppressLint("MissingPermission")
	public String serial() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				return StringUtils.change(Build.SERIAL);
			} else if (Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					return "unknown";
				} else {
					return StringUtils.change(Build.getSerial());
				}
			}
		} catch (Throwable e) {
			return "unknown";
		}
		return "unknown";
	}

	public String tags() {

		return StringUtils.change(android.os.Build.TAGS);
	}

	public String type() {

		return StringUtils.change(android.os.Build.TYPE);
	}

	public String user() {

		return StringUtils.change(android.os.Build.USER);
	}

}
