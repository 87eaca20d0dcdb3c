/*
 * Extends UserInfo with personal details read from the same JSON object, and chooses a name to
 * display. The JSON constructor lets the superclass read its part of the object first, then reads
 * each extra key through JSONObjecthelper. astro and zodiac are the only keys read conditionally.
 */
package com.nd.android.u.uap.bean;

import com.nd.android.u.helper.JSONObjecthelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full profile of a user: UserInfo plus the personal details edited on the profile screen.
 */
public class User extends UserInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * The birth date is held as three separate strings, not as one Date.
	 */
	private String birthyear;
	private String birthmonth;
	private String birthday;
	private String blood;
	private String astro;
	private String zodiac;
	private String email;
	private String homepage;
	private String mobile;
	private String telephone;
	private String school;
	private int isactive;

	/**
	 * Leaves every extra field null and isactive 0, ready to be filled through the setters.
	 */
	public User() {
		super();
	}

	public User(JSONObject obj) throws JSONException {
		// The inherited fields come from the same object through UserInfo's constructor, and a
		// JSONException thrown there stops construction.
		super(obj);
		birthyear = JSONObjecthelper.getString(obj, "birthyear");
		birthmonth = JSONObjecthelper.getString(obj, "birthmonth");
		birthday = JSONObjecthelper.getString(obj, "birthday");
		blood = JSONObjecthelper.getString(obj, "blood");
		// Indexes into the display arrays; null while unset, as the profile screen reads them
		astro = obj.has("astro") ? JSONObjecthelper.getString(obj, "astro") : null;
		zodiac = obj.has("zodiac") ? JSONObjecthelper.getString(obj, "zodiac") : null;
		email = JSONObjecthelper.getString(obj, "email");
		homepage = JSONObjecthelper.getString(obj, "homepage");
		mobile = JSONObjecthelper.getString(obj, "mobile");
		telephone = JSONObjecthelper.getString(obj, "telephone");
		school = JSONObjecthelper.getString(obj, "school");
		// isactive has a getter but no setter, so after construction it holds only the JSON value,
		// or 0 when the no-arg constructor was used.
		isactive = JSONObjecthelper.getInt(obj, "isactive");
	}

	/** Remark, else nickname, else username, else the fid as text. */
	public String getDisplayName() {
		String remark = getRemark();
		// Example: with remark "" and nickname "nick", the result is "nick"; with remark, nickname
		// and username all empty and fid 42, the result is "42".
		if (!"".equals(remark)) {
			return remark;
		} else if (nickname != null && !"".equals(nickname)) {
			return nickname;
		} else if (username != null && !"".equals(username)) {
			return username;
		}
		return fid + "";
	}

	public String getBirthyear() {
		return birthyear;
	}

	public void setBirthyear(String birthyear) {
		this.birthyear = birthyear;
	}

	public String getBirthmonth() {
		return birthmonth;
	}

	public void setBirthmonth(String birthmonth) {
		this.birthmonth = birthmonth;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBlood() {
		return blood;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getAstro() {
		return astro;
	}

	public void setAstro(String astro) {
		this.astro = astro;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public int getIsactive() {
		return isactive;
	}
}
