/*
 * Forwards user events, namely accepted friend requests and signature or avatar updates, to a
 * UserMsgHandlerInterface set at runtime on a singleton created eagerly in the static block.
 * Without a handler the boolean methods return false and the void updates do nothing.
 */
package com.nd.android.u.chat.data.proxy;

import com.nd.android.u.chat.data.proxy.inter.UserMsgHandlerInterface;

public class UserMsgHandlerProxy 
{
	private UserMsgHandlerInterface umh;
	private static UserMsgHandlerProxy instance;
	static
	{
		instance = new UserMsgHandlerProxy();
	}
	
	
	private UserMsgHandlerProxy(){
		
	}

	public static UserMsgHandlerProxy getInstance()
	{
		return instance;
	}

	public void setUserMsgHandlerInterface(UserMsgHandlerInterface umh)
	{
		this.umh = umh;
	}
	
	/**
	 * Delegates to the handler's addFriendAccepted, so it gives the same result as
	 * addFriendAccepted below.
	 */
	public boolean addFriend(long msg)
	{
		if(null!=umh)
		{
			return umh.addFriendAccepted(msg);
		}
		else
		{
			return false;
		}
		
	}

	public void updateUserSignature (long uid, String userSignature)
    {
        if (null != umh)
        {
            umh.updateUserSignature (uid, userSignature);
        }
    }
	
	public void updateUserAvatar (long uid, int userAvatar)
	{
		if (null != umh)
		{
			umh.updateUserAvatar (uid, userAvatar);
		}
	}
	
	public boolean addFriendAccepted(long fid)
	{
		if (null != umh)
		{
			return umh.addFriendAccepted(fid);
		}
		else
		{
			return false;
		}
	}
}
