/*
 * Supplies chat menu resource ids and item-click listeners from an ObtainMenuResInterface supplied
 * at runtime. The interface is kept in a static field, so one registration serves every caller,
 * while getInstance creates the instance lazily on first use. Each getter checks its required
 * arguments and the registered interface before delegating, and if any of them is null it returns
 * 0 for a resource id or null for a listener.
 */
package com.nd.android.u.chat.data.proxy;

import android.content.Context;
import android.widget.AdapterView;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.inter.ObtainMenuResInterface;
import com.nd.android.u.chat.menu.PopGridViewMenu;

public class MenuProxy
{
	private static ObtainMenuResInterface mObtainMenuResInterface;
	private static MenuProxy instance;
	private MenuProxy()
	{
		
	}
	public static MenuProxy getInstance()
	{
		if (null == instance)
		{
			instance = new MenuProxy();
		}
		return instance;
	}

	public void setObtainmenuResInterface (ObtainMenuResInterface obtainMenuResInterface)
	{
	    mObtainMenuResInterface = obtainMenuResInterface;
	}

    /**
     * A null contact or no registered interface gives 0, so callers must treat 0 as "no menu
     * resource".
     */
    public int getChatActivityMenuResId (Contact contact)
    {
        if (null == contact || null == mObtainMenuResInterface)
        {
            return 0;
        }
        return mObtainMenuResInterface.getChatActivityMenuResId (contact);
    }

    /**
     * Only ctx and contact are checked; popGridMenu is passed through even when it is null.
     */
    public AdapterView.OnItemClickListener getChatActivityMenuOnItemClickListener (PopGridViewMenu popGridMenu, Context ctx, Contact contact)
    {
        if (null == ctx || null == contact || null == mObtainMenuResInterface)
        {
            return null;
        }
        return mObtainMenuResInterface.getChatActivityMenuOnItemClickListener (popGridMenu, ctx, contact);
    }

    public AdapterView.OnItemClickListener getRecentContactActivityMenuOnItemClickListener (PopGridViewMenu popGridMenu, Context ctx)
    {
        if (null == ctx || null == mObtainMenuResInterface)
        {
            return null;
        }
        return mObtainMenuResInterface.getRecentContactActivityMenuOnItemClickListener (popGridMenu, ctx);
    }
}
