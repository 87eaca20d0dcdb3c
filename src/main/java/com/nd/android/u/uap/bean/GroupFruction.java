package com.nd.android.u.uap.bean;

/**
 * 社区功能项
 *
 */
public class GroupFruction {
	String funName;		//功能名
	int isCheck;		//是否选中
	public GroupFruction(String funName,int isCheck){
		this.funName=funName;
		this.isCheck = isCheck;
	}
	/**
	 * 获取功能名
	 * @return funName
	 */
	public String getFunName() {
		return funName;
	}
	/**
	 * 获得是否选中
	 * @return isCheck
	 */
	public int getIsCheck() {
		return isCheck;
	}
	/**
	 * 设置功能名
	 * @param funName the funName to set
	 */
	public void setFunName(String funName) {
		this.funName = funName;
	}
	/**
	 * 设置是否选中
	 * @param isCheck the isCheck to set
	 */
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
	
	
}
