/*
 * Hands out the communication helper objects through one shared factory, and its private
 * constructor leaves getInstance() as the only way to reach it.
 */
package com.nd.android.u.uap.manager;

import com.nd.android.u.uap.com.FriendCom;
import com.nd.android.u.uap.com.FriendGroupCom;
import com.nd.android.u.uap.com.GameServerCom;
import com.nd.android.u.uap.com.GroupCom;
import com.nd.android.u.uap.com.ImageCom;
import com.nd.android.u.uap.com.LoginCom;
import com.nd.android.u.uap.com.UserCom;

public class ComFactory {
	private static ComFactory instance = new ComFactory();
	
	private ComFactory(){}
	
	public static ComFactory getInstance(){
		return instance;
	}
	
	/**
	 * Every getter builds a new object on each call, so callers never share helper state through
	 * this factory.
	 */
	public FriendGroupCom getFriendGroupCom(){
		return new FriendGroupCom();
	}
	public LoginCom getLoginCom(){
		return new LoginCom();
	}
	public FriendCom getFriendCom(){
		return new FriendCom();
	}
	public UserCom getUserCom(){
		return new UserCom();
	}
	public GameServerCom getGameServerCom(){
		return new GameServerCom();
	}
	public GroupCom getGroupCom(){
		return new GroupCom();
	}
	public ImageCom getImageCom(){
		return new ImageCom();
	}
}
