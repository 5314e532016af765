/*
 * Draws one transit or driving route from the static results of LineSearchActivity on a Baidu
 * MapView. onCreate first prepares the shared BMapManager and the map view, then wires the back
 * button and a real-time traffic checkbox. Each onStart reads the intent action, picks the plan or
 * route given by the "index" extra, replaces the map overlays with it and moves the map to the
 * route's start point. onResume starts the shared manager and onPause stops it, in step with
 * LineSearchActivity.
 */
package com.td.lenovo.packages;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.td.lenovo.packages.map.RouteDrivingResult;
import com.td.lenovo.packages.map.RouteTransitResult;

public class LineSearchMapActivity extends MapActivity implements
		OnClickListener {

	/**
	 * Static, so it is replaced by the view of each newly created instance of this activity.
	 */
	private static MapView mMapView = null;

	/**
	 * Copied from LineSearchActivity's static fields each time a route is drawn.
	 */
	public static RouteDrivingResult drivingResult;
	public static RouteTransitResult routeResult;
	private TextView contentback;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 方案推介页面响应
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.line_search_mapview);
		initMap();
		initView();
	}

	@Override
	protected void onStart() {

		super.onStart();
		showLineSearchOnMap();
	}

	@Override
	protected void onResume() {
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		BMapApiApp app = (BMapApiApp) LineSearchMapActivity.this
				.getApplication();
		app.mBMapMan.stop();
		super.onPause();
	}

	void initView() {
		contentback = (TextView) findViewById(R.id.contentback4);
		contentback.setOnClickListener(this);
		
		CheckBox bnTraffic=(CheckBox)findViewById(R.id.realTimeTraffic);
		bnTraffic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switches the traffic layer on the map and tells the user with a toast.
				if(isChecked){
					mMapView.setTraffic(true);
					Toast.makeText(LineSearchMapActivity.this, "实时路况已开启", Toast.LENGTH_SHORT).show();
					
				}
				else{
					mMapView.setTraffic(false);
					Toast.makeText(LineSearchMapActivity.this, "实时路况已关闭", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	void showLineSearchOnMap() {
		/* 公交方案查询结果 */
		Intent intent = this.getIntent();
		// Actions other than the two handled here leave the map without a route overlay.
		if ("com.map.show".equals(intent.getAction())) {
			int index = intent.getIntExtra("index", 0);
			TransitOverlay transitOverlay = new TransitOverlay(
					LineSearchMapActivity.this, mMapView);
			routeResult = LineSearchActivity.routeResult;
			// The "index" extra selects the transit plan, with 0 when the extra is missing.
			transitOverlay.setData(routeResult.m_transitroute.getPlan(index));
			// Clearing first keeps repeated onStart calls from stacking overlays.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(transitOverlay);
			mMapView.invalidate();
			mMapView.getController().animateTo(
					routeResult.m_transitroute.getStart().pt);
		} /* 驾车方案查询结果 */
		else if ("com.driving.map.show".equals(intent.getAction())) {
			int index = intent.getIntExtra("index", 0);
			RouteOverlay routeOverlay = new RouteOverlay(
					LineSearchMapActivity.this, mMapView);
			drivingResult = LineSearchActivity.drivingResult;
			// Driving always uses plan 0, and the "index" extra picks a route within it;
			// LineSearchActivity sends 0.
			routeOverlay
					.setData(drivingResult.m_drivingroute.getPlan(0).getRoute(
							index));
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			mMapView.invalidate();
			mMapView.getController().animateTo(
					drivingResult.m_drivingroute.getStart().pt);
		}
	}

	private Drawable marker = null;
	private int jiou = 0;

	void initMap() {
		BMapApiApp app = (BMapApiApp) this.getApplication();

		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapApiApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// Registers the shared manager with this MapActivity before the map view is looked up and
		// configured.
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bdmapView1);
		mMapView.setBuiltInZoomControls(true);
		// Keeps the route overlay drawn while the user zooms.
		mMapView.setDrawOverlayWhenZooming(true);

		/* 给marker赋值 */
		marker = getResources().getDrawable(R.drawable.iconmarka);
		// Bounds at the drawable's intrinsic size so it draws at its natural size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentback4:
			finish();
			break;
		default:
			break;
		}
	}

}
