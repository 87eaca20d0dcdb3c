package com.nd.android.u.chat.data.proxy.inter;

import android.content.Context;
import android.widget.AdapterView;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.menu.PopGridViewMenu;

/** 
 * @description 各个需要显示Menu的页面获取Menu
 */
public interface ObtainMenuResInterface {
	/** 
	 * @description  获取聊天界面Menu的资源id
	 * @param chatContact
	 * @return
	 */
	public int getChatActivityMenuResId(Contact chatContact);
	
	
	/** 
	 * @description  获取聊天界面Menu Menu响应事件代理
	 * @param icMenu
	 * @param context
	 * @param chatContact
	 * @return
	 */
	public AdapterView.OnItemClickListener getChatActivityMenuOnItemClickListener(
			PopGridViewMenu icMenu,
			Context context,
			Contact chatContact
		);
	
	
	/** 
	 * @description  获取最近联系人界面Menu Menu响应事件代理
	 * @param icMenu
	 * @param context
	 *
	 * @return
	 */
	public AdapterView.OnItemClickListener getRecentContactActivityMenuOnItemClickListener(
			PopGridViewMenu icMenu,
			Context context
		);
}
