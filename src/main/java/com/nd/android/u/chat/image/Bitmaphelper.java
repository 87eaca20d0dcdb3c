package com.nd.android.u.chat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nd.android.u.chat.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling, cropping and saving of chat pictures.
 */
public class Bitmaphelper {
	public static final int THUMBNAIL_SIZE = 120;

	/** The picture behind uri, at most ImageManager.MAX_WIDTH (or THUMBNAIL_SIZE) on its longer side. */
	public static Bitmap createThumbnailBitmap(Context context, Uri uri, boolean thumbnail) {
		return createThumbnailBitmap(context, uri, thumbnail ? THUMBNAIL_SIZE : ImageManager.MAX_WIDTH);
	}

	/** The picture behind uri scaled down to at most maxSize on its longer side; null if it can't be read. */
	public static Bitmap createThumbnailBitmap(Context context, Uri uri, int maxSize) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decode(context, uri, opt);
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 1;
			while (Math.max(opt.outWidth, opt.outHeight) / (opt.inSampleSize * 2) >= maxSize) opt.inSampleSize *= 2;
			return resizeBitmap(decode(context, uri, opt), maxSize, maxSize);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opt) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("cannot open " + uri);
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			in.close();
		}
	}

	/** Scales the bitmap down, keeping its shape, to fit maxWidth x maxHeight; smaller ones stay. */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null) return null;
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** The part of the bitmap from x0 to x1 across and y0 to y1 down, kept inside the bitmap. */
	public static Bitmap resizeBitmap(Bitmap bitmap, int x0, float x1, int y0, float y1) {
		int right = Math.min(bitmap.getWidth(), (int) x1);
		int bottom = Math.min(bitmap.getHeight(), (int) y1);
		return Bitmap.createBitmap(bitmap, x0, y0, Math.max(1, right - x0), Math.max(1, bottom - y0));
	}

	/** Crops the bitmap as resizeBitmap does and writes it as a PNG into the chat picture folder. */
	public static File saveMyBitmap(Bitmap bitmap, int x0, int x1, int y0, int y1) throws IOException {
		File file = new File(FileHelper.getBasePathIMAGE(), System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			resizeBitmap(bitmap, x0, x1, y0, y1).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
