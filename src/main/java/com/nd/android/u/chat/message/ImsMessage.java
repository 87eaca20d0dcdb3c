/*
 * Chat message model that carries text, an optional list of images, a font format and audio
 * details, together with sender, recipient and group data inherited from BaseMessage. Group,
 * department and class IDs are parsed from the inherited groupKey and groupType on first request
 * and cached, with -1 marking "not parsed yet". Parsing a received message and building its
 * notification text are left to AnalyMessageHelper. toString rebuilds the wire form from text, the
 * image block and the font format. Audio duration is read from a file on first request and cached.
 */
package com.nd.android.u.chat.message;

import android.net.Uri;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.audio.AudioFileNotFoundException;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.MD5Arithmetic;
import com.nd.android.u.chat.utils.TextHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IMS消息，序列化格式为：文本 + &<img>图片列表<img>& + &<fmt>字体格式<fmt>&
 */
public class ImsMessage extends BaseMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** 附件上传URL */
	private String uploadUrl;

	/** 音频文件 */
	private String audioUrl;

	/** 文件上传URL用户键 */
	private String fkey;

	/** 文本+图片 */
	private String text = "";
	/** 消息类型 */
	private int messageType;

	/**使用工具类生成的唯一标识符，用于发送文字短信是、发送信息在短信记录表中查询数据*/
	private String generateId;

	/** 信息分类 */
	private int msgclassify;

	/** 图片信息 */
	private List<ImageMessage> imagemsgList;

	/** 字体格式用于发送信息使用 */
	private FontFormat fmt;

	/** 语音文件地址，用于发送信息使用 */
	private String audioFileName;

	/* 描述信息，系统信息提示*/
	private String describeText = null;

	/* 发送时间*/
	private Date msgDate = null;

	/* 部门id*/
	private int deptid = -1;

	/* 班级id*/
	private int classid = -1;

	/* 班级类型*/
	private int classType = 0;

	// 系统消息
	private String sysMsgContent = null;

	private String filePath;

	// 音频文件时长，单位ms，-1为初始状态
	private int duration = -1;

	// 语音文件上传失败
	private boolean audioFault = false;

	// 是否为缩略图
	private boolean thumbnail;

	// 批转的uri，用于显示图片
	private transient Uri uri;

	// 上一个消息时间
	private Date preDate;
	
	/*消息的ID*/
	private long msgid;
	
	private int extraflag;

	/* 联系人*/
	private Contact contact;

	/* 群组id，由groupKey解析后缓存*/
	private long gid;

	/**
	 * 初始化ims消息类
	 */
	public ImsMessage()
	{
	}

	/**
	 * 初始化ims消息类
	 *
	 * @param text
	 * @param imagemsgs
	 * @param fmt
	 */
	public ImsMessage(String text, List<ImageMessage> imagemsgs, FontFormat fmt)
	{
		// The image list is kept by reference, so later changes to the caller's list show up here.
		this.text = text;
		this.imagemsgList = imagemsgs;

		this.setFmt(fmt);
	}

	public boolean isAudioFault() {
		return audioFault;
	}

	public void setUploadFault(boolean uploadFault) {
		this.audioFault = uploadFault;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String string) {
		this.audioUrl = string;
	}

	public String getAudioFileName() {
		return audioFileName;
	}

	public void setAudioFileName(String audioFileName) {
		this.audioFileName = audioFileName;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}


	/**
	 * When no previous date is set, falls back to the raw msgDate field rather than getMsgDate, so
	 * the result can still be null.
	 */
	public Date getPreDate() {
		if(null == preDate){
			preDate = msgDate;
		}
		return preDate;
	}

	public void setPreDate(Date preDate) {
		this.preDate = preDate;
	}

	/**
	 * Caches on first call: the inherited time is taken as seconds, so a time of 1 becomes 1000
	 * ms, and a zero time gives the current moment.
	 */
	public Date getMsgDate() {
		if(null != msgDate){
			return msgDate;
		}else if(msgDate == null && getTime() != 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(getTime()*1000L);
			msgDate = calendar.getTime();
		}else{
			msgDate = Calendar.getInstance().getTime();
		}
		return msgDate;
	}

	public void setMsgDate(Date msgDate) {
		this.msgDate = msgDate;
	}

	/**
	 * Chains to the three-argument constructor, so text, images and format are set before fkey.
	 */
	public ImsMessage(String text, List<ImageMessage> imagemsgs,
					  FontFormat fmt, String fkey)
	{
		this(text, imagemsgs, fmt);
		this.fkey = fkey;
	}

	public String getFkey()
	{
		return fkey;
	}

	public void setFkey(String fkey)
	{
		this.fkey = fkey;
	}

	public List<ImageMessage> getImagemsgList()
	{
		return imagemsgList;
	}

	public void setImagemsgList(List<ImageMessage> imagemsgList)
	{
		this.imagemsgList = imagemsgList;
	}

	public String getText()
	{
		// After clear(), text is null, so callers get "" instead.
		if (text == null)
		{
			return "";
		}
		// Drops "\r\n" only when its first occurrence is at the very end: "hi\r\n" becomes "hi",
		// but "a\r\nb\r\n" is returned unchanged.
		if (text.contains("\r\n") && text.indexOf("\r\n") == text.length() - 2)
		{
			return text.substring(0, text.length() - 2);
		}
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setFmt(FontFormat fmt)
	{
		this.fmt = fmt;
	}

	public int getMsgclassify() {
		return msgclassify;
	}

	public void setMsgclassify(int msgclassify) {
		this.msgclassify = msgclassify;
	}

	public FontFormat getFmt()
	{
		return fmt;
	}

	/**
	 * 解析格式化过的消息
	 */
	public void analyMessage()
	{
		// AnalyMessageHelper fills this message's fields from its formatted content.
		AnalyMessageHelper.getInstance().analyReceiveMessage(this);
	}

	/**
	 * 清除数据
	 */
	public void clear()
	{
		text = null;
		if (imagemsgList != null)
		{
			imagemsgList.clear();
		}
	}

	@Override
	public String toString()
	{
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(text);
		strbuf.append(imgMsgToStr());
		// The font part comes from FontFormat's static getString, not from the fmt field.
		strbuf.append(FontFormat.getString());
		return strbuf.toString();
	}

	public void addImgMsg(ImageMessage imgmsg)
	{
		if (imagemsgList == null)
		{
			imagemsgList = new ArrayList<ImageMessage>();
		}
		imagemsgList.add(imgmsg);
	}

	/**
	 * Two messages are equal when recipient, sender, time, group, department, class, class type
	 * and group flag all match; the text and images are not compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof BaseMessage)
		{
			ImsMessage base = (ImsMessage) obj;
			if (base.getToUid()==this.getToUid()&&base.getFromUid()==this.getFromUid()
					&&base.getTime()==this.getTime()
					&&base.getGid()==this.getGid()
					&&base.getDeptid()==this.getDeptid()
					&&base.getClassid()==this.getClassid()
					&&base.getClassType()==this.getClassType()
					&&base.getIsGroupMsg()==this.getIsGroupMsg())
				result = true;
		}
		return result;
	}

	public String imgMsgToStr()
	{
		// A null list gives ""; an empty list still gives "&<img><img>&"; null entries are
		// skipped.
		if (imagemsgList != null)
		{
			StringBuffer strbuf = new StringBuffer();
			strbuf.append("&<img>");
			Iterator<ImageMessage> iter = imagemsgList.iterator();
			while (iter.hasNext())
			{
				ImageMessage imgmsg = iter.next();
				if (imgmsg != null)
				{
					strbuf.append(imgmsg.toString());
				}
			}
			strbuf.append("<img>&");
			return strbuf.toString();
		}
		else
		{
			return "";
		}

	}

	/**
	 * 描述字符
	 *
	 * @return
	 */
	public String getDescribeText()
	{
		// Lazily runs the receive parser and then builds the notification text; a null result is
		// not cached, so both run again on the next call.
		if (describeText == null)
		{
			AnalyMessageHelper.getInstance().analyReceiveMessage(this);
			describeText = AnalyMessageHelper.getInstance().getNotifyMsgContent(
					this);
		}
		if (describeText == null || "".equals(describeText.trim()))
		{
			return "";
		}
		else
		{
			return describeText;
		}
	}

	/**
	 * 好友id，无论收到还是发送都需要！
	 * @return
	 */
	public long getFriendId(){
		// For type 100 the sender is always the friend; otherwise, when the current user
		// (ChatConfiguration.mUid) sent the message, the friend is the recipient.
		if(type == 100){
			return getFromUid();
		}else{
			/** 发送者ID */
			if (getFromUid() == ChatConfiguration.mUid)
			{
				return getToUid();
			}
			return getFromUid();
		}

	}

	/**
	 * 群组ID，群组消息判断
	 * @return
	 */
	public long getGid(){
		// A gid of 0 means "not cached", so a key such as "123" is parsed once and reused; a key
		// that is not all digits gives 0, and a digit string beyond the long range would throw
		// from parseLong.
		long g = 0;
		if(gid != 0){
			g = gid;
		}else if (groupKey!=null&&groupKey.matches("\\d+")) {
			g = Long.parseLong(groupKey);
			gid = g;
		}
		return g;
	}


	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 部门id
	 * @return
	 */
	public int getDeptid() {
		// Only a key matching "^\d+-d-\d+-u" with the department group type yields an ID, taken
		// from the digits before "-d": "12-d-5-u" gives 12. Every other case caches 0.
		if(deptid != -1){
			return deptid;
		}
		if(groupKey==null||"".equals(groupKey)){
			deptid = 0;
		}
		// compileDepartGroupType also sets classid and classType to 0 when it matches, so a later
		// getClassid returns 0 without parsing.
		if(compileDepartGroupType(groupKey)&&groupType==ChatGroup.getDepartGroupType()){
			int j = groupKey.indexOf("-d");
			if(j!=-1){
				String cid = groupKey.substring(0, j);
				deptid = Integer.valueOf(cid);
			}else{
				deptid = 0;
			}

		}else{
			deptid = 0;
		}
		return deptid;
	}

	public boolean isThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(boolean thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
	/**
	 * 获取班级id，从groupKey中解析
	 * @return
	 */
	public int getClassid(){
		// Parses only for the department group type; if neither class pattern matches, classid
		// stays -1 and is parsed again on every call.
		if(classid != -1){
			return classid;
		}
		if(groupKey==null||"".equals(groupKey)){
			classid = 0;
		}
		try{
		if(groupType==ChatGroup.getDepartGroupType()){
			if(compileClassGroupType(groupKey)){
				// "7-c-3-s" gives classid 7, taken from the text before "-c";
				// compileClassGroupType has already set deptid to 0.
				int j = groupKey.indexOf("-c");
				if(j!=-1){
					String cid = groupKey.substring(0, j);
					classid = Integer.valueOf(cid);
				}
			}else if(compileClassSubGroupType(groupKey)){
				// For "2-mt-45-c-9-s": j=1 gives classType 2, k=7, and the text between j+4 and k
				// gives classid 45.
				int j = groupKey.indexOf("-mt-");
				if(j!=-1){
					String classtype = groupKey.substring(0, j);
					classType = Integer.valueOf(classtype);
				}
				int k = groupKey.indexOf("-c-");
				if(j!=-1&&k!=-1&&j+4<k){
					String cid = groupKey.substring(j+4, k);
					classid = Integer.valueOf(cid);
				}
			}
		}else{
			classid = 0;
		}
		}catch(RuntimeException e){
			e.printStackTrace();
		}
		return classid;
	}

	/**
	 * The matches are anchored only at the start, so extra text after the matched prefix is
	 * allowed; on a match the other cached IDs are reset to 0.
	 */
	public boolean compileDepartGroupType(String msgGroupKey) {
		if (TextHelper.isEmpty(msgGroupKey))
			return false;
		Pattern pattern = Pattern.compile("^\\d+-d-\\d+-u");
		Matcher matcher = pattern.matcher(msgGroupKey);
		boolean b = matcher.find();
		if (b) {
			classid = 0;
			classType = 0;
		}
		return b;
	}

	public boolean compileClassGroupType(String msgGroupKey) {
		if (TextHelper.isEmpty(msgGroupKey))
			return false;
		Pattern pattern = Pattern.compile("^\\d+-c-\\d+-s");
		Matcher matcher = pattern.matcher(msgGroupKey);
		boolean b = matcher.find();
		if (b) {
			classType = 0;
			deptid = 0;
		}
		return b;
	}

	public boolean compileClassSubGroupType(String msgGroupKey) {
		if (TextHelper.isEmpty(msgGroupKey))
			return false;
		Pattern pattern = Pattern.compile("^[1-3]-mt-\\d+-c-\\d+-s");
		Matcher matcher = pattern.matcher(msgGroupKey);
		boolean b = matcher.find();
		if (b) {
			deptid = 0;
		}
		return b;
	}

	/**
	 * 班级类型
	 * @return
	 */
	public int getClassType(){
		// classType is set only as a side effect of getClassid, so parsing has to run first.
		if(classid == -1){
			getClassid();
		}
		return classType;
	}

	/**
	 * Built once and cached: a one-to-one message starts with the friend's comment from
	 * ObtainDetailProxy, followed by a phrase for types 65, 3 or 1 only. A group message shows its
	 * raw data whatever its groupMsgType.
	 */
	public String getSystemMsgContent(){
		if(sysMsgContent != null){
			return sysMsgContent;
		}
		StringBuffer content = new StringBuffer();
		if(isGroupMsg==0){//非群组消息
			content.append(ObtainDetailProxy.getInstance().getUserComment(getFriendId()));
			switch(type){
				case 65:
					content.append("请求加你为好友.");
					break;
				case 3:
					content.append("拒绝了你的加为好友的请求.");
					break;
				case 1:
					content.append("通过了你的加为好友的请求.");
					break;
			}
		}else{
			// 群系统消息直接显示消息数据
			switch(groupMsgType){
				case 10002:
				case 10003:
				case 10004:
				case 10005:
				case 10006:
				case 10007:
				case 10008:
				case 10009:
					content.append(data);
					break;
				default:
					content.append(data);
					break;

			}

		}
		sysMsgContent = content.toString();
		return sysMsgContent;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getGenerateId() {
		return generateId;
	}

	public void setGenerateId(String generateId) {
		this.generateId = generateId;
	}

	/**
	 * Group messages count as system messages whenever groupMsgType is non-zero.
	 */
	public boolean isSystemMsg(){
		if(isGroupMsg==0){
			return type==65||type==1||type==3||type==4;
		}else{
			return groupMsgType!=0;
		}
	}

	/**
	 * A name that is already set is kept. With extraflag 400 the data itself is used as the path;
	 * otherwise the name is "androidVoice" plus the MD5 of the data plus ".amr" under the "Audio"
	 * base directory.
	 */
	private void initAudioFileName(){
		if(audioFileName!=null&&!"".equals(audioFileName)) return;

		try {
			if(getExtraflag() != 400){
				File basePath = FileHelper.getBasePath("Audio");
				// 文件名
				String randomName = "androidVoice"
						+ MD5Arithmetic.getMd5(getData()) + ".amr";
				File file = new File(basePath, randomName);
				setAudioFileName(file.getPath());
			}else{
				setAudioFileName(getData());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据音频文件名获取音频时长，只加载一次
	 * @return 时长(s)，四舍五入
	 * @throws AudioFileNotFoundException 文件不存在或无法读取时长
	 */
	public int getDuration() throws AudioFileNotFoundException{
		// -1 means not loaded and -2 means the file was missing. Because -2 is cached, later calls
		// return (−2+500)/1000 = 0 without checking the file again.
		if(duration == -1){//只加载一次
			try {
				initAudioFileName();

				// No usable name (for example after an IOException in initAudioFileName) returns 0
				// and leaves duration at -1.
				if(audioFileName==null||"".equals(audioFileName)) return 0;

				File file = new File(audioFileName);
				if(file==null||!file.exists()){//文件不存在
					duration = -2;
					throw new AudioFileNotFoundException();
				}
				duration = MedaiPlayerUtils.getAudioDuration(audioFileName);
				// A failed read leaves duration at -1, so the next call tries to read the file
				// again.
				if(duration == -1){//未成功
					throw new AudioFileNotFoundException();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch(RuntimeException e){
				e.printStackTrace();
				throw new AudioFileNotFoundException();
			}
		}
		// Duration is held in milliseconds and rounded to seconds: 1499 ms gives 1 and 1500 ms
		// gives 2.
		return (duration + 500) / 1000;
	}

	public int getExtraflag() {
		return extraflag;
	}

	public void setExtraflag(int extraflag) {
		this.extraflag = extraflag;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

}
