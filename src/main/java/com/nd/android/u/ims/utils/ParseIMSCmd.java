package com.nd.android.u.ims.utils;

import android.os.Bundle;

import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.ims.bean.MsgData;

/**
 * Decodes incoming IMS command bodies into MsgData; some methods read from a DataDecoup source,
 * others from a Bundle already filled with the decoded fields.
 */
public interface ParseIMSCmd {
	
	/**
	 * 解析117指令
	 * 
	 * @param msgData 数据体
	 * @param src 数据源
	 */
	public void D_CMD_117(MsgData msgData, DataDecoup src);
	
	/**
	 * 解析错误信息指令
	 * 
	 * @param msgData 数据体
	 * @param src 数据源
	 * @return
	 */
	public boolean D_CMD_16(MsgData msgData, DataDecoup src);
	
	/**
	 * 解析文件传输指令
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 * @param src 数据源
	 */
	public void D_CMD_20481( MsgData msgData, Bundle bd , DataDecoup src );
	
	/**
	 * 解析系统消息指令
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 * @param src 数据包
	 */
	public void D_CMD_51( MsgData msgData, Bundle bd , DataDecoup src );
	/**
	 * Parses a command 32 body from src into msgData.
	 */
	public void D_CMD_32( MsgData msgData, DataDecoup src );
	
	/**
	 * 解析53指令
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 */
	public void D_CMD_53( MsgData msgData, Bundle bd );
	
	/**
	 * Parses a command 31 body from src into msgData.
	 */
	public void D_CMD_31( MsgData msgData, DataDecoup src );
	
	/**
	 * 解析私有组成员信息
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 */
	public void D_CMD_67( MsgData msgData, Bundle bd  );
	
	/**
	 * 解析最近联系人公开数据
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 */
	public void D_CMD_40( MsgData msgData, Bundle bd  );
	
	/**
	 * 解析用户搜索指令
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 */
	public void D_CMD_38( MsgData msgData, Bundle bd  );
	
	/**
	 * 解析多用户状态指令
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 */
	public void D_CMD_39( MsgData msgData, Bundle bd  );
	
	/**
	 * 解析部分登陆请求返回
	 * 
	 * @param msgData 数据体
	 * @param src 数据包
	 */
	public void D_CMD_36864( MsgData msgData, DataDecoup src );
	
	/**
	 * 解析提示信息
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 * @param src 数据包
	 */
	public void D_CMD_36868( MsgData msgData , Bundle bd, DataDecoup src );
	
	/**
	 * 解析返回好友列表
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 */
	public void D_CMD_36867( MsgData msgData , Bundle bd );
	
	/**
	 * 解析修改签名请求返回
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 * @param src 数据包
	 */
	public void D_CMD_30010( MsgData msgData , Bundle bd  , DataDecoup src);
	
	/**
	 * 解析修改头像请求返回
	 * 
	 * @param msgData 数据体
	 * @param bd 协议包
	 * @param src 数据包
	 */
	public void D_CMD_30011( MsgData msgData , Bundle bd  , DataDecoup src);
	
	/**
	 * Parses the reply to the second login packet built by U_CMD_119.
	 */
	public void D_CMD_119(MsgData msgData, DataDecoup src);
}
