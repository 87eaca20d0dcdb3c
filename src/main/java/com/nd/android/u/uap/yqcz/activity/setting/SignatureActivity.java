/*
 * Edits the current user's personal signature and shows a live character count. The stored
 * signature is cut to MAXLEN when it is loaded. The right header button saves by running
 * UpdateUserTask, which sends {"sign": value} to the user service for the current uid. Only when
 * that call throws no HttpException or JSONException is the value also stored on the current user
 * in GlobalVariable. On success the listener reports the change to the platform with signChange2C
 * and may open MyDetailActivity before finishing. A non-cancelable progress dialog opened by begin
 * covers the whole save.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性签名
 *
 */
public class SignatureActivity extends HeaderActivity {
    
	private final String TAG = "SignatureActivity";
	
    /**
     * Holds the activity itself; it is used as the context for the toasts shown after a save.
     */
    private Context context = this;
    
    /**
     * This class applies the cap only when loading the stored signature; it does not apply it to
     * text typed afterwards.
     */
    private static final int MAXLEN = 70;
    
    private EditText sign;
    
    private TextView currentSignNumText;
    
    private LinearLayout clearSignly;
    
    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        if (super._onCreate(savedInstanceState)) {
            setContentView(R.layout.signature);
            initComponent();
            initComponentValue();
            initEvent();
        }
        return true;
    }
    
    @Override
    protected void initComponent() {
        super.initComponent();
        sign = (EditText) findViewById(R.id.sign_text);
        currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
        clearSignly = (LinearLayout) findViewById(R.id.clearSignly);
    }
    
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        leftBtn.setText("取消");
        leftBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
        titleText.setText(getString(R.string.signature));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("保存");
        rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
        
        // Attached before the initial setText, so the counter also follows changes made in code,
        // such as the clear in buildDial.
        sign.addTextChangedListener(textWatcher);
        // With an empty stored signature the field stays empty and the counter keeps its layout
        // text.
        if(!TextHelper.isEmpty(GlobalVariable.getInstance().getCurrentUser().getSign())){
        	// The same truncated text sets the field, the counter and the cursor position, so the
        	// cursor lands at the end of what is shown.
        	sign.setText(CommUtil.getSubString(GlobalVariable.getInstance().getCurrentUser().getSign(), MAXLEN));
        	currentSignNumText.setText(new StringBuilder(String.valueOf(CommUtil.getSubString(GlobalVariable.getInstance().getCurrentUser().getSign(), MAXLEN).length())).toString());
        	sign.setSelection(CommUtil.getSubString(GlobalVariable.getInstance().getCurrentUser().getSign(), MAXLEN).length());
        }
    }
    
    
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts every character in the whole field, not just the characters changed in this
            // edit.
            currentSignNumText.setText(new StringBuilder(String.valueOf(s.length())).toString());
        }
    };

    @Override
    protected void initEvent() {
        super.initEvent();
        clearSignly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buildDial();
            }
        });
    }
    
    /**
     * Asks for confirmation only when there is text to clear; the negative button does nothing.
     */
    private void buildDial(){
    	if(!TextHelper.isEmpty(sign.getText().toString())){
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("确认要清除所有文字吗？");
    		builder.setPositiveButton(getString(R.string.ok), new AlertDialog.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which){
    						sign.setText("");
    					}
    				});
    		builder.setNegativeButton(getString(R.string.cancel), new AlertDialog.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which){
    				
    			}
        	});
        	builder.show();
    	}
    }

    @Override
	protected void rightBtnHandle() {
		// The field text is sent as it is, including when it is empty.
		String modsigntext = sign.getText().toString();
		
		this.update(modsigntext);
		
	}
	private GenericTask updateUserTask = null;

	 protected void update(String value) {
			// Taps made while a save is RUNNING are ignored.
			if (updateUserTask == null || !updateUserTask.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				updateUserTask = new UpdateUserTask();
				updateUserTask.setListener(mUpdateTaskListener);
				TaskParams params = new TaskParams();
				// Stored under the key "value", which _doInBackground reads back.
				params.put("value", value);
				updateUserTask.execute(params);
			}
		}
	 
	 
	private ProgressDialog m_dialog;
	
	 private TaskListener mUpdateTaskListener = new TaskAdapter() {

			@Override
			public void onPreExecute(GenericTask task) {
				begin("修改个性签名");
			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {
				if (m_dialog != null) {
					m_dialog.dismiss();
				}
				// task.getMessage() carries the signature that _doInBackground placed in message.
				if (result == TaskResult.OK) {
					//通知平台个性签名已更新
					CallPlatformIImpl.getInstance().signChange2C(task.getMessage());
					Intent intent = new Intent();
					// Only the caller name "MyDetailActivity" sets a target class and opens that
					// screen; any other caller is simply returned to.
					if(SignatureActivity.this.getIntent().getStringExtra("classname")!=null&&
							SignatureActivity.this.getIntent().getStringExtra("classname").equals("MyDetailActivity")){
						intent.setClass(SignatureActivity.this, MyDetailActivity.class);
						SignatureActivity.this.startActivity(intent);
					}
					// The screen finishes after any screen has been started; the toast uses the
					// saved context, so it still shows.
					SignatureActivity.this.finish();
					ToastUtils.display(context,"个性签名修改成功");
				} else {
					ToastUtils.display(context,"个性签名修改失败");
				}

			}

			public String getName() {
				return "deleteGroup";
			}
		};

		class UpdateUserTask extends GenericTask {

			private String TAG = "UpdateUserTask";

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				TaskParams param = params[0];
				String value = null;
				// If reading the parameter fails, the error is printed and value stays null, but
				// the request is still built.
				try {
					value = (String) param.getString("value");
					this.message = value;
					Log.i(TAG, "value:" + value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only an HttpException or a JSONException turns the result into FAILED; in that
				// case the local user is left unchanged.
				try {
					JSONObject json = new JSONObject();
					json.put("sign", value);
					ComFactory.getInstance().getUserCom()
							.updateUser(GlobalVariable.getInstance().getCurrentUser().getUid(), json);

				} catch (HttpException e) {
					e.printStackTrace();
					return TaskResult.FAILED;
				} catch (JSONException e) {
					e.printStackTrace();
					return TaskResult.FAILED;
				}
				// The local copy changes only after the server call returns without an exception.
				GlobalVariable.getInstance().getCurrentUser().setSign(value);
				return TaskResult.OK;
			}
		}
		/**
		 * Not cancelable, unlike the refresh dialog on the settings screen; onPostExecute
		 * dismisses it.
		 */
		protected void begin(String title) {
			m_dialog = ProgressDialog.show(this, title, "正在保存,请稍候..", true);
		}
}
