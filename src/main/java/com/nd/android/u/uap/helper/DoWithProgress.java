/*
 * Runs doProcedure on a new thread while a ProgressDialog is shown. Its integer result goes back
 * through a Handler, which dismisses the dialog and calls doSuccess for 0 or doFail with the code
 * otherwise. Callers override doProcedure, doSuccess and doFail. The constructors build the dialog
 * through doInit. Execute must be called on a thread with a Looper, because it creates the Handler
 * there.
 */
package com.nd.android.u.uap.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.yqcz.R;

public class DoWithProgress {

	/**
	 * Must be assigned before doInit reads it, which is why the cancel constructors set it first.
	 */
	protected boolean isCancel = false;
	protected ProgressDialog progressDialog = null;
	protected Context mContext;
	protected String mWaitMessage; // 等待菊花的提示文字
	protected Handler messageHandler; // 处理消息
	protected Thread thread; // 要执行的线程
	/**
	 * When filled, doFail shows this text instead of the string resource for the return code.
	 */
	protected StringBuffer mErrorMsg;
	
	public DoWithProgress(Context context, int wait) { 
		mContext = context;
		mWaitMessage = context.getString(wait); 
		doInit();
	}
	
	public DoWithProgress(Context context, int wait, boolean cancel) {
		isCancel = cancel;
		mContext = context;
		mWaitMessage = context.getString(wait);
		doInit();
	}
	
	public DoWithProgress(Context context, String waitmessage) { 
		mWaitMessage = waitmessage;
		mContext = context;
		doInit();
	}
	
	public DoWithProgress(Context context, String waitmessage, boolean cancel) { 
		isCancel = cancel;
		mWaitMessage = waitmessage;
		mContext = context;
		doInit();
	}
	
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	
	public void doInit() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(isCancel);
		xOnKeyListener listener = new xOnKeyListener();
		progressDialog.setOnKeyListener(listener);
	}
	
	/**
	 * Runs on the worker thread, so it must not touch views. The default result of 0 leads
	 * straight to doSuccess.
	 */
	public int doProcedure() {
		return 0;
	}

	public void doSuccess() {

	};

	/**
	 * ireturn is treated as a string resource id. connection_error opens the network-settings
	 * prompt. Otherwise mErrorMsg wins, and failing that, the resource text is shown if it is not
	 * empty.
	 */
	public void doFail(int ireturn) {
		if (ireturn == R.string.connection_error)
			PubFunction.ShowSettingNetWork(mContext);
		else {
			if (mErrorMsg != null && mErrorMsg.length() > 0) {
				PubFunction.ShowToast(mContext, mErrorMsg.toString());
			} else if (!TextHelper.isEmpty(mContext.getString(ireturn))) {
				PubFunction.ShowToast(mContext, ireturn);
			}
		}
	};
	
	public void Execute() { 
		progressDialog.setMessage(mWaitMessage);
		progressDialog.show();

		// Bound to the calling thread's Looper, so doSuccess and doFail run on that thread.
		messageHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Completion message from the worker, with arg1 carrying doProcedure's return
				// code.
				case 0x101:
					if (null != progressDialog && progressDialog.isShowing())
						progressDialog.dismiss();
					if (msg.arg1 == 0)
						try {
							doSuccess();
						} catch (Exception e) {
							e.printStackTrace();
						}
					else
						try {
							doFail(msg.arg1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					break; 

				// Progress update: obj is the message text, arg1 the maximum and arg2 the current
				// value. It is ignored once the dialog is gone.
				case 0x102:
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.setMessage(msg.obj.toString());
						progressDialog.setMax(msg.arg1);
						progressDialog.setProgress(msg.arg2);
					}
					break;
				}
			}
		};

		// messageHandler is assigned before the thread starts, so the worker always has a handler
		// to send to.
		thread = new Thread() { 
			public void run() {
				int iReturn = doProcedure();
				Message m = new Message();
				m.what = 0x101;
				m.arg1 = iReturn;
				messageHandler.sendMessage(m);
			};
		};

		thread.start();
	}

	class xOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the search key so it cannot act on the dialog. Other keys fall through, so
			// Back dismisses only when cancelable.
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}

			return false;

		}

	}
	
};
