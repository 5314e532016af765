/*
 * A map activity with no content of its own that displays no routes.
 */
package com.td.lenovo.packages;

import com.baidu.mapapi.MapActivity;

public class ServiceSiteMapViewItem extends MapActivity {

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
}
