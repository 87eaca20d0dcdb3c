package com.nd.android.u.chat.message;

import java.util.Date;

/**
 * 说话
 *
 */
public class DetailEntity {
	// 我
	public final static int FRIEND = 0;
	// 他
	public final static int GROUP = 1;
	
	/* 头像url*/
	private String imgUrl;
	/*是否是我发送的消息 */
	private boolean isMySay;
	/* 消息内容 */
	private ImsMessage msg;
	/* 发送时间*/
	private Date date;
    /* 此消息的上一条消息的发送时间*/
    private Date preDate;
	/* 谁说，此时的situation为发消息的时候已经定义了之后便不再改变该状态*/
	private int whoSay;
	/* 展现状态，第一条消息显示的是展现状态，为了显示下面的横线*/
	private int showType;
	/*消息是否发送成功*/
	private boolean msgState = true;
	
	/* 生成的ID*/
	private String generateId;

	
	/**
	 * The no-arg form leaves date and msg null, and msgState still starts as true.
	 */
	public DetailEntity(){
		
	}
	
	/**
	 * 构造函数
	 * 
	 * @param date
	 * @param msg
	 * @param whoSay
	 *            说话的人
	 */
	public DetailEntity(Date date, ImsMessage msg, int whoSay) {
		this.date = date;
		this.msg = msg;
		this.whoSay = whoSay;
	}

    /**
     * Falls back to date and caches it. A later setDate no longer changes the result. It stays
     * null while date is null.
     */
    public Date getPreDate() {
        if(null == preDate){
            preDate = date;
        }
        return preDate;
    }

    public void setPreDate(Date preDate) {
        this.preDate = preDate;
    }

    public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isMySay() {
		return isMySay;
	}

	public void setMySay(boolean isMySay) {
		this.isMySay = isMySay;
	}

	public ImsMessage getMsg() {
		return msg;
	}

	public void setMsg(ImsMessage msg) {
		this.msg = msg;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getWhoSay() {
		return whoSay;
	}

	public void setWhoSay(int whoSay) {
		this.whoSay = whoSay;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public boolean isMsgState() {
		return msgState;
	}

	public void setMsgState(boolean msgState) {
		this.msgState = msgState;
	}

	public String getGenerateId() {
		return generateId;
	}

	public void setGenerateId(String generateId) {
		this.generateId = generateId;
	}

	

}
