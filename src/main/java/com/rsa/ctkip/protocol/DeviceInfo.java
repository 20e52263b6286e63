/*
 * Produces the XML fragment of Version, Manufacturer and FormFactor elements that TokenImporter
 * sends as the first provisioning data. The text is fixed once in the constructor and toString
 * returns it unchanged.
 */
package com.rsa.ctkip.protocol;

import com.rsa.securidlib.DeviceInfoProvider;

/**
 * Builds the device description sent as provisioning data.
 * 
 */
class DeviceInfo {
	
    private String info;
	private DeviceInfoProvider profile;

	final TokenImporter owner;
	public DeviceInfo(TokenImporter owner, DeviceInfoProvider prov) {
		this.owner = owner;
		
		info = "<Version></Version><Manufacturer>Example Devices Ltd.</Manufacturer><FormFactor></FormFactor>";

		this.profile = prov;
		// Both values must be non-null, or the default fragment with empty Version and FormFactor
		// stays; the provider's manufacturer fills Version and its OS version fills FormFactor.
		if (profile != null && profile.getManufacturer() != null && profile.getOsVersion() != null) {
			info = "<Version>" + profile.getManufacturer() + "</Version><Manufacturer>Example Devices Ltd.</Manufacturer><FormFactor>" + profile.getOsVersion()+ "</FormFactor>";
		}
	}
	
	
	public String toString() {
		return info;
	}	

}
