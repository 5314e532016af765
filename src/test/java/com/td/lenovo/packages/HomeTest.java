/*
 * Starts the app and checks that the home tab's grid has six tiles, with their labels in order.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void startShowsTheSixTiles() throws Exception {
        MainTabActivity main = AppHost.start();
        PackageItem home = (PackageItem) AppHost.tab(main);
        GridView grid = (GridView) home.findViewById(R.id.utilgridview);
        assertEquals(6, grid.getAdapter().getCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Each getView call with a null convertView inflates a new tile, and every label is
            // followed by a space, so the expected string ends with one.
            names.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ItemText)).getText()).append(' ');
        }
        assertEquals("联系我们 服务网点 网上报修 常见问题 咨询购买 微信服务 ", names.toString());
    }
}
