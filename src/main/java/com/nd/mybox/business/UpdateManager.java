/*
 * Asks the server whether the installed version has an update and, if so, offers the user a link
 * to it in a dialog. checkUpdate performs the request on the calling thread, then posts the reply
 * to the main looper, because parserData builds and shows the dialog.
 */
package com.nd.mybox.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.nd.mybox.R;
import com.nd.mybox.net.JSONUtil;
import com.nd.mybox.utils.SystemUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 名 称：UpdateManager.java 描 述：自动更新服务器端查看及操作
 */
public class UpdateManager {
	/**
	 * 检测当前客户端应用是否有更新，如果有则提示用户稍后在手机上进行更新应用
	 * 
	 * @param context
	 */
	static public void checkUpdate(final Context context) {
		// Without a network the method returns silently and no request is made.
		if (!SystemUtil.checkNetworkAvailable(context)) {
			return ;
		}
		
		String vName = SystemUtil.getVersionName(context);
		String urlStr = "http://stats.example/mybox/ver.aspx?v="
				+ URLEncoder.encode(vName);

		final JSONObject json = JSONUtil.loadJSON(urlStr);
		// A null reply from a failed request means no dialog is shown.
		if (json != null) {
			// 对话框须在主线程中创建
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					parserData(context, json);
				}
			});
		}
	}

	/**
	 * 判断检查是否有升级并将结果做处理
	 * 
	 * @param context
	 */
	private static void parserData(final Context context, final JSONObject json) {
		String ret = json.optString("Code");

		// Any Code ending in "1" counts as an available update, for example "1" or "11". A Code of
		// "0", or a missing Code (optString gives ""), shows nothing.
		if (ret.endsWith("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(R.string.update_title)
					.setMessage(R.string.update_msg)
					.setPositiveButton(R.string.update_btn_pos,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Info is read only when the button is clicked and passed with
									// the context to ActionMnager.startUrl.
									String url = json.optString("Info");
									ActionMnager.startUrl(context, url);
								}
							});
			// The negative button adds no action beyond the dialog's own dismissal.
			builder.setNegativeButton(R.string.update_btn_neg,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// context must be able to host a dialog, such as an Activity.
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
