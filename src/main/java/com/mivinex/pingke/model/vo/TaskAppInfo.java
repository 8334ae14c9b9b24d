/*
 * Carries an offer-wall task app between Android components as a Parcelable. All five fields are
 * strings, written to and read from the parcel in one fixed order.
 */
package com.mivinex.pingke.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

/** An offer-wall task app: its package, the points it gives, and its install record. */
public class TaskAppInfo implements Parcelable {

	public String packageName;
	public String points;
	public String orderId;
	public String installTime;
	public String status;

	/**
	 * CREATOR needs this constructor: it builds an empty instance, then fills each field from the
	 * parcel.
	 */
	public TaskAppInfo() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel exactly: packageName, points, orderId,
		// installTime, status. Reordering either side shifts every field into the wrong one.
		dest.writeString(packageName);
		dest.writeString(points);
		dest.writeString(orderId);
		dest.writeString(installTime);
		dest.writeString(status);
	}

	public static final Creator<TaskAppInfo> CREATOR = new Creator<TaskAppInfo>() {
		@Override
		public TaskAppInfo createFromParcel(Parcel in) {
			TaskAppInfo info = new TaskAppInfo();
			info.packageName = in.readString();
			info.points = in.readString();
			info.orderId = in.readString();
			info.installTime = in.readString();
			info.status = in.readString();
			return info;
		}

		@Override
		public TaskAppInfo[] newArray(int size) {
			return new TaskAppInfo[size];
		}
	};
}
