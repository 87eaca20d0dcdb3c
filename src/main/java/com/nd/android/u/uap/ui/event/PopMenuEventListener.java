package com.nd.android.u.uap.ui.event;

/**
 * Menu Item 点击事件
 * 
 */
public interface PopMenuEventListener {
	/**
	 * dataid identifies the menu item that was chosen.
	 */
	public void onClick(int dataid);
}
