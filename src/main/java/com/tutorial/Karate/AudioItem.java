package com.tutorial.Karate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of audio that a player broadcast hands on, for example the one paused for an ad.
 */
public class AudioItem implements Parcelable
{
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem();
		}

		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
