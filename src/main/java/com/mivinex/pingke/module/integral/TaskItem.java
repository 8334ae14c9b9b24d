package com.mivinex.pingke.module.integral;

import android.graphics.Bitmap;

import xm.w.ts.os.df.AppSummaryObject;

/** An offer of the offer wall with its icon, or one step of an offer's task with its points. */
class TaskItem {

	int status;
	String text;
	int points;
	private AppSummaryObject ad;
	Bitmap icon;

	TaskItem() {
	}

	TaskItem(int status, String text, int points) {
		this.status = status;
		this.text = text;
		this.points = points;
	}

	AppSummaryObject getAd() {
		return ad;
	}

	void setAd(AppSummaryObject ad) {
		this.ad = ad;
	}

	void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
