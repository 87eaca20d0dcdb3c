/*
 * Reads fields one after another from a single received byte array, using DataNarrow's big-endian
 * decoders. setSrc must come first for each message; it sets the array and rewinds the main
 * cursor. A second cursor, childindex, walks the same array on its own for extension fields.
 * getInstance hands out one shared instance, so both cursors belong to whichever message was set
 * last.
 */
package com.nd.android.u.ims.helper;

import com.nd.android.u.api.util.Log;

import java.io.UnsupportedEncodingException;

public class ParseCmdUtil {
	private static final String TAG = "ParseCmdUtil";
	private static  ParseCmdUtil _instance = null;
	/**
	 * 存放socket返回的数据
	 */
	private byte[] src;
	/**
	 * The main read cursor; each get method advances it by the width it read.
	 */
	private int index = 0;
	/**
	 * 用于读取扩展字段数据时使用的索引
	 */
	private int childindex = 0;
	
	private ParseCmdUtil(){
	}
	public static ParseCmdUtil getInstance(){
		if(_instance==null){
			_instance = new ParseCmdUtil();
		}
		return _instance;
	}
	/**
	 * 从socket中读取一个 long 型数据
	 */
	public long getLong(){
		long l = DataNarrow.bytesToLong(src, index);
		index += 8;
		return l;
	}
	/**
	 * 从socket中读取一个 int 型数据
	 * @return
	 */
	public int getInt(){
		int i = DataNarrow.bytesToInt(src, index);
		index += 4;
		return i;
	}
	/**
	 * 从socket中读取一个short类型数据int型存放
	 * @return
	 */
	public int getShort(){
		int i = DataNarrow.bytesToShort(src,index);
		index += 2;
		return i;
	}
	/**
	 * 从socket中读取一个字节
	 * @return
	 */
	public int getByte(){
		// Signed, -128..127, unlike getShort, which is unsigned.
		int bye = src[index];
		index +=1;
		return bye;
	}
	/**
	 * 从socket中读取一个String类型数据
	 * @return
	 */
	public String getString(){
		String s = null;
		// The length prefix counts UTF-8 bytes, 0..65535.
		int strlen = getShort();
		if(strlen>5120){  //超出长度上限时跳过该字段并返回空串
			// Moving past the oversized field keeps later reads aligned; a length of 6000 advances
			// index by 6000 after the prefix.
			index = index + strlen;
			Log.e(TAG,"String out range exception");
			return "";
		}
		try {
			s = new String(src, index, strlen,"utf-8");
			index += strlen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return s;
	}
	/**
	 * 根据字符串长度（字节数）读取String
	 * @param strlen
	 * @return
	 */
	public String getString(int strlen){
		// The caller gives the byte length, and no prefix is consumed.
		String s = null;
		if(strlen>5120){
			index = index + strlen;
			Log.e(TAG,"String out range exception");
			return "";
		}
		try {
			s = new String(src, index, strlen,"utf-8");
			index += strlen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return s;
	}
	/**
	 * 每次取消息必须先调用该方法
	 * @param src
	 */
	public void setSrc(byte[] src){
		// Only the main cursor is reset; childindex keeps its old value until setChildindex is
		// called.
		index = 0;
		this.src = src;
	}
	/**
	 * 在index中排除不想读取的数据
	 * @param pos
	 */
	public void moveIndex(int pos){
		// A negative pos moves the cursor back.
		index = index+pos;
	}
	
	
	/**
	 * Decodes at childindex and leaves index untouched, so extension fields can be read without
	 * disturbing the main position.
	 */
	public long getChildLong(){
		long l = DataNarrow.bytesToLong(src, childindex);
		childindex += 8;
		return l;
	}
	/**
	 * 从socket中读取一个 int 型数据
	 * @return
	 */
	public int getChildInt(){
		int i = DataNarrow.bytesToInt(src,childindex);
		childindex += 4;
		return i;
	}
	/**
	 * 从socket中读取一个short类型数据int型存放
	 * @return
	 */
	public int getChildShort(){
		int i = DataNarrow.bytesToShort(src, childindex);
		childindex += 2;
		return i;
	}
	/**
	 * 从socket中读取一个字节
	 * @return
	 */
	public int getChildByte(){
		int bye = src[childindex];
		childindex +=1;
		return bye;
	}
	/**
	 * 从socket中读取一个String类型数据
	 * @return
	 */
	public String getChildString(){
		String s = null;
		int strlen = getChildShort();
		if(strlen>5120){
			childindex = childindex + strlen;
			Log.e(TAG,"String out range exception");
			return "";
		}
		try {
			s = new String(src, childindex, strlen,"utf-8");
			childindex += strlen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return s;
	}
	/**
	 * 根据字符串长度（字节数）读取String
	 * @param strlen
	 * @return
	 */
	public String getChildString(int strlen){
		String s = null;
		if(strlen>5120){
			childindex = childindex + strlen;
			Log.e(TAG,"String out range exception");
			return "";
		}
		try {
			s = new String(src, childindex, strlen,"utf-8");
			childindex += strlen;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  
		return s;
	}
	/**
	 * 设置扩展字段数据的起始读取位置
	 * @param sunindex
	 */
	public void setChildindex(int sunindex){
		childindex = sunindex;
	}
	/**
	 * Starts the child cursor where the main cursor is now, e.g. right after the fields already
	 * read.
	 */
	public void setChildindex(){
		childindex = index;
	}
}
