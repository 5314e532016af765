// Stands in for the Baidu location SDK's ReceiveListener: receives LocationClient's reports as JSON text.
package com.baidu.location;

public interface ReceiveListener {
	void onReceive(String strData);
}
