package com.rsa.securidlib;

import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;

/**
 * Interface for providing device-specific settings.
 * <p>
 * To be implemented by platform-specific code. 
 */
public interface DeviceInfoProvider {
	/**
	 * Only the device ID lookup declares a failure, by throwing.
	 */
	public String getDeviceId() throws DeviceIDInaccessibleException;
	public String getDeviceModel();
	public String getOsVersion();
	public String getManufacturer();
}
