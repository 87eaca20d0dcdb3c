/*
 * Lets the user replace their avatar. A dialog picks the camera or the gallery, and the picture
 * comes back through onActivityResult. It then goes to the system crop activity for a square
 * image, and the cropped bitmap is uploaded by a background task. Request codes 1, 2 and 3 chain
 * these steps, and the bitmaps and the temporary camera file are fields shared across the calls.
 * After a successful upload the listener updates the cached head image, notifies the platform and
 * redraws faceImg, using the user and faceImg fields that a subclass fills.
 */
package com.nd.android.u.uap.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.widget.ImageView;

import com.nd.android.u.Configuration;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.Base64Encoder;
import com.nd.android.u.uap.helper.BitmapToolkit;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.UApplication;

import java.io.File;

public class PhotographyActivity extends HeaderActivity{

	public static final int COUNT = 5;
	private static final String TAG = "PhotographyActivity";
	protected ImageView faceImg;
	protected User user;

	/**
	 * SIZE_FOR_MY_AVATAR_BIG (480) limits the large bitmap kept from a pick, and
	 * SIZE_FOR_MY_AVATAR (100) is the crop output width and height; both are public static and not
	 * final, so other code can change them.
	 */
	public static int SIZE_FOR_MY_AVATAR_BIG=480;
	public static int SIZE_FOR_MY_AVATAR=100;
	/**
	 * 相册选择拍照选择类型
	 */
	private final int CAMERA_PICKED_WITH_DATA = 1;
	private final int PHOTO_PICKED_WITH_DATA = 2;
	private final int CROP_PHOTO_WITH_DATA = 3;
	/**
	 * The camera writes to this name in the external storage root, and onActivityResult reads the
	 * same path back.
	 */
	private final String TEMP_FILE_NAME="camera-t.jpg";
	private File mTempCameraFile = null; //临时存对象
	private Bitmap mMyAvatar = null;
	private Bitmap mMyAvatarBig = null;
	private Bitmap mMysmallAvatar = null;
	/**
	 * Kept so updateImage can skip starting a second upload while one is still running.
	 */
	private GenericTask updateImageTask;
	/**
	 * 上传头像Dialog
	 */
	public void createInsertPhotoDialog(){
		// Both paths need external storage, because the camera output file lives there.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.display(this, "没有检测到SD卡，不能上传图片");
			return;
		}
		final CharSequence[] items = { "相机拍摄", "手机相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传头像");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0: //相机拍摄
						openImageCaptureMenu(); //调用相机
						break;
					case 1: //手机相册
						openPhotoLibraryMenu(); //调用相册
						break;
					default:
						break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	//调用相机
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every branch, so nothing happens for them.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA_PICKED_WITH_DATA) {
				Uri uri=null;
				try {
					String cameraPath;
					// The file is rebuilt from the same directory and name here, because
					// openImageCaptureMenu stores it only in a local variable that shadows this
					// field.
					mTempCameraFile = new File(Environment.getExternalStorageDirectory(),TEMP_FILE_NAME);
					// If the camera wrote to the temp file, that file is loaded roughly scaled to
					// 1200. Otherwise the code looks up the file path of the URI returned in data
					// through the DATA column and loads it at 600.
					mMyAvatarBig = BitmapToolkit.loadLocalBitmapRoughScaled(mTempCameraFile.getAbsolutePath(),1200);
					if(mMyAvatarBig==null){
						// Any exception in this block, such as a null data intent or cursor, lands
						// in the catch below, which deletes the temp file.
						if(data.getData()==null)return;
						uri=data.getData();
						ContentResolver cResolver=getContentResolver();
						Cursor cursor=cResolver.query(uri, null, null, null, null);
						cursor.moveToFirst();
						int idx=cursor.getColumnIndex(ImageColumns.DATA);
						if(idx<0)return;
						cameraPath=cursor.getString(idx);
						mMyAvatarBig = BitmapToolkit.loadLocalBitmapRoughScaled(cameraPath,600);
						if(mMyAvatarBig==null)return;
					}else{
						uri = Uri.fromFile(mTempCameraFile);
					}
					// Later, mMyAvatarBig is only checked for null before the upload; the upload
					// itself encodes the cropped bitmaps.
					mMyAvatarBig = BitmapToolkit.compress(mMyAvatarBig,SIZE_FOR_MY_AVATAR_BIG);
					// The crop is fixed at a 1:1 ratio with a 100x100 output, and return-data
					// makes the cropped bitmap come back in the "data" extra under
					// CROP_PHOTO_WITH_DATA.
					final Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);          // 裁剪框比例
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", SIZE_FOR_MY_AVATAR);      // 输出图片大小
					intent.putExtra("outputY", SIZE_FOR_MY_AVATAR);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CROP_PHOTO_WITH_DATA);
				} catch (Exception e) {
					e.printStackTrace();
					if(mTempCameraFile!=null){
						Log.v(TAG, "mTempCameraFile.delete(1)");
						mTempCameraFile.delete();
					}
				}
			} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
				// 外部获取到的相册图片URI
				Uri uri = data.getData();
				if (uri != null) {
					String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
					// If the cursor is null or has no rows, the path stays empty, and the crop
					// starts only if the load below still returns a bitmap.
					String pathFromMedia="";
					Cursor cursor = MediaStore.Images.Media.query(this.getContentResolver(), uri, proj);
					if (cursor != null) {
						// Only the first row is read; the break ends the loop after it.
						while (cursor.moveToNext()) {
							pathFromMedia = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							break;
						}
					}
					mMyAvatarBig = BitmapToolkit.loadLocalBitmapExactScaled(pathFromMedia, SIZE_FOR_MY_AVATAR_BIG);
					if(mMyAvatarBig!=null){
						final Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);          // 裁剪框比例
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", SIZE_FOR_MY_AVATAR);      // 输出图片大小
						intent.putExtra("outputY", SIZE_FOR_MY_AVATAR);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, CROP_PHOTO_WITH_DATA);
					}
				}
			} else if (requestCode == CROP_PHOTO_WITH_DATA) { //剪切完成
				final Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// The returned bitmap is copied, and a 40x40 version is made from it; that
						// smaller version is what the upload sends.
						mMyAvatar = Bitmap.createBitmap(photo);
						mMysmallAvatar = BitmapToolkit.zoomBitmap(mMyAvatar, 40, 40);
					}
				}
				// The temp file is deleted after every crop result, whether or not a bitmap came
				// back.
				if(mTempCameraFile!=null){
					Log.v(TAG, "mTempCameraFile is delete ");
					mTempCameraFile.delete();
				}

				// The upload starts only when both the cropped bitmap and the large bitmap from
				// the pick are present.
				if(mMyAvatar!=null&&mMyAvatarBig!=null){
					updateImage();
				}
			} else {
				// Any other request code, for example one started by a subclass, also removes the
				// temp file.
				if(mTempCameraFile!=null){
					Log.v(TAG, "mTempCameraFile1 is delete ");
					mTempCameraFile.delete();
				}
			}
		}
	}

	private void openImageCaptureMenu() { //捕捉图像菜单，调用系统照相机
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// This local shadows the field, so the field stays null until the camera result
			// rebuilds it.
			final File mTempCameraFile = new File(Environment.getExternalStorageDirectory(),TEMP_FILE_NAME);
			final Uri mTmpCameraFileUri = Uri.fromFile(mTempCameraFile);
			intent.putExtra("output", mTmpCameraFileUri);
			intent.putExtra("android.intent.extra.videoQuality", 100);
			startActivityForResult(intent, CAMERA_PICKED_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openPhotoLibraryMenu() {//图库菜单，调用系统相册
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"vnd.android.cursor.dir/image");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	private void updateImage(){
		// A new task is created only if none exists yet or the last one is not RUNNING, so a
		// second crop finished during an upload starts nothing.
		if (updateImageTask == null || updateImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			updateImageTask = new UpdateImageTask();
			updateImageTask.setListener(mUpdateImageTaskListener);
			TaskParams params = new TaskParams();
			updateImageTask.execute(params);
		}
	}

	private void setHeardImage(){
		if(user!=null){
			SimpleHeadImageLoader.display(faceImg, user.getUid(), 0,
					GlobalVariable.getInstance().getImageUrl(user.getUid()));
		}
	}

	private void begin(String title){
		// m_dialog is an inherited field; onPostExecute dismisses it after both outcomes.
		m_dialog = ProgressDialog.show(this, title, "正在保存,请稍候..", true);
	}

	private TaskListener mUpdateImageTaskListener = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericTask task) {
			begin("更改头像中");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if( result == TaskResult.OK){
				//把头像也给更新了
				if(GlobalVariable.getInstance().getCurrentUser()!=null)
				{
					Log.v(TAG, "清缓存");
					// For example, uid 123 gives OUTOAPSERVICEURL + "/avatar/123?size=middle", and
					// the cache entry for that uid is replaced with the 40x40 bitmap. The null
					// test is on GlobalVariable's current user, but the uid is read from the user
					// field.
					String imageurl = Configuration.OUTOAPSERVICEURL+"/avatar/"+user.getUid()+"?size=middle";
					UApplication.getmProfileHeadImageCacheManager().changeUserImage(
							user.getUid(), imageurl, mMysmallAvatar);
				}
				// The platform is notified before faceImg is redrawn from the updated cache.
				CallPlatformIImpl.getInstance().imageChange2C(0,0);
				setHeardImage();
				ToastUtils.display(PhotographyActivity.this, "头像上传成功!");
			}else{
				ToastUtils.display(PhotographyActivity.this, "头像上传失败!");
			}
			// The progress dialog is closed after success and after failure alike.
			if(m_dialog!=null){
				m_dialog.dismiss();
			}
		}

		@Override
		public String getName() {
			return "deleteGroup";
		}
	};

	class UpdateImageTask extends GenericTask {
		private String TAG = "UpdateUserTask";

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			Base64Encoder.encode(mMyAvatar);
			// The 40x40 bitmap is Base64-encoded and sent for the current uid with an empty second
			// argument. Any exception from the call turns into FAILED, and the listener then shows
			// the failure toast.
			String avatar_url = Base64Encoder.encode(mMysmallAvatar);

			try{
				ComFactory.getInstance().getImageCom().putImage( GlobalVariable.getInstance().getUid(), "", avatar_url);
			}catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;

		}
	}


}
