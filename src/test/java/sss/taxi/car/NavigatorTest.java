/*
 * Tests the navigator: menu m07 starts map_select, which asks the server for the route points and
 * lists them, and a tapped point launches a geo: intent to the chosen navigation app. map_list
 * lets the driver pick that app, and Main restores the pick the next time it starts.
 * GoogleMapTest.reset_maps runs before each test so static map state left by other tests does not
 * carry over.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The navigator (menu m07, map_select) and the choice of the navigation app (map_list). */
public class NavigatorTest extends TaxiTest {

    @Before
    public void reset() {
        GoogleMapTest.reset_maps();
    }

    @Test
    public void navigator_lists_the_route_points_and_opens_the_chosen_one() {
        // Gives car 00025 an order on the server so the navigator has a route to ask for.
        server.console("zakaz_info 00025 1");
        Main.map_select_id = "com.google.android.apps.maps";
        // A preset one-point path; the list later holding two rows shows it was replaced by the
        // server's answer.
        Main.map_select_path = "<g_count>1</g_count><a0>old</a0>";
        main.menu_click("m07");
        // menu_click only records the start intent; the test builds map_select from that intent
        // itself.
        map_select s = Robolectric.buildActivity(map_select.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The request begins with the car's current coordinates, both zero in this test.
        assertTrue(received("get_my_path_nav|").startsWith("get_my_path_nav|0.0|0.0"));
        assertTrue(idle_until(() -> map_select.l_map_point.getAdapter().getCount() == 2));
        ListAdapter rows = map_select.l_map_point.getAdapter();
        assertEquals("2. вул. Саксаганського, 41", rows.getItem(1));
        // Tapping row 1 targets the second point: the geo URI carries its coordinates both as
        // position and as query at zoom 17, and the intent is pinned to the selected package.
        map_select.l_map_point.performItemClick(null, 1, 1);
        Intent geo = shadowOf(s).getNextStartedActivity();
        assertEquals("geo:50.43975,30.50890?q=50.43975,30.50890&z=17", geo.getData().toString());
        assertEquals("com.google.android.apps.maps", geo.getPackage());
    }

    @Test
    public void the_chosen_navigation_app_comes_back_at_the_next_start() {
        // A navigation app registered for a geo VIEW intent, so map_list finds it as its only row.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "ua.example.navi";
        app.activityInfo.name = "ua.example.navi.Start";
        app.activityInfo.nonLocalizedLabel = "Navi";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "ua.example.navi";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:50.51444,30.50978?q=(primary+marker)&z=17")), app);
        // Empty selection, so map_list starts with no app chosen.
        Main.map_select_id = "";
        map_list l = Robolectric.setupActivity(map_list.class);
        assertEquals(1, map_list.l_map_list.getAdapter().getCount());
        map_list.l_map_list.performItemClick(null, 0, 0);
        // map_zakaz_open is clicked before leaving; the later check expects map_select_active to
        // come back as on.
        map_list.map_zakaz_open.performClick();
        l.b_map_back_click(null);
        // Clearing the statics means the values checked after the new Main start can only come
        // from what map_list saved, and zakaz_map_restore set true must be reset to false by that
        // start.
        Main.map_select_id = Main.map_select_name = "";
        Main.map_select_active = false;
        Main.zakaz_map_restore = true;
        Robolectric.buildActivity(Main.class).setup();
        assertEquals("ua.example.navi", Main.map_select_id);
        assertEquals("Navi", Main.map_select_name);
        assertTrue(Main.map_select_active);
        assertFalse(Main.zakaz_map_restore);
    }
}
