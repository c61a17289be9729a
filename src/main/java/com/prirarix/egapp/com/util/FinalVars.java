/*
 * Shared constants: the version manifest address and the folder name used for downloaded packages.
 */
package com.prirarix.egapp.com.util;

public class FinalVars {
	public static final String VERSION_UPDATE_URL = "http://updates.example/eg/app/EG-APP-VERSION.json";
	public static final String SCD_APP_PATH = "com.prirarix.egapp";
}
