/*
 * Lists the found routes and opens the description of the one the user taps. The list adapter is
 * built by an AsyncTask from the titles in the static routeResult on
 * ServiceSiteOfAroundItemizedOverlay. A spinner dialog is shown in onPreExecute and dismissed in
 * onPostExecute whether or not building worked. The adapter is set only when doInBackground
 * returns "ok". Tapping a row starts SearchRouthRusultDesc with the row position as "searchindex",
 * and that screen uses it to pick the route description.
 */
package com.td.lenovo.packages.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.td.adapter.MapRouteCommonAdapter;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.ServiceSiteOfAroundItemizedOverlay;

/**
 * 
 * description: 搜索路线详情
 *
 */
public class SearchRouteResult extends Activity {

	private ListView m_listview;
	private int m_route_search_index;

	private ProgressDialog mProgressDialog;
	MapRouteCommonAdapter adapter;

	/**
	 * Dialog id used by showDialog, dismissDialog and onCreateDialog to refer to the same loading
	 * spinner.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.maproutesearchres);
		m_listview = (ListView) findViewById(R.id.routesearchreslist);
		m_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position; for example the third row gives 2, which
				// becomes the "searchindex" extra.
				m_route_search_index = arg2;
				Intent it = new Intent(SearchRouteResult.this,
						SearchRouthRusultDesc.class);
				it.putExtra("searchindex", m_route_search_index);
				startActivity(it);

			}
		});

		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				SearchRouteResult.this.finish();
			}

		});
		contentback.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.returnbtn);
				} else {
					v.setBackgroundResource(R.drawable.returnbtn_press);
				}
				return false;
			}

		});

		// The "" argument is not read by doInBackground; it only satisfies execute's varargs.
		new AddAsync().execute("");
	}

	class AddAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... s) {
			// Stays "no" if building the adapter throws, so onPostExecute leaves the list empty.
			String flag = "no";
			try {
				// The adapter is stored in a field so onPostExecute, which runs on the UI thread,
				// can attach it.
				adapter = new MapRouteCommonAdapter(
						SearchRouteResult.this,
						ServiceSiteOfAroundItemizedOverlay.routeResult
								.getbustitle(), R.layout.maproute_listview_item);
				flag = "ok";
			} catch (Exception e) {
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// The list gets the adapter only when the background step succeeded.
			if (result.equals("ok")) {
				m_listview.setAdapter(adapter);
			}
			// Dismissed on both outcomes so the non-cancelable spinner never stays up.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在加载信息....");
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user cannot close the spinner while the adapter is being
			// built.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			// Any other id gets no dialog.
			return null;
		}
	}
}
