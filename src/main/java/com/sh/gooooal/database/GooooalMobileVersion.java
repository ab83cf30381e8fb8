/*
 * Holds one app version record, with name, code, update time, url, force and latest flags, log,
 * note and size, all as strings. fromJson fills it from the "MobileVersion" array of a JSON reply.
 */
package com.sh.gooooal.database;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooooalMobileVersion {
	private String versionName;
	private String versionCode;
	private String updateTime;
	private String versionUrl;
	/**
	 * Flags such as isForceUpdate and isLatest keep the raw strings of the reply; nothing here
	 * turns them into booleans.
	 */
	private String isForceUpdate;
	private String isLatest;
	private String versionLog;
	private String note;
	private String apkSize;
	/**
	 * Key names that fromJson uses to read each field from an array element.
	 */
	public static final String VERSION_NAME = "versionName";
	public static final String VERSION_CODE = "versionCode";
	public static final String UPDATE_TIME = "updateTime";
	public static final String VERSION_URL = "versionUrl";
	public static final String IS_FORCE_UPDATE = "isForceUpdate";
	public static final String IS_LATEST = "isLatest";
	public static final String VERSION_LOG = "versionLog";
	public static final String NOTE = "note";
	public static final String APK_SIZE = "apkSize";

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(String isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public String getIsLatest() {
		return isLatest;
	}

	public void setIsLatest(String isLatest) {
		this.isLatest = isLatest;
	}

	public String getVersionLog() {
		return versionLog;
	}

	public void setVersionLog(String versionLog) {
		this.versionLog = versionLog;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	/**
	 * Every array element writes into the same object, so with two elements the second's values
	 * win. An empty array returns an object with all fields null. A missing array, a missing key
	 * or a non-object element returns null, even after earlier elements were read.
	 */
	public static GooooalMobileVersion fromJson(JSONObject jsonObject) {
		GooooalMobileVersion mobileVersion = new GooooalMobileVersion();
		try {
			JSONArray js = jsonObject.getJSONArray("MobileVersion");
			for (int i = 0; i < js.length(); i++) {
				JSONObject obj = js.getJSONObject(i);
				mobileVersion.setVersionName(obj.getString(VERSION_NAME));
				mobileVersion.setVersionCode(obj.getString(VERSION_CODE));
				mobileVersion.setUpdateTime(obj.getString(UPDATE_TIME));
				mobileVersion.setVersionUrl(obj.getString(VERSION_URL));
				mobileVersion
						.setIsForceUpdate(obj.getString(IS_FORCE_UPDATE));
				mobileVersion.setIsLatest(obj.getString(IS_LATEST));
				mobileVersion.setVersionLog(obj.getString(VERSION_LOG));
				mobileVersion.setNote(obj.getString(NOTE));
				mobileVersion.setApkSize(obj.getString(APK_SIZE));
			}
			return mobileVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
