package com.mivinex.plugin.call.model.vo;

/** What the plug-in knows about a number: its picture and labels. */
public class PhoneInfo {
	public String imagePath;
	public String packageName;
	public String type;
	public String label;
	public String description;
}
