package com.nd.android.u.chat.message;

import android.text.SpannableString;
import android.util.Log;

import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.helper.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息解析帮助类
 */
public class AnalyMessageHelper {
	/**
	 * Created once at class load and handed out by getInstance; the constructor is private and the
	 * helper keeps no per-message state.
	 */
	private static AnalyMessageHelper instance = new AnalyMessageHelper();
	private static final String TAG = "AnalyMessageHelper";
	private static final String IMGSTART = "<img>";
	/**
	 * Same text as IMGSTART, so one tag both opens and closes an image block: indexOf finds the
	 * opening copy and lastIndexOf the closing one.
	 */
	private static final String IMGEND  = "<img>";
	private static final String FMGSTART = "<fmt>";
	/**
	 * Likewise equal to FMGSTART, so a format block is bracketed by two copies of the same tag.
	 */
	private static final String FMTEND = "<fmt>";
	
	private AnalyMessageHelper() {
		
	}
	
	public static AnalyMessageHelper getInstance() {
		return instance;
	}
	
	/**
	 * 解析接收的IMS消息
	 * @param rcecImsMessage 
	 * 			接收的消息
	 */
	public void analyReceiveMessage(ImsMessage rcecImsMessage) {
		if (rcecImsMessage == null)
		{
			return;
		}
		
		if (rcecImsMessage.getData() == null)
		{
			return;
		}
		
		// Only plain chat, MSG_100 and audio messages are rewritten; any other type leaves the
		// message as it arrived.
		switch(rcecImsMessage.getType())
		{
		case BaseMessage.MSG_A2A:
		{
			if (rcecImsMessage.getData() != null)
			{
				//处理\r到换行\n
				rcecImsMessage.setData(rcecImsMessage.getData().replace('\r', '\n'));
			}
			// Example: "hi&<img>*257:2:15<img>&there" splits into "hi", "<img>*257:2:15<img>" and
			// "there"; String.split drops trailing empty pieces, so a payload ending in '&' yields
			// no final empty segment.
			String[] msgArray = rcecImsMessage.getData().split("&");
			String imgStr = null;
			StringBuffer textBuf = new StringBuffer ();
			
			if (msgArray != null)
			{
				int length = msgArray.length;
				for (int i = 0; i < length; i++)
				{
					if (isImageStr (msgArray[i]))
					{
						imgStr = msgArray[i];
						//截取字符串格式为：*258:xx:xx
						int start = imgStr.indexOf(IMGSTART) + IMGSTART.length();
						int end = imgStr.lastIndexOf(IMGEND);
						imgStr = imgStr.substring(start, end);
					} else if (isFmtStr (msgArray[i])) {
						String fmtStr = msgArray[i];
						//截取字符串 格式为：<fmt>22:xx:xx:xx:微软雅黑
						int start = fmtStr.indexOf(FMGSTART) + FMGSTART.length();
						int end = fmtStr.lastIndexOf(FMTEND);
						fmtStr = fmtStr.substring(start, end);
					} else {
						// Empty segments, such as those produced by adjacent '&' characters, are
						// kept so that their '&' is restored.
						if (msgArray[i] == null) {
							continue;
						}
						//中间的字符串前面加上：&
						if (i == 0)
						{
							textBuf.append(msgArray[i]);
						} else if (!isImageStr(msgArray[i - 1]) && !isFmtStr(msgArray[i - 1])){
							// The '&' that the split consumed is put back before later text
							// segments. The first segment and one following a block get no prefix.
							textBuf.append("&" + msgArray[i]); 
						} else {
							textBuf.append(msgArray[i]);
						}
					}
				}
			}
			// In the example above the text becomes "hithere": "there" follows an image segment,
			// so no '&' is restored before it.
			rcecImsMessage.setText(textBuf.toString());
			/************************************解析图片信息***************************************/
			if (imgStr != null)
			{
				List<ImageMessage> list = new ArrayList<ImageMessage>();
				// Entries start with '*', so splitting "*257:2:15*256:4:a" gives an empty first
				// piece, skipped below, then "257:2:15" and "256:4:a".
				String[] imgs = imgStr.split("\\*");
				for (String imgstr : imgs)
				{
					if (imgstr == null || "".equals(imgstr))
					{
						continue;
					}
					ImageMessage ImageMsg = compileImageMessage (imgstr);
					//判断是否为表情
					if (ImageMsg.getType() == 257){
						// Both branches add the entry, so every parsed image is kept whatever the
						// smiley check says; an id too long for an int is no smiley.
						boolean smiley;
						try {
							smiley = RegexUtils.isNumeric(ImageMsg.getImgurl()) && Smileyhelper.getInstance().isContainSimleyId(Integer.valueOf(ImageMsg.getImgurl()));
						} catch (NumberFormatException e) {
							smiley = false;
						}
						if (smiley)
						{
							list.add(ImageMsg);
						} else {
							list.add(ImageMsg);
						}
					} else {
						list.add(ImageMsg);
					}
				}
				
				rcecImsMessage.setImagemsgList(list);
			}
			break;
		}
		case BaseMessage.MSG_100:
		{
			Log.d(TAG, rcecImsMessage.getData());
			// A null result, from empty or malformed JSON, leaves text and appid untouched.
			JSONObject jb = analyMessageByJSON(rcecImsMessage.getData());
			if (jb != null)
			{
				rcecImsMessage.setText(JSONObjecthelper.getString(jb, "body"));
				rcecImsMessage.setAppid(JSONObjecthelper.getInt(jb, "appid"));
			}
			break;
		}
		case BaseMessage.MSG_AUDIO:
		{
			//语音消息
			rcecImsMessage.setText("语音信息");
			break;				
		}
		default:
			break;
		}
	}
	
	/**
	 * Returns the parsed object, or null when data is null, empty or not valid JSON; parse errors
	 * are printed, not thrown.
	 */
	public static JSONObject analyMessageByJSON (String data)
	{
		if (data == null || "".equals(data))
		{
			return null;
		}
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	/**
	 * 生成要在界面上展示的消息内容
	 * @param rcecImsMessage
	 * 			IMS消息
	 * @return
	 * 			展示的消息内容
	 */
	public SpannableString displayContent (ImsMessage rcecImsMessage)
	{
		// Builds the shown text by inserting a marker for each emoticon at its stored position and
		// passing the text from start onward to Smileyhelper; any RuntimeException, such as null
		// text with no image entries, makes the method return null.
		SpannableString spanable = null;
		try {
			String content;
			/**
			 * 设置消息内容
			 */
			//换行符回退
			int countIndex = 0; //要插入的字符串的位置不准，在插入的时候加上偏移量
			int start = 0;
			content = rcecImsMessage.getText();
			// One trailing newline is dropped, so a message ending in "\n" shows no empty last
			// line.
			if (content != null && content.length() !=0)
			{
				if (content.lastIndexOf("\n") == (content.length() -1))
				{
					content = content.substring(0, content.length()-1);
				}
			}
			List<ImageMessage> imgMsglist = rcecImsMessage.getImagemsgList();
			//图片消息过滤
			if (imgMsglist != null)
			{
				if (imgMsglist.size() != 0)
				{
					for (ImageMessage imgmsg : imgMsglist)
					{
						switch (imgmsg.getType())
						{
							case 257:
							{
								// Example: text "hithere" with an entry of type 257, position 2
								// and url 15 becomes "hi&<img>15<img>&there", and countIndex grows
								// by 14, the marker's length.
								String smilyStr = "&" + IMGSTART + imgmsg.getImgurl() + IMGEND +"&";
								if (content == null || content.equals(""))
								{
									content = smilyStr;
								} else 
								{
									// Positions refer to the text before any insertion, so
									// countIndex is added to each; a position past the end inserts
									// nothing, though countIndex still grows.
									if (imgmsg.getPosition() + countIndex < content.length())
									{
										content = content.substring(0, imgmsg.getPosition() + countIndex) + smilyStr + content.substring(imgmsg.getPosition() + countIndex);
									} else if (imgmsg.getPosition() + countIndex == content.length())
									{
										content = content.substring(0, imgmsg.getPosition() + countIndex) +  smilyStr;
									}
								}
								
								countIndex += smilyStr.length();
								break;
							}
							case 256:
							case 258:
							case 259:
							{
								if (content != null && !content.equals(""))
								{
									// Other image types insert nothing; they only advance start
									// past their position, and the span built here is replaced by
									// the one below whenever text remains after start.
									if (imgmsg.getPosition() + countIndex < content.length() && start < imgmsg.getPosition() + countIndex)
									{
										String subContent = content.substring(start, imgmsg.getPosition() + countIndex);
										start = countIndex + imgmsg.getPosition();
										spanable = Smileyhelper.getInstance().getSpannableString(subContent);
									} else
									{
										//位置越界时抛出异常
										content.substring(start, imgmsg.getPosition() + countIndex);
										start = countIndex + imgmsg.getPosition();
									}
								}
								break;
							}
						}
					}
				}
			}
			// When start has reached the end, the span from the last image entry, or null, is
			// returned as is; otherwise placeholders are removed and the tail from start is
			// rendered.
			if (start != content.length()) 
			{
				content = content.replace("\uFFFC", "");
				spanable = Smileyhelper.getInstance().getSpannableString(content.substring(start));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
		return spanable;
	}

	/**
	 * 判断字符串是否是图片
	 * @param text
	 * 			要判断的字符串
	 * @return
	 * 		是否为图片
	 */
	public boolean isImageStr (String text)
	{
		// Matches "<img>*", a three-digit type, a colon, a position and a colon at the start, as
		// in "<img>*257:2:15<img>"; the pattern is compiled on every call.
		Pattern ptn_emoj = Pattern.compile("^<img>\\*\\d{3}\\:\\d+\\:");
		Matcher mth_emoj = ptn_emoj.matcher(text);
		if (mth_emoj.find())
		{
			return true;
		}		
		
		return false;
	}

	/**
	 * 判断字符串是否是字体格式
	 * @param text
	 * 			要判断的字符串
	 * @return
	 * 		是否为字体格式
	 */
	public boolean isFmtStr (String text)
	{
		// Requires "<fmt>" followed by four colon-terminated numbers, as in "<fmt>22:0:9:0:".
		Pattern pattern = Pattern.compile("^\\<fmt>\\d+\\:\\d+\\:\\d+\\:\\d+\\:");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find())
		{
			return true;
		}		
		
		return false;
	}
	
	/**
	 * 解析图片
	 * @param str
	 * 			要解析的图片字符串
	 * @return
	 * 			解析完的图片对象
	 */
	public ImageMessage compileImageMessage (String str)
	{
		ImageMessage ImageMsg = null;
		if (TextHelper.isEmpty (str))
		{
			return ImageMsg;
		}
		// A string like "257:2:15" gives type 257, position 2 and url "15"; empty or non-matching
		// input yields null, and a match that does not split into exactly three parts yields an
		// ImageMessage with none of these set.
		Pattern pattern = Pattern.compile("^\\d{3}\\:\\d+\\:");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find())
		{
			ImageMsg = new ImageMessage ();
			String strarray[] = str.split("\\:");
			if (strarray != null && strarray.length == 3)
			{
				ImageMsg.setType(Integer.valueOf(strarray[0]));
				ImageMsg.setPosition(Integer.valueOf(strarray[1]));
				ImageMsg.setImgurl(strarray[2]);
			}
		}
		
		return ImageMsg;
	}
	
	/**
	 * 解析字体格式
	 * @param str
	 * 			字体转换成的字符串
	 * @return
	 * 			返回的字体格式对象
	 */
	public FontFormat compileFontFormat (String str)
	{
		if (TextHelper.isEmpty (str))
		{
			return null;
		}
		// Expects mask, effects, size and color as numbers and then a face name of word
		// characters; parts past the fifth are ignored, and a size or color too large for an int
		// throws NumberFormatException.
		Pattern pattern = Pattern.compile("^\\d+\\:\\d+\\:\\d+\\:\\d+:\\w+");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find())
		{
			String strarray[] = str.split("\\:");
			int length = strarray.length;
			FontFormat fontFormat = null;
			fontFormat = new FontFormat ();
			
			for (int i = 0; i < length; i++)
			{
				switch(i)
				{
					case 0:
						fontFormat.setDwMask(strarray[i]);
						break;
					case 1:
						fontFormat.setDwEffects(strarray[i]);
						break;
					case 2:
						fontFormat.setDwPointSize(Integer.valueOf(strarray[i]));
						break;
					case 3:
						fontFormat.setCrTextColor(Integer.valueOf(strarray[i])); 
						break;
					case 4:
						fontFormat.setSzFaceName(strarray[i]);
						break;
				}
			}
			return fontFormat;
		}
		
		return null;
	}
	
	
	/**
	 * 得到对应的表情ID
	 * @param packMsg
	 * 			包含表情字符串的消息
	 * @return
	 * 			返回包含表情ID的字符串
	 */
	public static String packMsgConverToId (String packMsg)
	{
		StringBuffer newmsg = new StringBuffer ();
		String IMGSTART = "&<img>";
		String IMGEND = "<img>&";
		String END = "]";
		String START = "[";
		// Example: "hi[smile]yo" splits into "hi" and "smile]yo"; if Smileyhelper knows "smile"
		// the result is "hi&<img>ID<img>&yo", otherwise the token stays "[smile]". Input that
		// splits into fewer than two pieces is returned unchanged.
		String str[] = packMsg.split("\\[");
		if (str == null || str.length < 2)
		{
			return packMsg;
		}
		String lastStr = null;
		StringBuffer subStr = new StringBuffer ();
		
		int length = str.length;
		StringBuffer strbuf = new StringBuffer ();
		for (int i = 0; i < length; i++)
		{
			if (hasSmileyEnd (str[i])) 
			{
				int lastEnd = str[i].indexOf(END);
				String tip = str[i].substring(0, lastEnd);
				int value = Smileyhelper.getInstance().getSmileyId(tip);
				if (value == -1)
				{
					subStr.append("[" + tip + "]");
				} else {
					subStr.append(IMGSTART + value + IMGEND);
				}
				// Text after the first ']' of the piece is kept after the marker; lastStr is
				// cleared again before the next piece.
				if (END.length() + lastEnd != str[i].length() )
				{
					lastStr = str[i].substring(END.length() + lastEnd);
					subStr.append(lastStr);
				}
				if (lastStr != null && !"".equals(lastStr))
				{
					lastStr = "";
				}
				strbuf.append(subStr);
				subStr.delete(0, subStr.length());
			} else {
				if (i != 0)
				{
					// Pieces without a closing tip get back the '[' the split removed, except the
					// first, which never had one.
					strbuf.append(START + str[i]);
				} else {
					strbuf.append(str[i]);
				}
			}
		}
		
		newmsg.append(strbuf.toString());
		return newmsg.toString();
	}
	
	
	/**
	 * 判断字符串是否包含表情
	 * 比如含有[微笑]，[大笑]等
	 * @param str
	 * 			需要判断的字符串
	 * @return
	 *          true:包含，false:不包含
	 */
	public static boolean hasSmileyEnd (String str)
	{
		// True when the piece starts with zero or more word characters and then ']', so "]x" also
		// matches, with an empty tip.
		Pattern pattern = Pattern.compile("^\\w*\\]");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 封装消息
	 * @param str
	 * 			需要被封装的消息
	 * @return packMsg
	 * 			封装后的消息
	 */
	public String packMsg (String str)
	{
		String packMsg = packMsgConverToId(str);
		StringBuffer newbuf = new StringBuffer ();
		String END = "<img>&";
		String START = "&<img>";
		int lastlocation = -1;
		String lastStr = null;
		StringBuffer subStr = new StringBuffer ();
		
		String msgarray[] = packMsg.split("&<img>");
		
		if (msgarray == null || msgarray.length < 2)
		{
			return packMsg;
		}
		
		int length = msgarray.length;
		
		StringBuffer strbuf = new StringBuffer ();
		// Counts characters of the output text built so far; right after a placeholder is added,
		// postion - 1 is its index.
		int postion = 0;
		boolean flag = true;
		for (int i = 0; i < length; i++)
		{
			if (hasImgEnd (msgarray[i])) 
			{
				int lastEnd = msgarray[i].indexOf(END);
				
				subStr.append("\uFFFC");
				postion += subStr.length();
				
				if (END.length() + lastEnd != msgarray[i].length() )
				{
					lastStr = msgarray[i].substring(END.length() + lastEnd);
					subStr.append(lastStr);
				}
				// The digits before "<img>&" are the emoticon id; a run too long for an int throws
				// NumberFormatException.
				int value = Integer.valueOf(msgarray[i].substring(0, lastEnd));
				
				// Only the first entry carries the opening "&<img>", and lastlocation tracks the
				// last one so the closing "<img>&" is added once after the loop.
				if (flag)
				{
					msgarray[i] = START + "*257:" + (postion -1 )+ ":" + value;
					lastlocation = i;
					flag = false;
				}
				else {
					msgarray[i] = "*257:" + (postion -1 )+ ":" + value;
					lastlocation = i;
				}
				
				if (lastStr != null && !"".equals(lastStr))
				{
					// Adds the length of the text following the marker; the placeholder itself was
					// already counted above.
					postion += subStr.length() - 1;
					lastStr = "";
				}
				strbuf.append(subStr);
				subStr.delete(0, subStr.length());
			} else	{
				if (i != 0)
				{
					// Text pieces after the first move into strbuf with their "&<img>" restored
					// and are blanked in the array, so only entries remain after msgarray[0].
					postion += (START + msgarray[i]).length();
					strbuf.append(START + msgarray[i]);
					msgarray[i] = "";
				}else {
					postion += msgarray[i].length();
				}
			}
		}
		
		if (lastlocation != -1)
		{
			msgarray[lastlocation] += END;
		}
		
		// msgarray[0] now holds all text with placeholders, and the remaining slots, in order,
		// form the entry block.
		msgarray[0] += strbuf.toString();
		
		for (String temp : msgarray)
		{
			newbuf.append(temp);
		}
		
		return newbuf.toString();
	}
	
	/**
	 * 判断字符串是表情结束 <img>&
	 * 比如：176<img>&
	 * @param str
	 * 			需要判断的字符串
	 * @return
	 *          true:包含，false:不包含
	 */
	public boolean hasImgEnd (String str)
	{
		// Matches a piece that starts with the digits of an id directly followed by "<img>&", as
		// in "15<img>&yo".
		Pattern pattern = Pattern.compile("^\\d+<img>&");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 通知栏需要展示的内容
	 * @param rcecImsMessage
	 * 			需要展示的IMS消息
	 * @return
	 * 		这个消息的内容
	 */
	public String getNotifyMsgContent (ImsMessage rcecImsMessage)
	{
		String content = null;
		// Video and audio get fixed labels; otherwise each emoticon becomes its tip text and each
		// other image type a picture label, inserted with the same offset bookkeeping as
		// displayContent. Any RuntimeException, such as a non-numeric emoticon id or null text
		// with no entries, yields an empty string.
		if (rcecImsMessage.getType() == BaseMessage.MSG_VIDEO) //视频消息
		{
			return "[视频信息]";
		} 
		else if (rcecImsMessage.getType() == BaseMessage.MSG_AUDIO) //语音消息
		{
			return "[语音消息]";
		} 
		else 
		{
			try {
				/**
				 * 设置消息内容
				 */
				//换行符回退
				int countIndex = 0; //要插入的字符串的位置不准，在插入的时候加上偏移量
				int start = 0;
				content = rcecImsMessage.getText();
				if (content != null && content.length() !=0)
				{
					if (content.lastIndexOf("\n") == (content.length() -1))
					{
						content = content.substring(0, content.length()-1);
					}
				}
				List<ImageMessage> imgMsglist = rcecImsMessage.getImagemsgList();
				//图片消息过滤
				if (imgMsglist != null)
				{
					if (imgMsglist.size() != 0)
					{
						for (ImageMessage imgmsg : imgMsglist)
						{
							switch (imgmsg.getType())
							{
								case 257:
								{
									String smilyStr;
									// Example: id 15 with no known smiley inserts "[表情15]", and
									// countIndex grows by its 6 characters.
									smilyStr = getSmileyTip(Integer.valueOf(imgmsg.getImgurl()));
									
									if (content == null || content.equals(""))
									{
										content = smilyStr;
									} else 
									{
										if (imgmsg.getPosition() + countIndex < content.length())
										{
											content = content.substring(0, imgmsg.getPosition() + countIndex) + smilyStr + content.substring(imgmsg.getPosition() + countIndex);
										} else if (imgmsg.getPosition() + countIndex == content.length())
										{
											content = content.substring(0, imgmsg.getPosition() + countIndex) +  smilyStr;
										}
									}
									
									countIndex += smilyStr.length();
									break;
								}
								case 256:
								case 258:
								case 259:
								{
									String imgStr = "[图片]";
									if (content == null || content.equals(""))
									{
										content = imgStr;
									} else 
									{
										if (imgmsg.getPosition() + countIndex < content.length())
										{
											content = content.substring(0, imgmsg.getPosition() + countIndex) + imgStr + content.substring(imgmsg.getPosition() + countIndex);										
										} else if (imgmsg.getPosition() + countIndex == content.length())
										{
											content = content.substring(0, imgmsg.getPosition() + countIndex) +  imgStr;
										}
									}
									
									countIndex += imgStr.length();
									break;
								}
							}
						}
					}
				}
				// start stays 0 in this method, so the placeholder removal is skipped only when
				// the text is empty.
				if (start != content.length()) 
				{
					content = content.replace("\uFFFC", "");
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				try {
					content = "";
				} catch(RuntimeException e2) {
					e2.printStackTrace();
				}
				return content;
			}
		}
		
		return content;
	}
	
	/**
	 * 获取表情的Tip,为字符串格式
	 * @param imgId
	 * 			表情ID
	 * @return tipStr
	 * 			表情Tip字符串
	 */
	public String getSmileyTip (int imgId)
	{
		String tipStr;
		// Returns the tip in brackets when the id maps to a smiley with a non-empty tip; otherwise
		// falls back to a label built from the id.
		Smiley smiley = Smileyhelper.getInstance().getSmiley(imgId);
		if (smiley != null)
		{
			tipStr = Smileyhelper.getInstance().getTip(smiley.getName());
			if (tipStr != null && !"".equals(tipStr))
			{
				return "[" + tipStr + "]";
			}
		}
		tipStr = "[表情" + imgId + "]";
		
		return tipStr;
	}
	
	/**
	 * 得到消息复制的内容
	 * @param rcecImsMessage
	 * 			需要展示的IMS消息
	 * @return
	 * 		这个消息的内容
	 */
	public String getCopyTextContent (ImsMessage rcecImsMessage)
	{
		String content = null;
		// Works like getNotifyMsgContent, except that only emoticons are inserted; other image
		// entries add nothing and leave countIndex as it is.
		if (rcecImsMessage.getType() == BaseMessage.MSG_VIDEO) //视频消息
		{
			return "[视频信息]";
		} 
		else if (rcecImsMessage.getType() == BaseMessage.MSG_AUDIO) //语音消息
		{
			return "[语音消息]";
		} 
		else 
		{
			try {
				/**
				 * 设置消息内容
				 */
				//换行符回退
				int countIndex = 0; //要插入的字符串的位置不准，在插入的时候加上偏移量
				int start = 0;
				content = rcecImsMessage.getText();
				if (content != null && content.length() !=0)
				{
					if (content.lastIndexOf("\n") == (content.length() -1))
					{
						content = content.substring(0, content.length()-1);
					}
				}
				List<ImageMessage> imgMsglist = rcecImsMessage.getImagemsgList();
				//只处理表情，其他图片消息不复制
				if (imgMsglist != null)
				{
					if (imgMsglist.size() != 0)
					{
						for (ImageMessage imgmsg : imgMsglist)
						{
							switch (imgmsg.getType())
							{
								case 257:
								{
									String smilyStr;
									smilyStr = getSmileyTip(Integer.valueOf(imgmsg.getImgurl()));
									
									if (content == null || content.equals(""))
									{
										content = smilyStr;
									} else 
									{
										if (imgmsg.getPosition() + countIndex < content.length())
										{
											content = content.substring(0, imgmsg.getPosition() + countIndex) + smilyStr + content.substring(imgmsg.getPosition() + countIndex);
										} else if (imgmsg.getPosition() + countIndex == content.length())
										{
											content = content.substring(0, imgmsg.getPosition() + countIndex) +  smilyStr;
										}
									}
									
									countIndex += smilyStr.length();
									break;
								}
							}
						}
					}
				}
				if (start != content.length()) 
				{
					content = content.replace("\uFFFC", "");
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				try {
					content = "";
				} catch(RuntimeException e2) {
					e2.printStackTrace();
				}
				return content;
			}
		}
		
		return content;
	}
}
