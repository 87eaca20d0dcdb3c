/*
 * Looks up display details for users and groups through an ObtainDetailInterface registered at
 * runtime, and falls back to local values when none is registered. Names, comments and the gid
 * lookup fall back to the id as a decimal string, while the signature and the notice fall back to
 * an empty string. The has* checks answer true without an interface, so callers behave as if the
 * details were already present.
 */
package com.nd.android.u.chat.data.proxy;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.inter.ObtainDetailInterface;
import com.nd.android.u.chat.message.ImsMessage;

public class ObtainDetailProxy 
{
	private ObtainDetailInterface mObtainDetailInfo;
	
	public void registerObtianDetailInterface(ObtainDetailInterface obtainUserInfoInterface)
	{
		mObtainDetailInfo = obtainUserInfoInterface;
	}	
	private ObtainDetailProxy()
	{
		
	}
	
	private static ObtainDetailProxy instance;
	public static ObtainDetailProxy getInstance()
	{
		if (null == instance)
		{
			instance = new ObtainDetailProxy();
		}
		return instance;
	}
	
	/**
	 * Without an interface the id itself is shown, e.g. uid 42 returns "42".
	 */
	public String getUserComment (long uid)
	{
		if (null != mObtainDetailInfo)
		{
			return mObtainDetailInfo.getUserComment (uid);
		}
		
		return String.valueOf(uid);
	}
	
    public String getUserSignature (long uid)
    {
        if (null != mObtainDetailInfo)
        {
            return mObtainDetailInfo.getUserSignature (uid);
        }
        return "";
    }
	public String getUserName (long uid)
	{
		if (null != mObtainDetailInfo)
		{
			return mObtainDetailInfo.getUserName (uid);
		}
		
		return String.valueOf(uid);
	}
	
	/**
	 * Chooses the lookup by contact type: 1 uses the gid, 2 the dept id, and 3 the class id
	 * together with the class type. Any other type, or no registered interface, yields
	 * contact.getGroupKey(), and a null contact yields an empty string.
	 */
	public String getGroupName(Contact contact)
	{
		if (null == contact)
		{
			return "";
		}
		
		if (null != mObtainDetailInfo)
		{
			switch(contact.getType())
			{
				case 1:
					return mObtainDetailInfo.getGroupNameByGid(contact.getGid());
				case 2:
					return mObtainDetailInfo.getGroupNameByDeptid(contact.getDeptid());
				case 3:
					return mObtainDetailInfo.getGroupNameByClassid(contact.getClassid(), contact.getClassType());
			}
		}

        return contact.getGroupKey();
	}
	
	public String getGroupNameByGid(long gid)
	{		
		if (null != mObtainDetailInfo)
		{
			return mObtainDetailInfo.getGroupNameByGid(gid);
		}
		
		return String.valueOf(gid);
	}

    /**
     * Only the contact's gid is passed to the interface, whatever the contact type.
     */
    public String getGroupNotice(Contact contact)
    {
        if (null == contact)
        {
            return "";
        }
        
        if (null != mObtainDetailInfo)
        {
            return mObtainDetailInfo.getGroupNotice (contact.getGid());
        }
        return "";
    }
	
	/**
	 * A null contact, like a missing interface, counts as having its details, so the answer is
	 * true.
	 */
	public boolean hasContactDetail(Contact contact)
	{
		if (null == contact)
		{
			return true;
		}
		
		if (null != mObtainDetailInfo)
		{
			return mObtainDetailInfo.hasContactDetail (contact);
		}
		else
		{
			return true;
		}
	}
	public boolean hasLocalUserInfo(long fid, ImsMessage msg)
	{
		if (null != mObtainDetailInfo)
		{
			return mObtainDetailInfo.hasLocalUserInfo( fid,  msg);
		}
		else
        {
            return true;
        }
		
	}
	
	public boolean hasLocalGroupInfo(long gid, ImsMessage msg)
	{
		if (null != mObtainDetailInfo)
		{
			return mObtainDetailInfo.hasLocalGroupInfo( gid,  msg);
		}
		else
		{
			return true;
		}
		
	}

}
