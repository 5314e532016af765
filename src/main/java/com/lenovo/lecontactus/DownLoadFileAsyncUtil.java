/*
 * Runs the download as an AsyncTask across UI and worker threads. onPreExecute shows a horizontal
 * progress dialog that cannot be cancelled. doInBackground streams the URL into a file and
 * publishes percentages as strings. onPostExecute dismisses the dialog, then either opens the
 * installer on the saved path or shows a network-error toast. The worker signals failure only by
 * returning null, so any exception (bad URL, I/O, missing second argument) ends in that toast.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK to <app files>/download/<name>.apk with a progress dialog, then opens the
 * package installer, or says the download failed. execute(url, name).
 */
public class DownLoadFileAsyncUtil extends AsyncTask<String, String, String> {
	private Activity activity;
	private ProgressDialog mProgressDialog;

	public DownLoadFileAsyncUtil(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("文件正在下载...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... aurl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(aurl[0]).openConnection();
			// Is -1 when the server sends no length; progress is then never published and the bar
			// stays at 0.
			int lenghtOfFile = conn.getContentLength();
			InputStream input = conn.getInputStream();
			File dir = new File(activity.getFilesDir().getAbsolutePath() + "/download");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// aurl[1] is the bare file name and ".apk" is appended; a second download with the
			// same name overwrites the first.
			String path = dir.getAbsolutePath() + "/" + aurl[1] + ".apk";
			FileOutputStream output = new FileOutputStream(path);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				if (lenghtOfFile > 0) {
					// Percent done as text: 512 of 2048 bytes gives 25. total is a long, so total
					// * 100 cannot overflow for large files.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				}
				output.write(data, 0, count);
			}
			output.close();
			input.close();
			// in the app's own folder no other app can replace the package; the installer may read it
			dir.setExecutable(true, false);
			new File(path).setReadable(true, false);
			return path;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Runs on the UI thread and parses the string that doInBackground published.
		mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String path) {
		mProgressDialog.dismiss();
		if (path != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "网络连接异常，检查网络", Toast.LENGTH_SHORT).show();
		}
	}
}
