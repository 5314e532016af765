/*
 * Empty activity with no behaviour beyond what Activity itself provides.
 */
package com.td.lenovo.packages;

import android.app.Activity;

public class checkUserStatus extends Activity {
}
