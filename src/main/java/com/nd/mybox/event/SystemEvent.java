/*
 * Implements a static, process-wide publish and subscribe registry keyed by integer event type,
 * with listeners held through weak references so registering does not keep them alive. fireEvent
 * first checks that the payload's own type matches the event, then notifies every live
 * pre-listener for that type before any ordinary listener, each group in registration order.
 */
package com.nd.mybox.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统事件
 */
public class SystemEvent {
	
	/**
	 * 事件监听器
	 */
	public interface EventListener {
		/**
		 * Called synchronously on whichever thread calls fireEvent; data may be null when the
		 * event was fired without a payload.
		 */
		void onEvent(int type, EventTypeData data);
	}
	
	/**
	 * 事件数据接口
	 */
	public interface EventTypeData {
		public int getEventType();
	}
	
	/**
	 * 事件预监听器
	 */
	public interface PreEventListener {
		/**
		 * Called for an event before any EventListener of the same type sees it.
		 */
		void onPreEvent(int type, EventTypeData data);
	}
	
	/** 登录状态发生改变事件 **/
	public static final int EVENT_TYPE_LOGIN_CHANGE = 0;
	/** 新浪微博授权状态发生改变事件 **/
	public static final int EVENT_TYPE_WEIBO_AUTH_CHANGE = 1;
	/** 腾讯微博授权状态发生改变事件 **/
	public static final int EVENT_TYPE_QWEIBO_AUTH_CHANGE = 2;
	/** 人人授权状态发生改变事件 **/
	public static final int EVENT_TYPE_RENREN_AUTH_CHANGE = 3;
	
	/** 事件监听器列表 **/
	private static Map<Integer, ArrayList<WeakReference<EventListener>>> mEventMap = new HashMap<Integer, ArrayList<WeakReference<EventListener>>>();
	
	/** 事件预监听器列表 **/
	private static Map<Integer, ArrayList<WeakReference<PreEventListener>>> mPreEventMap = new HashMap<Integer, ArrayList<WeakReference<PreEventListener>>>();

	/**
	 * 添加事件监听器
	 * 
	 * @param event
	 * @param listener
	 */
	public static void addListener(int event, EventListener listener) {
		// Adding the same listener twice stores two references, so it is then called twice per
		// event.
		ArrayList<WeakReference<EventListener>> list = mEventMap.get(event);
		if (list == null) {
			list = new ArrayList<WeakReference<EventListener>>();
		}
		WeakReference<EventListener> wrf = new WeakReference<SystemEvent.EventListener>(listener);
		list.add(wrf);
		mEventMap.put(event, list);
	}
	
	/**
	 * 移除事件监听器
	 * 
	 * @param event
	 * @param listener
	 */
	public static void removeListener(int event, EventListener listener) {
		ArrayList<WeakReference<EventListener>> list = mEventMap.get(event);
		if (list != null) {
			// Only the first entry whose referent is the same object is removed; references
			// already cleared by the garbage collector read as null and never match a non-null
			// listener.
			for (int i = 0; i < list.size(); i++) {
				EventListener l = list.get(i).get();
				if (l == listener) {
					list.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 添加预事件监听器
	 * 
	 * @param event
	 * @param listener
	 */
	public static void addPreListener(int event, PreEventListener listener) {
		ArrayList<WeakReference<PreEventListener>> list = mPreEventMap.get(event);
		if (list == null) {
			list = new ArrayList<WeakReference<PreEventListener>>();
		}
		WeakReference<PreEventListener> wrf = new WeakReference<SystemEvent.PreEventListener>(listener);
		list.add(wrf);
		mPreEventMap.put(event, list);
	}
	
	/**
	 * 移除预事件监听器
	 * 
	 * @param event
	 * @param listener
	 */
	public static void removePreListener(int event, PreEventListener listener) {
		ArrayList<WeakReference<PreEventListener>> list = mPreEventMap.get(event);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				PreEventListener l = list.get(i).get();
				if (l == listener) {
					list.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 触发事件
	 * 
	 * @param event
	 * @param data
	 */
	public static void fireEvent(int event, EventTypeData data) {
		// A null payload skips the check, which is how fireEvent(int) passes it; otherwise a
		// payload built for a different type throws before any listener runs.
		if (data != null) {
			if (data.getEventType() != event) {
				throw new RuntimeException("事件类型数据不匹配");
			}
		}
		
		// 触发预监听处理
		ArrayList<WeakReference<PreEventListener>> preList = mPreEventMap.get(event);
		if (preList != null) {
			// The size is re-read on every pass, so a listener added to this list during a
			// callback is also called in the same dispatch.
			for (int i = 0; i < preList.size(); i++) {
				PreEventListener listener = preList.get(i).get();
				if (listener != null) {
					listener.onPreEvent(event, data);
				}
			}
		}
		
		// 触发监听处理
		ArrayList<WeakReference<EventListener>> list = mEventMap.get(event);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Cleared references are skipped.
				EventListener listener = list.get(i).get();
				if (listener != null) {
					listener.onEvent(event, data);
				}
			}
		}
	}
	
	/**
	 * 触发事件
	 * 
	 * @param event
	 */
	public static void fireEvent(int event) {
		fireEvent(event, null);
	}
}
