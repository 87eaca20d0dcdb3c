/*
 * Holds one head image key: the user's uid, the image url and a gray flag. It also derives the
 * local cache file name from them. HeadImageManager keys its memory cache by this object, so
 * equals and hashCode decide when two requests share one cached bitmap. The object moves between
 * components as a Parcel or by Java serialization.
 */
package com.nd.android.u.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HeadImage implements Parcelable, Serializable{

	private static final long serialVersionUID = 1L;

	private long uid;

    private boolean gray;

    private String url;

    public HeadImage() {
    }

    public HeadImage(long uid, String url, boolean gray) {

        this.uid = uid;
        this.url = url;
        this.gray = gray;
    }

    public long getUid() {
        return uid;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	/**
	 * Takes an int, so uids beyond the int range can only be set through the constructor.
	 */
	public void setId(int uid) {
		this.uid = uid;
	}

	public boolean isGray() {
        return gray;
    }

    /**
     * Uses ImageManager.getMd5 of the url when the url is non-empty, and otherwise the uid plus
     * ".png"; for example uid 42 with a null or empty url gives "42.png".
     */
    public String getFileName() {
        String hashedUrl = uid + ".png";
        if (url != null && !"".equals(url)) {
            hashedUrl = ImageManager.getMd5(url);
        }
        return hashedUrl;
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the uid and ignores gray and url, so the gray and colour
        // keys of one uid land in the same bucket and equals separates them.
        return (int) uid;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HeadImage) {
            HeadImage rhs = (HeadImage) o;
            // A null url makes this false, so a key without a url never matches any cache entry.
            return (uid == rhs.uid && gray == rhs.gray && url != null && url.equals(rhs.getUrl()));
        }
        return false;
    }


	@Override
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("uid="+uid);
		strbuf.append(",gray="+gray);
		strbuf.append(",url="+url);
		return strbuf.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (uid, url, then gray as 1 or 0) must match the read order in
		// createFromParcel.
		dest.writeLong(uid);
		dest.writeString(url);
		if(gray)
		{
			dest.writeInt(1);
		}
		else
		{
			dest.writeInt(0);
		}
	}
	
	public static final Parcelable.Creator<HeadImage> CREATOR= new Creator<HeadImage>()
	{
		@Override
		public HeadImage createFromParcel(Parcel source) {
			HeadImage p = new HeadImage();
			p.uid=source.readLong();
			p.url= source.readString();
			if (source.readInt() == 1) {
				p.gray = true;
			}
			else
			{
				p.gray = false;
			}
			return p;
		}

		@Override
		public HeadImage[] newArray(int size) {
			return null;
		}
	};

	
}
