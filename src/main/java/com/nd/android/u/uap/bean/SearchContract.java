/*
 * Holds one contact picked in a search: name fields, a note, phone numbers, a group id and a
 * checked flag. getDisplayName and getComment pick a label from whichever name fields are filled,
 * and getRelTelePhone chooses between the two numbers. Instances cross Android components as a
 * Parcelable.
 */
package com.nd.android.u.uap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchContract implements Parcelable {
	private String username;
	private String nickname; // 用户昵称

	private String note;// 备注信息

	private int fgid; // 组ID
	private long fid;
	private String signature; // 个性签名
	
    private long contactId;
    private long photoId;
    private String telephone;
    private String mobilephone;
	
	private boolean isChecked;
	
	public SearchContract(){
		
	}
	/**
	 * Fills only the id, photo, phone and name fields. Note, fid, fgid and mobilephone keep their
	 * defaults.
	 */
	public SearchContract(long id, String firstname, String nicknamename, String phoneNumber,
			long photoId) {
		this.contactId = id;
		this.photoId = photoId;
		this.telephone = phoneNumber;
		this.username = firstname;
		this.nickname = nicknamename;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public int getFgid() {
		return fgid;
	}

	public void setFgid(int fgid) {
		this.fgid = fgid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Falls through note, nickname and username, skipping null or empty ones, and ends with fid as
	 * text. With all three empty and fid 42, it returns "42".
	 */
	public String getDisplayName() {
		if (note != null && !"".equals(note)){
			return note;
		}
		else if (nickname != null && !"".equals(nickname))
			return nickname;
		else if (username != null && !"".equals(username)){
			return username;
		}
		else{
			return fid + "";
		}
		
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The copy takes telephone from getRelTelePhone, so a contact with only a mobile number yields
	 * a clone whose telephone holds that number. contactId, photoId, mobilephone and isChecked
	 * stay at their defaults.
	 */
	public SearchContract cloneContract() {
		SearchContract temp = new SearchContract();
		temp.setFgid(fgid);
		temp.setUsername ( username );
		temp.setNote( note );
        temp.setNickname( nickname );
		temp.setFid(fid);
		temp.setSignature(signature);
		temp.setTelephone(getRelTelePhone());
		return temp;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
    
  public String getTelephone() {
        return telephone;
    }
    public String getMobilephone() {
        return mobilephone;
    }
    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
	/**
	 * Treats null, empty and the literal text "null" as missing, then falls back to mobilephone,
	 * which may itself be null.
	 */
	public String getRelTelePhone(){
    	if (telephone != null && !telephone.equals("") && !telephone.equals("null"))
    		return telephone;
    	else
    		return mobilephone;
    }
    
    public String getComment(){
    	if (note != null && !note.equals("") && !note.equals("null"))
    		return note;
    	else
    		return nickname;
    }
    
    
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(nickname);
		dest.writeString(mobilephone);
		dest.writeLong(fid);
		dest.writeInt(isChecked ? 1:0);
	}
	
	public static final Parcelable.Creator<SearchContract> CREATOR = new Parcelable.Creator<SearchContract>() {  
		public SearchContract createFromParcel(Parcel in) {  
            return new SearchContract(in);  
        }  
  
        public SearchContract[] newArray(int size) {  
            return new SearchContract[size];  
        }  
    };
    
    private SearchContract(Parcel in) {
    	username = in.readString();
    	nickname = in.readString();
    	mobilephone = in.readString();
    	fid = in.readLong();
    	int ischeck = in.readInt();
    	isChecked = (ischeck == 1);
	} 
}
