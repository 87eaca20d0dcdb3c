/*
 * Collects feedback text and submits it. A click on the submit button reads the text field and
 * passes it to FeedBackManager.feedBack inside an AsyncTask. When the task finishes it shows a
 * short toast with either a success string or FeedBackManager.getErrorDesc(). The back key and the
 * title bar's back action both call onBack with the more tab id and the feedback item id.
 */
package com.nd.mybox.module.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.mybox.R;
import com.nd.mybox.business.FeedBackManager;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.widget.TitleBar;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends MYBoxBaseActivity {

    private EditText mContent = null;
    private Button mSubmit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_more_feedback);
        mContent = (EditText) this.findViewById(R.id.edit_content);
        mSubmit = (Button) this.findViewById(R.id.btn_submit);
        initTitleBar();
        // Must come after the findViewById lookups, because the listener is attached to mSubmit.
        initBusiness();
    }

    private void initBusiness() {

        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //发送业务逻辑
                sendFeedback();
            }
        });
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means a back press is consumed after onBack; other keys take the base class's
        // result.
        boolean retVal = true;
        if(KeyEvent.KEYCODE_BACK == keyCode){
            onBack(R.id.tab_more,R.id.feedback,true);
        }else{
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    private void initTitleBar() {
        TitleBar.init(this, getString(R.string.more_feedback_title),new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                FeedBackActivity.this.onBack(R.id.tab_more,R.id.feedback,true);
            }
        },null);
    }

    /**
     * 发送意见
     */
    private void sendFeedback(){
    	// The text is read on the UI thread before the task starts, so doInBackground works only
    	// on this captured String and never touches the EditText; empty text is sent as it is.
    	final String content = mContent.getText().toString();
    	// 异步加载发送意见
		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				return FeedBackManager.feedBack(content);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result == true) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(FeedBackActivity.this,
							R.string.submit_ok,0).show();
				} else {
					// The error message is fetched from FeedBackManager on the UI thread after the
					// background call has returned.
					Toast.makeText(FeedBackActivity.this,
							FeedBackManager.getErrorDesc(),0).show();
				}
			}

		}.execute();
    }
}
