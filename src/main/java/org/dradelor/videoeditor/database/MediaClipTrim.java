/*
 * Carries one clip's trim window (duration, start and end time) across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor must handle the three ints in the same order, and the
 * bitmap is never parceled.
 */
package org.dradelor.videoeditor.database;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaClipTrim implements Parcelable {
	/**
	 * Not written by writeToParcel, so an instance rebuilt through CREATOR has a null bitmap.
	 */
	public Bitmap bitmap;
	public int duration = 0;
	public int startTime = 0;
	public int endTime = 0;
	public  MediaClipTrim()
    {
		
    }

	 public MediaClipTrim(Parcel in)
	 {
		 // The reads must match the write order in writeToParcel (duration, startTime, endTime),
		 // or values land in the wrong fields.
		 this.duration = in.readInt();
		 this.startTime = in.readInt();
		 this.endTime = in.readInt();
	 }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.duration);
		dest.writeInt(this.startTime);
		dest.writeInt(this.endTime);
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<MediaClipTrim> CREATOR = new Parcelable.Creator<MediaClipTrim>()
	{  
		public MediaClipTrim createFromParcel(Parcel in)
	    {  
			return new MediaClipTrim(in);  
		}  
		  
		public MediaClipTrim[] newArray(int size)
		{  
			return new MediaClipTrim[size];  
		}  
	};
	
}
