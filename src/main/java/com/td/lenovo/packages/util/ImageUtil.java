package com.td.lenovo.packages.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	/**
	 * Scales the image at srcPath so its longer side is at most maxSize and writes it as JPEG to
	 * destPath. Returns destPath, or srcPath when the image could not be rewritten.
	 */
	public static String writeFileExcute(String srcPath, int maxSize, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		while (longer / (opts.inSampleSize * 2) >= maxSize) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
		if (bm == null) {
			return srcPath;
		}
		float scale = Math.min(1f, (float) maxSize / Math.max(bm.getWidth(), bm.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			return srcPath;
		}
		return destPath;
	}

	/**
	 * Downloads url into the app folder on the SD card, named after the last segment of fileName.
	 */
	public static void saveFileTo(String url, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lenovodata/lenovopackage/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		FileOutputStream out = new FileOutputStream(new File(dir, new File(fileName).getName()));
		out.write(LUtils.readAll(conn.getInputStream()));
		out.close();
		conn.disconnect();
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
