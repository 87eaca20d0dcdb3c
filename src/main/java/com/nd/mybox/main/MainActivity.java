/*
 * Hosts the five bottom tabs as child activities of an ActivityGroup, showing one child's window
 * in the content layout at a time. Each tab id keys its own stack of page ids in mTabsMap, and
 * mIntentMap keeps the intent used for each id so the page can be started again when it returns to
 * the top. setContent pushes and shows a page, back pops and shows the one beneath, and both start
 * children through the LocalActivityManager. onCreate also starts an update check, and Back asks
 * before exiting.
 */
package com.nd.mybox.main;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.business.UpdateManager;
import com.nd.mybox.module.action.ActionActivity;
import com.nd.mybox.module.home.HomeActivity;
import com.nd.mybox.module.me.MeActivity;
import com.nd.mybox.module.more.MoreActivity;
import com.nd.mybox.module.sns.SnsActivity;
import com.nd.mybox.utils.ActivityGroupUtil;
import com.nd.mybox.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * MiniPlay程序主界面
 */
public class MainActivity extends ActivityGroup {
	/** 主要内容部分 **/
	private LinearLayout mContent = null;
	/** 内包含的Activity栈Map **/
	private Map<Integer, Stack<Integer>> mTabsMap = new HashMap<Integer, Stack<Integer>>();
	/** Intent Map **/
	private Map<Integer, Intent> mIntentMap = new HashMap<Integer, Intent>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frame_main);
		
		// 初始化视图
		initView();
		// 初期化Tab
		initTabBar();
		// 处理更新
		initBackAction();
	}
	
	/**
	 * 自动更新
	 */
	private void initBackAction() {
		// Posting through a Handler runs the check only after onCreate returns, and the AsyncTask
		// keeps UpdateManager.checkUpdate off the main thread.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				new AsyncTask<String, Integer, String>() {
					// 处理更新
					@Override
					protected String doInBackground(String... params) {
						// 处理更新 
						UpdateManager.checkUpdate(MainActivity.this);
						return null;
					}
				}.execute();
			}
		};
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// 点击MENU触发事件
		switch (item.getItemId()) {
		case R.id.menu_exit:
			MYBoxApplication.getInstance().exit(this);
			break;
		default:
			break;
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only the first, unrepeated down event of a Back press opens the exit dialog, and false
		// is returned for it; Cancel only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setInverseBackgroundForced(true).setTitle(R.string.app_name)
	        .setMessage(R.string.common_exit)
	        .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            	MYBoxApplication.getInstance().exit(MainActivity.this);
	            }
	        })
	        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            }
	        }).create().show();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 禁止点击事件传递至后面
		return false;
	}

	public void setContent(int keyId, int activityId) {
		setContent(keyId, activityId, null);
	}

	public void back(int keyId, int activityId) {
		back(keyId, activityId, false);
	}

	/**
	 * 加载页面
	 * 
	 * @param keyId
	 * @param activityId
	 * @param intent
	 */
	public void setContent(int keyId, int activityId, Intent intent) {
		// Without an explicit intent, the default intent for activityId comes from getIntent(int).
		if (null == intent) {
			intent = getIntent(activityId);
		}
		Stack<Integer> st = mTabsMap.get(keyId);
		// A keyId that initRadioKey never registered does nothing.
		if (null != st) {
			int id = activityId;
			// A page not yet on the stack is pushed with its intent; if it is already there, the
			// top of the stack is shown instead with its stored intent. Example: stack [A, B],
			// setContent(key, A) shows B, so tapping a tab again returns to the page last opened
			// in it.
			if (st.empty() || !st.contains(activityId)) {
				st.push(activityId);
				mIntentMap.put(activityId, intent);
			} else {
				id = st.peek();
				intent = mIntentMap.get(id);
			}
			// 获取View
			Window win = getLocalActivityManager().startActivity(id + "", intent);
			View currView = win.getDecorView();
			// 加载View
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.weight = 1.0f;
			// From API level 11 every child view stays attached and only the current one is
			// visible; on older levels the container is emptied and holds just the current view.
			if (SystemUtil.getApiLevel() >= 11) {
				int count = mContent.getChildCount();
				for (int index = 0; index < count; ++index) {
					View childView = mContent.getChildAt(index);
					if (null != childView) {
						childView.setVisibility(View.GONE);
					}
				}
				if (-1 == mContent.indexOfChild(currView)) {
					mContent.addView(currView, params);
				} else {
					mContent.bringChildToFront(currView);
				}
				currView.setVisibility(View.VISIBLE);
			}else{
				mContent.removeAllViews();
				mContent.addView(currView, params);
			}
			currView.setFocusable(true);
			currView.setFocusableInTouchMode(true);
			// Focus moves to the shown page so key and input events go to it.
			currView.requestFocus();
		}
	}

	/**
	 * 返回页面
	 * 
	 * @param keyId
	 * @param activityId
	 * @param destory
	 */
	public void back(int keyId, int activityId, boolean destory) {
		Stack<Integer> st = mTabsMap.get(keyId);
		// Pops only when activityId is on top of that tab's stack; any other id is ignored.
		if ((null != st) && !st.empty() && st.peek() == activityId) {
			int id = st.pop();
			mIntentMap.remove(id);
			// With destory false the child activity is left in the LocalActivityManager even
			// though its intent is dropped from mIntentMap.
			if (destory) {
				ActivityGroupUtil.destroy(this, id + "");
			}
			// Popping the last page leaves the content area unchanged.
			if (!st.empty()) {
				id = st.peek();
				Intent intent = mIntentMap.get(id);
				// 获取View
				Window win = getLocalActivityManager().startActivity(id + "", intent);
				View currView = win.getDecorView();
				// 加载View
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				params.weight = 1.0f;
				if (SystemUtil.getApiLevel() >= 11) {
					int count = mContent.getChildCount();
					for (int index = 0; index < count; ++index) {
						View childView = mContent.getChildAt(index);
						if (null != childView) {
							childView.setVisibility(View.GONE);
						}
					}
					if (-1 == mContent.indexOfChild(currView)) {
						mContent.addView(currView, params);
					} else {
						mContent.bringChildToFront(currView);
					}
					currView.setVisibility(View.VISIBLE);
				} else {
					mContent.removeAllViews();
					mContent.addView(currView, params);
				}
				currView.requestFocus();
			}
		}
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		mContent = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * TabBar初始化
	 */
	private void initTabBar() {
		RadioGroup group = (RadioGroup) findViewById(R.id.tabbar);
		// Each tab's radio id serves as both its key in mTabsMap and the id of its root page.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setContent(checkedId, checkedId);
			}
		});
		// The stacks must exist before the first setContent, which ignores keys without one.
		initRadioKey(new int[] {
			R.id.tab_home,R.id.tab_sns,R.id.tab_action,R.id.tab_me,R.id.tab_more
		});
		// 默认选中首页
		setContent(R.id.tab_home, R.id.tab_home);
	}

	/**
	 * Maps a tab id to its activity class; the intent carries no extras.
	 */
	private Intent getIntent(int id) {
		Class<?> c = null;
		switch (id) {
		case R.id.tab_home:
			c = HomeActivity.class;
			break;
		case R.id.tab_sns:
			c = SnsActivity.class;
			break;
		case R.id.tab_action:
			c = ActionActivity.class;
			break;
		case R.id.tab_me:
			c = MeActivity.class;
			break;
		case R.id.tab_more:
			c = MoreActivity.class;
			break;
		default:
			break;
		}
		Intent intent = new Intent(this, c);
		return intent;
	}
	
	/**
	 * Each call replaces any stack already stored for an id with an empty one.
	 */
	private void initRadioKey(int[] ids) {
		int count = ids.length;
		for (int i = 0; i < count; ++i) {
			Stack<Integer> st = new Stack<Integer>();
			mTabsMap.put(ids[i], st);
		}
	}
}
