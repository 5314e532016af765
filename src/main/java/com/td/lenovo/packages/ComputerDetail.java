/*
 * Shows one stored computer. It reads the id left in CommonUtils.failtureViewVal and queries the
 * computer table through DatabaseHelper. It fills the title and a serial/warranty text, then loads
 * the image asynchronously, using image_no when the image cannot be fetched. Any failure in the
 * lookup becomes an alert dialog naming the id. The back text just finishes the screen.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.AsyncImageLoaderAnother;
import com.td.lenovo.packages.util.CommonUtils;

/**
 * 主机详情: the local computer row whose id is CommonUtils.failtureViewVal.
 */
public class ComputerDetail extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.computerdetail);
		TextView title = (TextView) findViewById(R.id.computerdetailtitle);
		TextView details = (TextView) findViewById(R.id.computerdetails);
		ImageView image = (ImageView) findViewById(R.id.common_image);
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The caller must set this id before starting the screen; an empty or unknown id matches
		// no row and leaves the views blank.
		String cid = CommonUtils.failtureViewVal;
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		try {
			//0id,1title,2image,3sn,4保修日期
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
					"SELECT * from computer where id=?", new String[] {cid});
			if (cursor.moveToNext()) {
				title.setText(cursor.getString(1));
				details.setText("主机编号：" + cursor.getString(3) + "\n保修日期："
						+ cursor.getString(4).replace("$$", "到").replace(" 0:00:00", ""));
				new AsyncImageLoaderAnother().loadDrawable(cursor.getString(2), image,
						new AsyncImageLoaderAnother.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									imageView.setImageResource(R.drawable.image_no);
								} else {
									imageView.setImageDrawable(imageDrawable);
								}
							}
						});
			}
			cursor.close();
		} catch (Exception err) {
			CommonUtils.setAlertDialog(this, cid + ":" + err.getMessage());
		}
		// The image URL was already read from the cursor, so closing the helper does not affect
		// the pending load.
		dbHelper.close();
	}
}
