/*
 * Serializable description of one picture or emoticon inside a chat message: its kind, its
 * position, its URL or ID, its size and its upload state. The size is turned into a short "KB"
 * label for display. toString produces the "*type:position:url" token that ImsMessage.imgMsgToStr
 * joins into its image block.
 */
package com.nd.android.u.chat.message;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * @Description: 图片或表情消息
 */
public class ImageMessage implements Serializable
{
	public static final int SMILY_TYPE = 0x101;
	/** 表情默认类型 */
	public static final int DEFAULT_SMILY_TYPE = 0x102;
	/** 图片类型 */
	public static final int IMAGE_TYPE = 0x103;

	private static final String TAG = "ImageMessage";

	/**
	 * Size that getLengthStr treats as bytes, dividing by 1024 to get kilobytes.
	 */
	private long length;
	/* 底层提供图片种类：中软表情(0x101), 默认表情(0x102), 图片(0x103)*/
	private int type;

	/* 所处位置：从0开始 */
	private int position;

	/* 图片URL或表情的ID */
	private String imgurl;

	/** 是否是上传过程中 */
	private boolean upload;

	/** 上传是否失败 */
	private boolean uploaderror;

	/**
	 * A per-instance formatter that keeps at most one fraction digit and drops a trailing zero, so
	 * it is serialized with the object.
	 */
	private DecimalFormat numFormat = new DecimalFormat("#.#");

	/**
	 * 获取图片大小
	 *
	 * @return
	 */
	public long getLength()
	{
		return length;
	}

	/**
	 * 获取图片大小描述
	 *
	 * @return
	 */
	public String getLengthStr()
	{
		// A zero size yields an empty label rather than "0KB".
		if (length == 0)
		{
			return "";
		}
		else
		{
			// For example, 1536 gives "1.5KB" and 1024 gives "1KB".
			return numFormat.format(length / 1024.0) + "KB";
		}
	}

	/**
	 * 设置图片大小
	 *
	 * @param length
	 */
	public void setLength(long length)
	{
		this.length = length;
	}

	/**
	 * 设置图片类型
	 *
	 * @param type
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 获取图片类型
	 *
	 * @return
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * 设置位置
	 *
	 * @param position
	 */
	public void setPosition(int position)
	{
		this.position = position;
	}

	/**
	 * 获取位置
	 *
	 * @return
	 */
	public int getPosition()
	{
		return this.position;
	}

	/**
	 * 设置图片用户键
	 *
	 * @param imgurl
	 */
	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}

	/**
	 * 获取图片用户键
	 *
	 * @return
	 */
	public String getImgurl()
	{
		return this.imgurl;
	}

	/**
	 * 是否是上传中
	 *
	 * @return
	 */
	public boolean isUpload()
	{
		return upload;
	}

	/**
	 * 设置是否上传中
	 *
	 * @param upload
	 */
	public void setUploading(boolean upload)
	{
		this.upload = upload;
	}

	/**
	 * 上传是否错误
	 *
	 * @return
	 */
	public boolean isUploaderror()
	{
		return uploaderror;
	}

	/**
	 * 设置是否上传错误
	 *
	 * @param uploaderror
	 */
	public void setUploaderror(boolean uploaderror)
	{
		this.uploaderror = uploaderror;
	}

	@Override
	public String toString()
	{
		// The type prints in decimal, so IMAGE_TYPE at position 0 with URL "a" becomes "*259:0:a".
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("*");
		strbuf.append(getType() + ":");
		strbuf.append(getPosition() + ":");
		strbuf.append(getImgurl());
		return strbuf.toString();
	}
}
