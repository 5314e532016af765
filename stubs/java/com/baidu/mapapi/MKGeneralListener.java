// Stands in for the Baidu map SDK's MKGeneralListener: the callbacks an app gives BMapManager.init.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
