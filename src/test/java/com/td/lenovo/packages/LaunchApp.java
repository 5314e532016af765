/*
 * A launch that asserts nothing: it places the device in Beijing, starts the app and prints the
 * current tab, its activity class and a dump of the window's views.
 */
package com.td.lenovo.packages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the local server, a device location in Beijing, then the manifest's launcher (InitItem)
 * followed to MainTabActivity, whose screen (home tab included) is printed.
 * Run with: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        SiteHomeTest.at(39.96, 116.30);
        MainTabActivity main = AppHost.start();
        System.out.println("current tab: " + main.getTabHost().getCurrentTabTag() + " -> "
                + AppHost.tab(main).getClass().getName());
        // The dump covers the whole decor view, so the bottom bar and the home tab both appear.
        System.out.print(AppHost.screen(main.getWindow().getDecorView()));
    }
}
