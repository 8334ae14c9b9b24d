package com.mivinex.plugin.call.model.vo;

/** One call as the call screen shows it. */
public class CallInfoDetail {
	public String imagePath;
	public String packageName;
	public String type;
	public String label;
	public String description;
	public String contactName;
	public String number;
	public String area;
	public boolean isIncoming;
}
