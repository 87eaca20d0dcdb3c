package com.nd.android.u.ims.utils;

import android.os.Bundle;

import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.ims.bean.MsgData;

/**
 * Decodes incoming group commands into MsgData, reading either a prepared Bundle or a raw
 * DataDecoup source.
 */
public interface ParseIMSGroupCmd {
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 */
	public void D_CMD_65025(MsgData msgData, Bundle bd);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 */
	public void D_CMD_65027(MsgData msgData, Bundle bd);
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param src 数据源
	 */
	public void D_CMD_65088(MsgData msgData, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 */
	public void parseMsgGroupKey(MsgData msgData, Bundle bd);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param src 数据源
	 */
	public void D_CMD_65344(MsgData msgData, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 */
	public void D_CMD_65348(MsgData msgData, Bundle bd);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 * @param src 数据源
	 */
	public void D_CMD_65346(MsgData msgData, Bundle bd, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 * @param src 数据源
	 */
	public void D_CMD_65350(MsgData msgData, Bundle bd, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 * @param src 数据源
	 */
	public void D_CMD_65360(MsgData msgData, Bundle bd, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param bd 数据体
	 * @param src 数据源
	 */
	public void D_CMD_65352(MsgData msgData, Bundle bd, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param msgData 协议头
	 * @param src 数据源
	 */
	public void D_CMD_65281(MsgData msgData, DataDecoup src);
	
	/**
	 * 群组typecode指令
	 * 
	 * @param value 协议头
	 * @param bd 数据体
	 * @param src 数据源
	 */
	public void D_CMD_65285(MsgData value, Bundle bd, DataDecoup src);
}
