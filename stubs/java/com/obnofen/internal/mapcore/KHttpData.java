// Stand-in for the native map core's HTTP request record: the engine asks the Java side to fetch
// a URL (optionally posting data) and reads the answer back from it.
package com.obnofen.internal.mapcore;

import android.os.Parcel;
import android.os.Parcelable;

public class KHttpData implements Parcelable {
	public int id;
	public String url;
	public byte[] postData;
	public volatile byte[] response;
	/** 0 pending, 1 done, -1 failed, -2 closed */
	public volatile int status;

	public KHttpData(int id, String url, byte[] postData) {
		this.id = id;
		this.url = url;
		this.postData = postData;
	}

	protected KHttpData(Parcel in) {
		id = in.readInt();
		url = in.readString();
		postData = in.createByteArray();
		response = in.createByteArray();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(url);
		dest.writeByteArray(postData);
		dest.writeByteArray(response);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<KHttpData> CREATOR = new Creator<KHttpData>() {
		@Override
		public KHttpData createFromParcel(Parcel in) {
			return new KHttpData(in);
		}

		@Override
		public KHttpData[] newArray(int size) {
			return new KHttpData[size];
		}
	};
}
