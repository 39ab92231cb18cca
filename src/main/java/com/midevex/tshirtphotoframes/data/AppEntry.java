/*
 * Mutable record of one app's name, app URL and image URL, filled field by field through setters
 * by the parsers; unset fields stay null.
 */
package com.midevex.tshirtphotoframes.data;

public class AppEntry {
	private String appName,appUrl,imgUrl;
	
	public String getAppName() {
		return appName;
	}
	
	public String getAppUrl() {
		return appUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	
	
}
