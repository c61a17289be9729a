/*
 * Holds one release entry from the update manifest and fills itself from a JSON object. It is
 * Serializable so that VersionUpdater can pass it to the main thread inside a Message Bundle.
 */
package com.prirarix.egapp.com.util.update;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//存放应用的版本信息，以及解析JSON形式的版本信息
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String TAG = "VersionInfo";
	//更新版本号
	private int versionCode;
	//更新版本名称
	private String versionName;
	//更新描述
	private String description;
	//更新下载地址
	private String downPath;
	
	/**
	 * Reads versionCode, versionName, downPath and description in that order. A missing or
	 * mistyped key throws JSONException, which is only logged, so that field and every later one
	 * keep their earlier values (0 or null on a new object).
	 */
	public void initFromJSON(JSONObject obj){
		
		try {
			this.setVersionCode(obj.getInt("versionCode"));
			this.setVersionName(obj.getString("versionName"));
			this.setDownPath(obj.getString("downPath"));
			this.setDescription(obj.getString("description"));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());  
		}
	};
	
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDownPath() {
		return downPath;
	}
	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
