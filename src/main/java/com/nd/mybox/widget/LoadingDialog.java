/*
 * Shows a loading dialog with no title bar and a transparent background, which stays up until its
 * close button or the back key cancels it; the window flags are set in the constructor, and the
 * layout and button are wired in onCreate.
 */
package com.nd.mybox.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nd.mybox.R;

public class LoadingDialog extends Dialog {

	private Button mCloseButton = null;
	
	public LoadingDialog(Context context) {
		super(context,R.style.loadingdialog);
		Window w = getWindow();
		// requestFeature must run before onCreate calls setContentView, or Android throws, so it
		// sits in the constructor.
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setBackgroundDrawableResource(android.R.color.transparent);  
		w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		w.addFlags(WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING);
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// FLAG_NOT_FOCUSABLE keeps this window from taking input focus, so key input goes to the
		// window behind it.
		w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		mCloseButton = (Button) findViewById(R.id.btn_close);
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so any OnCancelListener set by the caller also
				// runs.
				cancel();
			}
		});
	}
}
