/*
 * Describes one user as this client sees them: profile fields, friend and group membership, and
 * game-server details. Most instances come from the JSON constructor. It reads the profile from a
 * server object and then, for any uid other than -1, makes a second request through ComFactory to
 * fill the game fields. initValueByFriend and setGameInfos copy values from a User instead.
 * Several getters turn null or placeholder strings into empty text or fixed labels, and equals
 * identifies a user by the pair of uid and fid.
 */
package com.nd.android.u.uap.bean;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.manager.ComFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

	private static final String TAG = "UserInfo";

	private static final long serialVersionUID = 1L;

	private String id;
	protected long uid;
	protected long fid;// 好友ID
	protected String addresslist;
	protected int direction; // 方向
	protected String comment;// 备注信息
	protected String remark;// 备注信息
	protected String dateline;
	protected String username; // 用户名称
	protected String nickname; // 用户昵称
	protected String realname;// 真实名称
	protected String resideprovince;// 省份
	protected String residecity;// 城市
	protected String checkcode;
	protected String sex; // 性别
	protected String sign; // 个性签名
	protected int gid;// 组ID
	private String age;
	private String uniquename;
	protected String grouptitle; // 组名称
	protected String imageUrl; // 头像路径
	protected int sysavatar;
	protected int isgetall;

	protected long friend_updatetime; // 好友更新时间

	


	private Date time;

	// group打包
	protected List<String[]> groupList;

	/**
	 * Holds one of the constants below, set by the two-argument JSON constructor or by setType; it
	 * stays 0 when neither was used.
	 */
	private int type;

	/**
	 * Values meant for type; neither the constructor nor setType checks an int against them.
	 */
	public final static int STRANGERTYPE = 1;
	public final static int FRIENDTYPE = 2;
	public final static int BLACKTYPE = 3;
	public final static int RECENTCONTACTTYPE = 4;
	public final static int MYSELF = 5;

	public UserInfo() {
		super();
	}

	public UserInfo(JSONObject obj, int type) throws JSONException {
		this(obj);
		this.type = type;

	}

	public UserInfo(JSONObject obj) throws JSONException {

		// Resolves fid in three steps: the friendid key, then fid when friendid is absent, then
		// uid when the result is still 0. For {"friendid":0,"uid":7}, the first step yields 0 and
		// the last sets fid to 7.
		this.uid = JSONObjecthelper.getLong(obj, "uid");
		this.fid = JSONObjecthelper.getLong(obj, "friendid");

		if (!obj.has("friendid") && obj.has("fid")) {
			this.fid = JSONObjecthelper.getLong(obj, "fid");
		}

		if (fid == 0) {
			this.fid = JSONObjecthelper.getLong(obj, "uid");
		}

		this.addresslist = JSONObjecthelper.getString(obj, "addresslist");
		this.direction = JSONObjecthelper.getInt(obj, "direction");
		this.comment = JSONObjecthelper.getString(obj, "comment");
		this.remark = JSONObjecthelper.getString(obj, "remark");
		this.dateline = JSONObjecthelper.getString(obj, "dateline");
		this.username = JSONObjecthelper.getString(obj, "username");
		this.nickname = JSONObjecthelper.getString(obj, "nickname");
		this.realname = JSONObjecthelper.getString(obj, "realname");
		this.resideprovince = JSONObjecthelper
				.getString(obj, "resideprovince");
		this.residecity = JSONObjecthelper.getString(obj, "residecity");
		this.checkcode = JSONObjecthelper.getString(obj, "checkcode");
		this.sex = JSONObjecthelper.getString(obj, "sex");
		this.sign = JSONObjecthelper.getString(obj, "sign");
		this.gid = JSONObjecthelper.getInt(obj, "gid");
		this.age = JSONObjecthelper.getString(obj, "age");
		this.uniquename = JSONObjecthelper.getString(obj, "uniquename");
		this.grouptitle = JSONObjecthelper.getString(obj, "grouptitle");
		this.sysavatar = JSONObjecthelper.getInt(obj, "sysavatar");

		// groupList stays null when the key is missing or the array is empty. Each element becomes
		// a two-entry array of gid text and group title. gid is overwritten on every pass, so it
		// ends up holding the last group's id, not the top-level gid read above.
		if (obj.has("group")) {
			JSONArray groupArr = obj.getJSONArray("group");
			if (null != groupArr && groupArr.length() != 0) {
				int len = groupArr.length();
				groupList = new ArrayList<String[]>();
				for (int i = 0; i < len; i++) {
					String[] array = new String[2];
					JSONObject json = groupArr.getJSONObject(i);
					array[0] = JSONObjecthelper.getString(json, "gid");
					this.gid = JSONObjecthelper.getInt(json, "gid");
					array[1] = JSONObjecthelper.getString(json, "grouptitle");
					groupList.add(array);
				}
			}
		}
		
		// Fetches the game fields for this uid using the global circleId, reading only the data
		// sub-object. On any of the three HTTP exceptions, the trace is printed and construction
		// still completes, leaving the game fields at their defaults.
		if (uid != -1) {
			try {
				JSONObject jsonObject = ComFactory.getInstance()
						.getGameServerCom()
						.getUserCinfoByCid(String.valueOf(uid), GlobalVariable.getInstance().circleId );
				if(jsonObject != null){
					JSONObject jobj = JSONObjecthelper.getJSONObject(jsonObject, "data");
					if(jobj != null){
						gameVer    = JSONObjecthelper.getString(jobj, "gameVer");
						gameLargeArea    = JSONObjecthelper.getString(jobj, "gameLargeArea");
						gameServer    = JSONObjecthelper.getString(jobj, "gameServer");
						gameVerId    = JSONObjecthelper.getInt(jobj, "gameVerId");
						gameLargeAreaId    = JSONObjecthelper.getInt(jobj, "gameLargeAreaId");
						gameServerId    = JSONObjecthelper.getInt(jobj, "gameServerId");
					}
					
				}
			} catch (HttpAuthException e) {
				e.printStackTrace();
			} catch (HttpServerException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Copies profile fields from a User. comment, addresslist, gid, grouptitle, imageUrl, the
	 * group list and the game fields keep their current values.
	 */
	public void initValueByFriend(User user) {
		this.uid = user.getUid();
		this.fid = user.getFid();
		this.username = user.getUsername();
		this.nickname = user.getNickname();
		this.realname = user.getRealname();
		this.uniquename = user.getUniquename();
		this.remark = user.getRemark();
		this.sign = user.getSign();
		this.sex = user.getSex();
		this.residecity = user.getResidecity();
		this.resideprovince = user.getResideprovince();
		this.dateline = user.getDateline();
		this.sysavatar = user.getSysavatar();
		this.direction = user.getDirection();
	}
	
	//状态
	protected String gameVer;
	//大区
	protected String gameLargeArea;
	//服务区
	protected String gameServer;
	
	protected int gameVerId;
	
	protected int gameLargeAreaId;
	
	protected int gameServerId;
	
	//===gamerid set get start
	public int getGameVerId() {
		return gameVerId;
	}

	public void setGameVerId(int gameVerId) {
		this.gameVerId = gameVerId;
	}

	public int getGameLargeAreaId() {
		return gameLargeAreaId;
	}

	public void setGameLargeAreaId(int gameLargeAreaId) {
		this.gameLargeAreaId = gameLargeAreaId;
	}

	public int getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(int gameServerId) {
		this.gameServerId = gameServerId;
	}
	//===gamerid set get end
	
	public void setGameInfos(User user, JSONObject obj) throws JSONException{
		if(obj != null){
			JSONObject jobj = JSONObjecthelper.getJSONObject(obj, "data");
			if(jobj != null){
				user.gameVer = JSONObjecthelper.getString(jobj, "gameVer");
				user.gameLargeArea = JSONObjecthelper.getString(jobj, "gameLargeArea");
				user.gameServer = JSONObjecthelper.getString(jobj, "gameServer");
				user.gameVerId = JSONObjecthelper.getInt(jobj, "gameVerId");
				user.gameLargeAreaId = JSONObjecthelper.getInt(jobj, "gameLargeAreaId");
				user.gameServerId = JSONObjecthelper.getInt(jobj, "gameServerId");
			}
		}
	}

	public String getAge() {
		return age;

	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUniquename() {
		return uniquename;
	}

	public void setUniquename(String uniquename) {
		this.uniquename = uniquename;
	}

	/**
	 * Boxes uid as a Long; equals compares these boxed values with Long.equals.
	 */
	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}
	
	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public long getFriend_updatetime() {
		return friend_updatetime;
	}

	public void setFriend_updatetime(long friendUpdatetime) {
		friend_updatetime = friendUpdatetime;
	}

	/**
	 * Returns empty text for null, empty or "0", so callers never get null.
	 */
	public String getAddresslist() {
		if (addresslist == null || "".equals(addresslist) || "0".equals(addresslist)) {
			return "";
		}
		else {
			return addresslist;
		}
	}

	public void setAddresslist(String addresslist) {
		this.addresslist = addresslist;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Maps null and the literal "null" to empty text; an empty remark passes through unchanged.
	 */
	public String getRemark() {
	    if (remark == null || "null".equals(remark)) {
	        return "";
	    } else {
	        return remark;
	    }
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getUsername() {
		return username;
	}
	
	/**
	 * Names of length len or less come back whole. Longer ones are cut to len characters with ".."
	 * appended, so nickname "abcdefg" with len 5 gives "abcde..". Any len below 4 skips
	 * truncation, and null or empty nicknames are returned as they are.
	 */
	public String getNickname(int len) {
		
		if (len < 4){
			return nickname;
		}

		if ( nickname != null && !nickname.equals("")) {
			if (nickname.length() <= len){
				return nickname;
			}
			else {
				return nickname.substring(0, len) + "..";
			}
				
		} else {
			return nickname;
		}
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public List<String[]> getGroupList() {
		return groupList;
	}

	public void setGroupList(List groupList) {
		this.groupList = groupList;
	}
	
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getResideprovince() {
		return resideprovince;
	}

	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}

	public String getResidecity() {
		return residecity;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	/**
	 * Reads the stored code: null, empty or "0" gives the first label and "1" the second. Every
	 * other value, including unexpected codes, gives the third.
	 */
	public String getSex() {

		
		if (sex == null || sex.equals("0") || sex.equals("")) {
			return "保密";
		} else if (sex.equals("1")) {
			return "男";
		} else {
			return "女";
		}
			
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Never returns null.
	 */
	public String getSign() {
		if (sign == null) {
			return "";
		} else {
			return sign;
		}

	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGrouptitle() {
		return grouptitle;
	}

	public void setGrouptitle(String grouptitle) {
		this.grouptitle = grouptitle;
	}

	/**
	 * Two users match when both fid and uid are equal; all other fields, including type, are
	 * ignored.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof UserInfo) {
			UserInfo friendTemp = (UserInfo) o;
			if (friendTemp.getFid() == getFid()
					&& friendTemp.getUid().equals(getUid())) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Prefers remark unless it is null, empty or "null", and otherwise returns nickname, which may
	 * be null. Unlike getRemark, an empty remark falls through to nickname here.
	 */
	public String getRemarkOrNickName(){
		if ( remark != null && !remark.equals("") && !remark.equals("null") )
			return remark;
		else
			return nickname;	

	}
	public int getSysavatar() {
        return sysavatar;
    }
    public void setSysavatar(int sysavatar) {
        this.sysavatar = sysavatar;
    }
    public int getIsgetall() {
        return isgetall;
    }
    public void setIsgetall(int isgetall) {
        this.isgetall = isgetall;
    }
    public String getGameVer() {
		return gameVer;
	}

	public void setGameVer(String gameVer) {
		this.gameVer = gameVer;
	}

	public String getGameLargeArea() {
		return gameLargeArea;
	}

	public void setGameLargeArea(String gameLargeArea) {
		this.gameLargeArea = gameLargeArea;
	}

	public String getGameServer() {
		return gameServer;
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}

}
