/*
 * Base class for every payload here. It holds eight string fields that each subclass sends in
 * addition to its own fields, because Gson includes superclass fields. It implements JsonEntity,
 * so every subclass is a JsonEntity too.
 */
package com.norlevik.utils.sync.model;

public abstract class JsonDefault implements JsonEntity {
	
		/**
		 * Under Gson's default naming, the keys are exactly these field names, with their case:
		 * "pSv", "ID", "OP", "GeoLocation", "UserAgent" and "AppChave".
		 */
		private String deviceId, userId, pSv, ID, OP, 
		GeoLocation, UserAgent, AppChave;

	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getpSv() {
		return pSv;
	}
	
	public void setpSv(String pSv) {
		this.pSv = pSv;
	}
	
	public String getID() {
		return ID;
	}
	
	public void setID(String iD) {
		ID = iD;
	}
	
	public String getOP() {
		return OP;
	}
	
	public void setOP(String oP) {
		OP = oP;
	}
	
	public String getGeoLocation() {
		return GeoLocation;
	}
	
	public void setGeoLocation(String geoLocation) {
		GeoLocation = geoLocation;
	}
	
	public String getUserAgent() {
		return UserAgent;
	}
	
	public void setUserAgent(String userAgent) {
		UserAgent = userAgent;
	}
	
	public String getAppChave() {
		return AppChave;
	}
	
	public void setAppChave(String appChave) {
		AppChave = appChave;
	}

}
