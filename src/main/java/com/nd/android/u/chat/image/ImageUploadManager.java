/*
 * Queues image file paths and uploads them one at a time on a background thread. Each file is
 * decoded to a bitmap, written to a temporary file, posted to the share-file service, and the
 * bitmap is cached under the returned download URL. The outcome goes to a Handler, which finds the
 * callback that putMessage stored for that path. On success the callback records the key, updates
 * the stored chat record and sends the message to a person, a normal group or a department group;
 * otherwise it marks the upload as failed. The worker stops once the queue is empty, and
 * doUploadImage starts a new worker when the old one has stopped or is stopping.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.com.ImageCom;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.ims.ImsSendCommand;
import com.nd.android.u.chat.ims.ImsSendGroupCommand;
import com.nd.android.u.chat.message.ImageMessage;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ImageUploadManager {
	
	protected static final String IMAGE_RETURN_FKEY = "fkey";

	protected static final String IMAGE_RETURN_ERRORINFO = "errorinfo";

	protected static final String IMAGE_RETURN_RESULT = "result";
	
	protected static final int MAX_BITMAP_SIZE = 480;
	
	/**
	 * Path the worker is handling right now, so contains can report it while it is no longer in
	 * the queue.
	 */
	String filepath;
	
	/**
	 * Holds at most 100 paths; put blocks the caller when the queue is full.
	 */
	private BlockingQueue<String> mMessageList = new ArrayBlockingQueue<String>(
			100);

	private UpLoadImageTask mTask = new UpLoadImageTask();

	/**
	 * Maps each queued path to its callback; putMessage adds entries and the handler removes them.
	 */
	private HashMap<String, ImageUploadCallbackImpl> map = new HashMap<String, ImageUploadCallbackImpl>();

	/**
	 * A null message adds nothing but still makes sure a worker is running.
	 */
	public void doUploadImage(ImsMessage message) {
		if (message != null) {
			try {
				putMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// NEW means the first call, so the existing thread is started. TERMINATED, or the flag set
		// after the queue drained, means that thread is finishing, so it is replaced, because a
		// Thread cannot be started twice.
		Thread.State state = mTask.getState();

		synchronized (this) {
			if (Thread.State.NEW == state) {
				mTask.start();
			} else if (Thread.State.TERMINATED == state || mTask.mTaskTerminated) {
				mTask = new UpLoadImageTask();
				mTask.start();
			}
		}
	}

	/**
	 * A path already waiting in the queue is ignored, so its first callback is kept. Only the
	 * queue is checked, not the path currently being processed.
	 */
	private void putMessage(ImsMessage msg) throws InterruptedException {
		if (!mMessageList.contains(msg.getFilePath())) {
			mMessageList.put(msg.getFilePath());
			map.put(msg.getFilePath(), new ImageUploadCallbackImpl(msg));
		}

	}

	/**
	 * True for the path being processed and for any queued path.
	 */
	public boolean contains(String url) {
		if (filepath != null && filepath.equals(url)) {
			return true;
		}
		return mMessageList.contains(url);
	}

	/**
	 * Always works on the first entry of the message's image list.
	 */
	class ImageUploadCallbackImpl implements ImageUploadCallback {

		ImsMessage message;

		public ImageUploadCallbackImpl(ImsMessage message) {
			this.message = message;
		}

		@Override
		public void refresh(int result, String url) {
			// When offline, the message is only marked as failed, with no record update or send.
			if (!IMSGlobalVariable.getInstance().isOnline()) {
				((ImageMessage) message.getImagemsgList().get(0))
						.setUploaderror(true);
				return;

			}
			switch (result) {
			// On success, url holds the share-file key that the handler takes from the bundle.
			case 200: {
				((ImageMessage) message.getImagemsgList().get(0))
						.setImgurl(url);
				((ImageMessage) message.getImagemsgList().get(0))
						.setUploading(false);
				// The message is serialized again after the flag and URL change, so both the
				// stored record and the sent payload carry them.
				message.setExtraflag(0);

				message.setData(message.toString());
				{

					// && binds tighter than ||. A contact of type 0, or no contact with isGroupMsg
					// 0, is sent one-to-one. Type 1 or a normal group is sent to a normal group.
					// Type 2 or 3 or a department group is sent to a department group. If no case
					// matches, nothing is updated or sent.
					if ((message.getContact() != null
							&& message.getContact().getType() == 0 || message
							.getIsGroupMsg() == 0)) {
						ChatRecord cr = MessageHelper
								.messageTOChatRecord(message);
						ChatDaoFactory.getInstance().getChatRecordDao()
								.updateChatRecordByMsgSeq(cr);

						if (message.getContact() != null) {
							ImsSendCommand.getInstance().s_wy_msg(0,
									message.getContact().getFid(), message.toString());
						} else {
							ImsSendCommand.getInstance().s_wy_msg(0,
									message.getToUid(), message.toString());
						}
					} else if ((message.getContact() != null
							&& message.getContact().getType() == 1 || ((message
							.getIsGroupMsg() == 1) && (message
							.getGroupType() == ChatGroup.getNormalGroupType())))) {
						ChatGroupRecord cgr = MessageHelper
								.messageTOChatGroupRecord(message);
						ChatDaoFactory.getInstance().getChatGroupRecordDao()
								.updateChatRecordByMsgSeq(cgr);

						if (message.getContact() != null) {
							ImsSendGroupCommand.getInstance()
									.onlySendGroupMsg(
											message.getContact().getGroupKey(),
											ChatGroup.getNormalGroupType(), 0,
											0, message.toString());

						} else {
							// Without a contact, the numeric gid is turned into the group key
							// string.
							ImsSendGroupCommand.getInstance()
									.onlySendGroupMsg(
											new StringBuilder().append(
													message.getGid())
													.toString(),
											ChatGroup.getNormalGroupType(), 0,
											0, message.toString());
						}
					} else if ((message.getContact() != null
							&& (message.getContact().getType() == 2 || message
							.getContact().getType() == 3) || ((message
							.getIsGroupMsg() == 1) && (message
							.getGroupType() == ChatGroup.getDepartGroupType())))) {
						ChatGroupRecord cgr = MessageHelper
								.messageTOChatGroupRecord(message);
						ChatDaoFactory.getInstance().getChatGroupRecordDao()
								.updateChatRecordByMsgSeq(cgr);

						if (message.getContact()!= null) {
							ImsSendGroupCommand.getInstance()
									.onlySendGroupMsg(
											message.getContact().getGroupKey(),
											ChatGroup.getDepartGroupType(), 0, 0,
											message.toString());
						} else {
							ImsSendGroupCommand.getInstance().onlySendGroupMsg(
									message.getGroupKey(),
									ChatGroup.getDepartGroupType(), 0, 0,
									message.toString());
						}
					}
				}

			}
				break;

			// The handler sends another upload notification after refresh returns, so a failure
			// broadcasts twice.
			default: {
				((ImageMessage) message.getImagemsgList().get(0))
						.setUploaderror(true);

				SendBroadcastMsg.getInstance().sendNotifyUploadImage();
			}
		
				break;

			}

		}

	}

	/**
	 * One upload thread. result, resultbitmap and dstFile hold the state of the current item and
	 * are reset after each one.
	 */
	private class UpLoadImageTask extends Thread {
		int result;
		Bitmap resultbitmap;
		File dstFile;

		private String fkey = "";
		/**
		 * Poll wait in milliseconds.
		 */
		private static final int TIMEOUT = 100;
		private volatile boolean mTaskTerminated = false;
		private File mFile;

		@Override
		public void run() {

			// A continue inside the try still runs the finally block, so a poll that comes back
			// empty also reaches the check that stops the loop.
			while (!mTaskTerminated) {
				try {

					filepath = mMessageList.poll(TIMEOUT,
							TimeUnit.MILLISECONDS);

					if (filepath == null) {
						continue;
					}

					mFile = new File(filepath);

					if (mFile == null) {
						continue;
					}

					

					try {
						// If decoding fails, resultbitmap stays null. saveMyBitmap then writes
						// nothing, and the post is made with a file that was never created.
						resultbitmap = BitmapFactory.decodeFile(mFile.getPath());

					} catch (Exception e1) {
						e1.printStackTrace();
						System.gc();
					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
						System.gc();
					}
					

					try {

						// Temporary file named with the current time in milliseconds, in the app's
						// image folder.
						dstFile = new File(
								FileHelper.getBasePathIMAGE(),
								"upload" + System.currentTimeMillis()
										+ ".jpg");

						saveMyBitmap(dstFile, resultbitmap);

					} catch (IOException e1) {
						e1.printStackTrace();
					}

					JSONObject json = null;
					try {
						json = ImageCom.getInstance()
								.postImageToShareFileService(dstFile);
					} catch (HttpException e) {
						e.printStackTrace();
					}

					if (json != null) {

						result = JSONObjecthelper.getInt(json,
								IMAGE_RETURN_RESULT);

						// The key is converted to US-ASCII before it is used to build the URL.
						fkey = JSONObjecthelper.getString(json,
								IMAGE_RETURN_FKEY);
						fkey = TextHelper.changeCharset(fkey, "UTF-8",
								"US-ASCII");

						String url = ImageCom.getInstance()
								.getShareFileServiceDownUrl(fkey, ChatConfiguration.mUid);

						// Caching the decoded bitmap under the download URL lets a later display
						// of that URL use the local image.
						ChatConfiguration.getmProfileImageCacheManager()
								.getImageManager().put(url, resultbitmap, 100);
						
						
							
					}

				} catch (InterruptedException e) {

					e.printStackTrace();
				} finally {
					// The temporary upload copy is deleted after every attempt, whether it
					// succeeded or not.
					if (dstFile != null) {
						dstFile.delete();
					}
					
					
					// The source path is the map key the handler needs. The key is added only when
					// result is 200; every other outcome is sent as what = 0.
					if (mFile != null) {
						Message message = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("mFileStr", mFile.getPath());
						message.setData(bundle);

						if (result == 200) {
							message.what = result;

							bundle.putString(IMAGE_RETURN_FKEY, fkey);
						} else {
							message.what = 0;
						}
						handler.sendMessage(message);
					}

					result = 0;
					resultbitmap = null;
					dstFile = null;

					filepath = null;

					// Takes the same lock as the restart check in doUploadImage. Once the queue is
					// empty, the flag is set and the loop exits.
					synchronized (ImageUploadManager.this) {
						if (mMessageList.size() <= 0) {
							mTaskTerminated = true;
						}
					}
				}

			}
		}

	}
	
	/**
	 * The Handler is bound to the looper of the thread that constructs the manager, so refresh
	 * runs there and not on the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String mFileStr = msg.getData().getString("mFileStr");
			ImageUploadCallbackImpl call = map.get(mFileStr);
			if (call != null) {
				// The callback is removed before it runs, so each queued path is refreshed at most
				// once.
				map.remove(mFileStr);

				String url = "";
				switch (msg.what) {
				case 200:

					if (msg.getData().containsKey(IMAGE_RETURN_FKEY)) {
						url = msg.getData().getString(IMAGE_RETURN_FKEY);
					}
					break;
				}

				call.refresh(msg.what, url);
				SendBroadcastMsg.getInstance().sendNotifyUploadImage();
			}

		}
	};
	
    /**
     * Returns -1 if either file is missing, so the destination must already exist. Returns the
     * byte count of the source on success and 0 if an IOException is thrown.
     */
    public long copyFile2(File f1, File f2) {
        if (!f1.exists()) {
            return -1;
        }
        if (!f2.exists()) {
            return -1;
        }
        try {

            FileChannel fcin = new FileInputStream(f1).getChannel();
            FileChannel fcout = new FileOutputStream(f2).getChannel();

            long size = fcin.size();

            fcin.transferTo(0, fcin.size(), fcout);

            fcin.close();
            fcout.close();

            return size;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
	
	/**
	 * A null bitmap does nothing and creates no file.
	 */
	public void saveMyBitmap(File file,Bitmap bitmap) throws IOException {

		 if (bitmap != null) {

		  FileOutputStream fOut = null;
		  try {

		   fOut = new FileOutputStream(file);

		  } catch (FileNotFoundException e) {

		   e.printStackTrace();

		  }

		  // An open failure is printed and then thrown again as FileNotFoundException with the
		  // path.
		  if (fOut == null) {
		   throw new FileNotFoundException(file.getPath());
		  }
		  // The file gets a .jpg name but the data is PNG at quality 100, which PNG ignores.
		  bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		  
		   

		  

		  try {

		   fOut.flush();

		  } catch (IOException e) {

		   e.printStackTrace();

		  }
		  

		  try {

		   fOut.close();

		  } catch (IOException e) {

		   e.printStackTrace();

		  }

		 }

		}
	/**
	 * Decodes in two passes. The first reads only the bounds, because inJustDecodeBounds is set.
	 * The second decodes with the sample size. The stream is reopened because the first pass has
	 * consumed it.
	 */
	protected Bitmap createThumbnailBitmap(Uri uri,boolean needScale) {

		int size = MAX_BITMAP_SIZE;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream input = null;
		try {
			input = ChatConfiguration.mContext.getContentResolver()
					.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			if (!needScale) {
				return bitmap;
			}
			input.close();
			// Double the sample size until both sides fit within MAX_BITMAP_SIZE.

			int scale = 1;
			// For a 2000x1500 image: a scale of 4 gives a width of 500, which is still over 480,
			// so the scale becomes 8, giving 250x187.
			while ((options.outWidth / scale) > size
					|| (options.outHeight / scale) > size) {
				scale *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;

			input = ChatConfiguration.mContext.getContentResolver()
					.openInputStream(uri);
			return BitmapFactory.decodeStream(input, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e2) {
			e2.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Also clears the shared filepath, so contains stops reporting the path in progress.
			filepath = null;

		}
		// Reached after an IOException.
		return null;
	}

}
