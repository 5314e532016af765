// Stands in for the WeChat SDK's WXAPIFactory: openWXApp() starts WeChat's launch intent, false when WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean openWXApp() {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
				if (launch == null) {
					return false;
				}
				context.startActivity(launch);
				return true;
			}
		};
	}
}
