/*
 * Holds a group of app settings as plain public fields with matching getters and setters; nothing
 * is checked or derived, so callers may use the fields directly or through the accessors.
 */
package com.valvilio.entity;

public class AppSynres {
	public String welcomepager;
	public int delaytime;
	/**
	 * The array is stored and returned as given, so a caller that changes it later changes what
	 * this object holds.
	 */
	public String[] guidelist;
	public int version;
	public String sharetext;
	public String sharetitle;
	public String getWelcomepager() {
		return welcomepager;
	}
	public void setWelcomepager(String welcomepager) {
		this.welcomepager = welcomepager;
	}
	public int getDelaytime() {
		return delaytime;
	}
	public void setDelaytime(int delaytime) {
		this.delaytime = delaytime;
	}
	public String[] getGuidelist() {
		return guidelist;
	}
	public void setGuidelist(String[] guidelist) {
		this.guidelist = guidelist;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getSharetext() {
		return sharetext;
	}
	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}
	public String getSharetitle() {
		return sharetitle;
	}
	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}
	
}
