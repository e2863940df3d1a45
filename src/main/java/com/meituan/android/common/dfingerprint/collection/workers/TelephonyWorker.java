/*
 * Collects telephony and network facts as strings, or int codes, for a collection service that
 * supplies the context. A TelephonyManager is fetched once in the constructor and shared by most
 * getters. Each getter checks its own permissions and API level first, then queries the platform.
 * Null, empty or failed reads are mapped to UNKNOWN. Most getters pass errors to report, though a
 * few swallow them silently and a few let them propagate. Identifier strings have '=' and '&'
 * removed, either directly or through StringUtils.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.dfingerprint.interfaces.IDFPManager;
import com.meituan.android.common.dfingerprint.utils.Permissions;

/**
 * Description：Telephony info collect class 
 * 
 */
public class TelephonyWorker extends BaseWorker {

	private TelephonyManager mTelmgr = null;

	/**
	 * The telephony service comes from the collection service's context, while the permission
	 * checks below use the inherited mContext.
	 */
	public TelephonyWorker(IDFPManager collectionService) {
		super(collectionService);
		mTelmgr = (TelephonyManager) collectionService.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Returns UNKNOWN when the context is null, READ_PHONE_STATE is missing, the manager is null,
	 * or the API level is 29 or higher. Otherwise the device id is normalised by its length.
	 */
	@SuppressLint("MissingPermission")
	public String IMEI() {
		if (mContext == null) {
			return UNKNOWN;
		}
		String result = UNKNOWN;
		try {
			if (!Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)){
				return UNKNOWN;
			}
			if (mTelmgr == null) {
				return UNKNOWN;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return UNKNOWN;
			}

			String tmp = mTelmgr.getDeviceId();
			if (tmp == null) {
				return UNKNOWN;
			}

			if (tmp.length() <= 0) {
				return UNKNOWN;
			}

			// An id made only of zeros carries no device identity and is treated as missing.
			if (tmp.matches("0+")) {
				return UNKNOWN;
			}

			// A 15-character id is kept as is. A 14-digit id is passed through StringUtils.parse,
			// and a 16-digit id is cut to its first 14 digits before the same step. Any other
			// length or mix of characters is kept with only '=' and '&' removed.
			if (tmp.length() == 15) {
				result = tmp.replace("=", "").replace("&", "");
			} else if ((tmp.length() == 14) && (tmp.matches("[0-9]+"))) {
				result = StringUtils.parse(tmp).replace("=", "").replace("&", "");
			} else if ((tmp.length() == 16) && (tmp.matches("[0-9]+"))) {
				tmp = tmp.substring(0, 14);
				result = StringUtils.parse(tmp).replace("=", "").replace("&", "");
			} else {
				result = tmp.replace("=", "").replace("&", "");
			}
		} catch (Throwable t) {
			report(t);
			result = UNKNOWN;
		}
		return result;
	}

	/**
	 * Unlike IMEI, an exception here is reported but leaves the default UNKNOWN; a null manager or
	 * a null subscriber id also yields UNKNOWN.
	 */
	@SuppressLint("MissingPermission")
	public String IMSI() {
		String result = UNKNOWN;

		if (mContext == null) {
			return UNKNOWN;
		}
		try {
			if (!Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)){
				return UNKNOWN;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return UNKNOWN;
			}

			if (mTelmgr != null) {
				String tmp = mTelmgr.getSubscriberId();
				if (tmp != null) {
					result = tmp.replace("=", "").replace("&", "");
				}
			}
		} catch (Throwable t) {
			report(t);
		}

		return result;
	}

	/**
	 * Needs no permission; null and empty codes both become UNKNOWN.
	 */
	public String simCountryIso() {
		String simCountryIso = UNKNOWN;

		try {
			if (mTelmgr == null) {
				return UNKNOWN;
			}

			String tmp = mTelmgr.getSimCountryIso();

			if (tmp == null) {
				return UNKNOWN;
			}

			if (tmp.equals("")) {
				return UNKNOWN;
			}

			simCountryIso = StringUtils.change(tmp);
		} catch (Throwable t) {
			report(t);
			return UNKNOWN;
		}
		return simCountryIso;
	}

	/**
	 * Follows the same gate as IMEI: READ_PHONE_STATE, a non-null manager, and an API level below
	 * 29.
	 */
	@SuppressLint("MissingPermission")
	public String simSerialNumber() {

		String simSerialNumber = UNKNOWN;

		try {
			if (!Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)){
				return UNKNOWN;
			}
			if (mTelmgr == null) {
				return UNKNOWN;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return UNKNOWN;
			}

			String tmp = mTelmgr.getSimSerialNumber();
			if (tmp == null) {
				return UNKNOWN;
			}

			if (tmp.equals("")) {
				return UNKNOWN;
			}

			simSerialNumber = StringUtils.change(tmp);
		} catch (Throwable t) {
			report(t);
			return UNKNOWN;
		}
		return simSerialNumber;
	}

	/**
	 * Has no API-level gate, unlike the SIM serial and device id getters.
	 */
	@SuppressLint("MissingPermission")
	public String voiceMailNumber() {

		String voiceMailNumber = UNKNOWN;
		try {
			if (!Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)){
				return UNKNOWN;
			}
			if (mTelmgr == null) {
				return UNKNOWN;
			}

			String tmp = mTelmgr.getVoiceMailNumber();
			if (tmp == null) {
				return UNKNOWN;
			}

			if (tmp.equals("")) {
				return UNKNOWN;
			}

			voiceMailNumber = StringUtils.change(tmp);
		} catch (Throwable t) {
			report(t);
			return UNKNOWN;
		}

		return voiceMailNumber;
	}

	/**
	 * A null manager makes the call throw, and the catch silently keeps UNKNOWN without reporting.
	 * Otherwise the platform's integer data-state code is returned as decimal text.
	 */
	public String getDataState() {
		String sr = UNKNOWN;
		try {
			int dataState = mTelmgr.getDataState();
			sr = Integer.toString(dataState);
		} catch (Throwable t) {

		}

		return sr;
	}

	/**
	 * The manager is not null-checked here; a null manager throws, and the catch reports it and
	 * returns UNKNOWN.
	 */
	public String networkCountryIso() {
		String networkCountryIso = UNKNOWN;

		try {
			String tmp = mTelmgr.getNetworkCountryIso();

			if (tmp == null) {
				return UNKNOWN;
			}

			if (tmp.equals("")) {
				return UNKNOWN;
			}

			networkCountryIso = StringUtils.change(tmp);
		} catch (Throwable t) {
			report(t);
			return UNKNOWN;
		}

		return networkCountryIso;
	}

	/**
	 * The permission check sits outside the try, so it runs before any lookup. With no active
	 * network the result is UNKNOWN; otherwise WIFI or a mobile generation label is returned.
	 */
	@SuppressLint("MissingPermission")
	public String networkType() {
		// ACCESS_NETWORK_STATE
		if (!Permissions.isPermissionGranted("android.permission.ACCESS_NETWORK_STATE", mContext)){
			return UNKNOWN;
		}
		String nt = UNKNOWN;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null) {
				return UNKNOWN;
			}
			NetworkInfo network = conn.getActiveNetworkInfo();
			if (network == null) {
				nt = UNKNOWN;
			} else {
				if (network.getType() == ConnectivityManager.TYPE_WIFI) {
					nt = "WIFI";
				} else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
					// Only the listed mobile subtypes are labelled. Any other subtype, and any
					// connection type other than Wi-Fi or mobile, stays UNKNOWN.
					switch (network.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
						nt = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						nt = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						nt = "4G";
						break;
					default:
						break;

					}
				}
			}
		} catch (Throwable t) {
			// A failure returns whatever label had been assigned so far, which is still UNKNOWN
			// unless the error came after the assignment.
			return nt;
		}
		return nt;
	}

	/**
	 * Returns 2 without ACCESS_NETWORK_STATE, 1 when the active network reports both isConnected
	 * and the CONNECTED state, and 0 otherwise. Nothing here is caught, so errors reach the
	 * caller.
	 */
	@SuppressLint("MissingPermission")
	public int networkConnected() {
		// ACCESS_NETWORK_STATE
		if (!Permissions.isPermissionGranted("android.permission.ACCESS_NETWORK_STATE", mContext)){
			return 2;
		}
		int nc = 0;
		ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo network = conn.getActiveNetworkInfo();
			if (network != null) {
				if (network.isConnected() && (network.getState() == NetworkInfo.State.CONNECTED)) {
					nc = 1;
				}
			}
		}

		return nc;
	}

	/**
	 * A null manager or null operator string ends in UNKNOWN; a failure is reported before
	 * returning.
	 */
	public String networkOperator() {
		String networkOperator = UNKNOWN;

		try {
			String tmp = mTelmgr.getNetworkOperator();

			if (tmp == null) {
				return UNKNOWN;
			}

			if (tmp.equals("")) {
				return UNKNOWN;
			}

			networkOperator = StringUtils.change(tmp);
		} catch (Throwable t) {
			report(t);
			return UNKNOWN;

		}

		return networkOperator;

	}

	/**
	 * The phone type is read only when the SIM state is READY; any other SIM state returns
	 * UNKNOWN. The integer type is turned into its decimal string.
	 */
	public String phoneType() {
		try {
			if (mTelmgr == null) {
				return UNKNOWN;
			}

			if (mTelmgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
				String type = mTelmgr.getPhoneType() + "";

				if (!type.equals("")) {
					return StringUtils.change(type);
				}
			}
		} catch (Throwable t) {
			report(t);
		}

		return UNKNOWN;
	}

	/**
	 * Gated only by a non-null context and READ_PHONE_STATE, with no API-level check; a null line
	 * number keeps UNKNOWN.
	 */
	@SuppressLint("MissingPermission")
	public String phoneNumber() {
		String result = UNKNOWN;
		try {
			if (mContext == null) {
				return UNKNOWN;
			}

			if (!Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)){
				return UNKNOWN;
			}

			if (mTelmgr != null) {
				String number = mTelmgr.getLine1Number();
				if (number != null) {
					result = number.replace("=", "").replace("&", "");
				}
			}
		} catch (Throwable t) {
			report(t);
		}

		return result;
	}

	/**
	 * Any exception, including one from a null manager, silently yields "0", the same as not
	 * roaming.
	 */
	public String getRoam() {
		boolean roam = false;

		try {
			roam = mTelmgr.isNetworkRoaming();
		} catch (Exception e) {

		}

		return roam ? "1" : "0";
	}

	/**
	 * Call state 0 maps to "0", and every other state maps to "1"; a missing service or an
	 * exception gives "unknown".
	 */
	private String getTelState(Context context) {

		try {
			TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (null == m) {
				return "unknown";
			} else {
				return (m.getCallState() == 0) ? "0" : "1";
			}
		} catch (Exception ex) {
			return "unknown";
		}
	}

	public String getTelState() {

		return getTelState(mContext);
	}

	/**
	 * Returns "unknown" for a null context or a missing service. Otherwise the platform's integer
	 * data-activity code is returned as text, and nothing here is caught.
	 */
	public static String getDataActivity(Context context) {

		if (null == context) {
			return "unknown";
		}

		TelephonyManager mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == mTelMgr)
			return "unknown";
		int activity = mTelMgr.getDataActivity();
		return Integer.toString(activity);
	}

	public String getDataActivity() {

		return getDataActivity(mContext);
	}

	/**
	 * Reads the ANDROID_ID key through the context's content resolver and returns the value as is,
	 * with no UNKNOWN mapping or error handling.
	 */
	public String getAndroidId() {

		return Settings.System.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

}
