/*
 * Gets the device identifier from the Android telephony service, and returns fixed strings for the
 * model, OS version and manufacturer.
 */
package com.rsa.securidlib.android.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rsa.securidlib.DeviceInfoProvider;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;

public class AndroidDeviceInfoProvider implements DeviceInfoProvider {
	/**
	 * Stays null if the constructor gets null, and then every getDeviceId call throws.
	 */
	private Context context = null;
	/**
	 * Constructor with context provided, used to get system service (TelephonyManager)
	 * @param ctx
	 */
	public AndroidDeviceInfoProvider(Context ctx) {
		context = ctx;
	}
	@Override
	public String getDeviceId() throws DeviceIDInaccessibleException {
		if (null == context) {
			throw new DeviceIDInaccessibleException();
		}
		// If the service lookup gives null, devID stays null and the check below throws.
		TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String devID = null;
		if (null != telephonyMgr) {
			try {
				devID = telephonyMgr.getDeviceId();
			} catch (RuntimeException e) {
				//throw exception if the device id can not be got
				throw new DeviceIDInaccessibleException();
			}
		}
		// Covers both a missing telephony service and a null id, so callers never receive null.
		if (null == devID) {
			throw new DeviceIDInaccessibleException();
		}
		
		return devID;
	}

	@Override
	public String getDeviceModel() {
		return "a01c4380-fc01-4df0-b113-7fb98ec74694";
	}

	@Override
	public String getOsVersion() {
		return "Android";
	}

	@Override
	public String getManufacturer() {
		return "1.0";
	}

}
