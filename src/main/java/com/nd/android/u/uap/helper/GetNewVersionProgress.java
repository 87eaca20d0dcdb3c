/*
 * Checks a server for a newer app version, offers it to the user, then downloads and installs the
 * package. getVerInfo runs as the background procedure and fills the version fields from the
 * server's JSON reply. doSuccess then reads file_url to decide between showing a message and
 * showing an update dialog. Accepting the dialog runs downloadFile, which prepares the local file
 * and hands the download to DownloadModule. installApk opens the file at localfile in the system
 * package installer, so localfile must be set before it runs.
 */
package com.nd.android.u.uap.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.Configuration;
import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.uap.business.UpGrade;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.FileUtils;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.yqcz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewVersionProgress extends DoWithProgress {

	private static final String TAG = "GetNewVersionProgress";

	private OutputStream output = null;

	/**
	 * Total size reported by handler message 0; message 1 divides by it to compute the percentage.
	 */
	private int fileSize = 0; // 文件大小
	/**
	 * Directory under which the downloaded package is placed; downloadFile also creates it before
	 * writing.
	 */
	private String path = Configuration.PATH+"/";
	private AlertDialog dlg;
	private Handler handler;

	// 新版本相关参数
	private String cur_ver = "";
	private String file_size = "";
	private String pub_date = "";
	private String file_url = "";
	private String detail = "";
	// 下载 指定文件路径
	private String localfile;
	private String errMsg;
	// ccontext 上下文参数
	private Context ctx;

	/**
	 * The Activity is kept as ctx so getVerInfo can cast it back to read the screen size.
	 */
	public GetNewVersionProgress(Activity active, int textId) {
		super(active, textId);
		ctx = active;
	}

	/**
	 * Returns 0 when the check completes, otherwise a string resource id describing the error.
	 */
	@Override
	public int doProcedure() {
		return getVerInfo();
	}

	/**
	 * An empty or null file_url means no update was offered, so only the server's message, if any,
	 * is shown.
	 */
	@Override
	public void doSuccess() {
		super.doSuccess();
		// 如果检测到了新版本则提示更新
		if (null == file_url || file_url.length() <= 0) {
			if (errMsg != null) {
				PubFunction.ShowToast(mContext, errMsg.toString());
			}
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setIcon(R.drawable.dialog_icon);
			dialog.setTitle("新版本更新");
			dialog.setMessage("检测到" + pub_date + "发布的最新版本" + cur_ver + "\n更新内容：\n"
					+ detail + "<br>立即下载并更新?");
			dialog.setPositiveButton("立即更新",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Downloading starts before the dialog closes; the URL comes from the
							// last getVerInfo reply.
							downloadFile(file_url.toString());
							dialog.cancel();
						}

					});
			dialog.setNegativeButton("以后再说",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					});
			dialog.create();
			dialog.show();
		}
	}

	// 判断 是否下载过
	private void downloadFile(String url) {
		// Without mounted external storage nothing is written, and the user only gets a toast.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断是否存在SD卡
			Log.v(TAG,"请装SD卡后更新版本");
			Toast.makeText(mContext, "请装SD卡后更新版本", Toast.LENGTH_LONG).show();
		} else {
			// 存在SD卡
			localfile = FileUtils.getSDFilePath(this.path + FileUtils.getMyApplicationName());
			// Any earlier copy is removed so the download starts fresh; if the file still exists
			// afterwards, that copy is installed instead.
			new File(localfile).delete();
			// 判断文件是否已存在
			if (FileUtils.isFileExist(localfile)) {

				Log.v(TAG,"删除文件没有成功,已存在文件");
				installApk(url);
			} else {
				// 创建文件
				try {
					FileUtils.creatSDDir(this.path);
					// Creating the stream here makes an empty target file. The cancel button in
					// createMyDialog closes this same stream.
					output = new FileOutputStream(localfile);
				} catch (Exception e2) {
					Log.v(TAG,"创建output失败");
				}
				startDownload(url);
			}
		}

	}

	// 开始下载
	private void startDownload(String url) {
		DownloadModule mdl = new DownloadModule(mContext);
		mdl.setSoftName(PubFunction.getResourcesString(R.string.app_name));
		// The full file path is passed as the download directory path, so DownloadModule writes to
		// localfile.
		mdl.setDownloadDirPath(localfile);
		mdl.setDownloadFileName(PubFunction.getResourcesString(R.string.app_name));
		mdl.setIntentClassName(null);
		mdl.setSoftUrl(url);
		mdl.setDownloadIco(R.drawable.icon);
		mdl.setSoftUid(10008);
		mdl.Start();

	}

	/**
	 * Builds a download progress dialog and a Handler that updates it. The Handler uses the
	 * no-argument constructor, so it is bound to the Looper of the thread that calls this method.
	 */
	private void createMyDialog() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View ll = factory.inflate(R.layout.mydownload, null);

		final ProgressBar pb = (ProgressBar) ll.findViewById(R.id.down_pb1);
		final TextView tv = (TextView) ll.findViewById(R.id.tv1);
		dlg = new AlertDialog.Builder(mContext).setTitle("下载").setView(ll)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						try {
							if (output != null) {
								output.flush();
								output.close();
							}
						} catch (IOException e) {
							Log.v(TAG, "out is close");
						}

					}
				}
		).create();

		dlg.show();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						// 开始下载，设置下载总长度
						fileSize = msg.arg1;
						pb.setMax(fileSize);
						break;
					case 1:
						// 设置下载进度
						int downLoadFileSize = msg.arg1;
						pb.setProgress(downLoadFileSize);
						// Multiplying before dividing keeps integer precision: 512 bytes of 2048
						// gives 512*100/2048 = 25, shown as "25%".
						int result = downLoadFileSize * 100 / fileSize;
						tv.setText(result + "%");
						break;
					case 2:
						// 下载完成
						Toast.makeText(mContext, "文件下载完成", Toast.LENGTH_LONG).show();
						if (dlg != null && dlg.isShowing()) {
							dlg.cancel();
						}
						// msg.obj is passed on, but installApk opens localfile, not this value.
						installApk((String) msg.obj);
						break;
					case -1:
						// 下载失败
						ToastUtils.display(mContext, "文件下载失败");
						if (dlg != null && dlg.isShowing()) {
							dlg.cancel();
						}
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	// 判断版本信息
	private int getVerInfo() {
		int iErrorCode = 0;
		try {

			DisplayMetrics dm = new DisplayMetrics();
			((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
			JSONObject res = null;
			try {
				// The screen width and height in pixels are sent with the check, for example "720"
				// and "1280".
				res = UpGrade.doUpGradeCheck(ctx, String.valueOf(dm.widthPixels),String.valueOf(dm.heightPixels));
			} catch (JSONException e) {
				e.printStackTrace();
				iErrorCode = R.string.connect_server_error;
			}
			if (res != null) {
				int res_code = JSONObjecthelper.getInt(res, "code");
				// Only code 200 fills the version fields. Any other code stores the server's "msg"
				// text, which doSuccess later shows as a toast.
				if (res_code == 200) { // 成功
					// 处理json传参
					cur_ver = JSONObjecthelper.getString(res, "cur_ver");
					file_size = JSONObjecthelper.getString(res, "file_size");
					pub_date = JSONObjecthelper.getString(res, "pub_date");
					file_url = JSONObjecthelper.getString(res, "file_url");
					detail = JSONObjecthelper.getString(res, "detail");

				} else {
					// 失败
					errMsg = JSONObjecthelper.getString(res, "msg");
				}
			}

		} catch (HttpAuthException e) {
			e.printStackTrace();
			iErrorCode = R.string.connect_server_error;
		} catch (ResponseException e) {
			e.printStackTrace();
			iErrorCode = R.string.connect_server_error;
		}  catch (HttpServerException e) {
			e.printStackTrace();
			iErrorCode = R.string.connect_server_error;
		} catch (HttpException e) {
			e.printStackTrace();
			// A generic HTTP failure is reported as an error only when the network check returns
			// false; otherwise the method returns 0.
			if (!CommUtil.JudgeNetWorkStatus()) {
				iErrorCode = R.string.connect_server_error;
			}
		}
		return iErrorCode;
	}

	private void installApk(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String filePath = this.localfile;
		// The package-archive MIME type makes the system route the file to its package installer.
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
