/*
 * Opens the Google map screen the way the menu does and checks four things against the test
 * server: route requests, the cars and sota polling switches, and the take-order dialog. Before
 * each test, reset wipes the route and map statics on Main. It also hands BitmapDescriptorFactory
 * a proxy icon factory, so the screen's onCreate can build marker icons without a real map. After
 * each test, stop_timers cancels the screen's static timers so polling started in one test does
 * not keep running into the next.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Google map screen: route, cars and sota switches, order markers (no map arrives under Robolectric). */
public class GoogleMapTest extends TaxiTest {

    /** Clears the route and map state the tests share through Main's statics. */
    static void reset_maps() {
        // The path, high and points arrays stay null until a route reply fills them, and the route
        // tests wait on exactly that with idle_until; an array left over from an earlier test
        // would let those waits pass at once.
        Main.path_x1 = Main.path_y1 = Main.path_x2 = Main.path_y2 = null;
        Main.high_x1 = Main.high_y1 = Main.high_x2 = Main.high_y2 = null;
        Main.points_x = Main.points_y = null;
        // Position, order status and view offsets go back to zero and the scale to 1, so every
        // test starts from the same map view.
        Main.lat_pos = Main.lon_pos = 0;
        Main.gps_zakaz_status = 0;
        Main.map_x = Main.map_y = Main.gps_direction = 0;
        Main.map_scale = 1;
        Main.map_old_active = false;
    }

    /**
     * On a device the inflated map fragment initialises the maps icon factory before onCreate makes
     * its marker icons; without Google Play services a plain factory stands in for it.
     */
    static void maps_icon_factory() {
        // The proxy answers asBinder with null. Every other call gets its first argument, or an
        // empty string when the call has none, wrapped in an ObjectWrapper.
        BitmapDescriptorFactory.zza((zzi) Proxy.newProxyInstance(zzi.class.getClassLoader(), new Class<?>[]{zzi.class},
                (p, m, a) -> m.getName().equals("asBinder") ? null : ObjectWrapper.wrap(a == null ? "" : a[0])));
    }

    /**
     * This has to run before any open_map call, because the icon factory must be in place before
     * the screen's onCreate.
     */
    @Before
    public void reset() {
        reset_maps();
        maps_icon_factory();
    }

    @After
    public void stop_timers() {
        // The timers are static on map_google and null until a switch starts one, hence the null
        // checks.
        if (map_google.cars_timer != null) map_google.cars_timer.cancel();
        if (map_google.sota_timer != null) map_google.sota_timer.cancel();
    }

    map_google open_map() {
        main.menu_click("m06");
        // getNextStartedActivity returns the intent the m06 tap queued, so the map activity is
        // built with the extras Main gave it.
        return Robolectric.buildActivity(map_google.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void route_from_the_stand_in_fills_the_path_and_map_path_reload_redraws_it() {
        map_google m = open_map();
        // The console command prepares an order on the server side; without it the route request
        // gets the refusal checked in the next test.
        server.console("zakaz_info 00025 1");
        Main.lat_pos = 50.4501;
        Main.lon_pos = 30.5234;
        // The request carries the current fix as get_my_path_map|lat|lon, so lat_pos and lon_pos
        // must be set before the click.
        m.b_map_google_path_click(null);
        assertEquals("get_my_path_map|50.4501|30.5234", received("get_my_path_map"));
        assertTrue(idle_until(() -> Main.path_x1 != null));
        // gps_to_xy leaves its result in the statics find_x and find_y, so the first route point
        // is compared with the same projection of the start position.
        map_google.gps_to_xy(50.4501, 30.5234);
        assertEquals(map_google.find_x, Main.path_x1[0]);
        assertEquals(map_google.find_y, Main.path_y1[0]);
        // These lengths fix the shape of the reply: two path points, one highlighted span and two
        // marked points.
        assertEquals(2, Main.path_x1.length);
        assertEquals(1, Main.high_x1.length);
        assertEquals(2, Main.points_x.length);
        // latLngBuilder collects the bounds of what is drawn; the wait ends once they also hold a
        // second point from the server's reply.
        assertTrue(idle_until(() -> map_google.latLngBuilder.build().contains(new LatLng(50.44712, 30.52245))));
    }

    @Test
    public void without_an_order_the_route_reply_only_says_why() {
        map_google m = open_map();
        m.b_map_google_path_click(null);
        // The refusal arrives only as a toast, and path_x1 stays null, so nothing is drawn.
        assertTrue(idle_until(() -> "Немає замовлення для маршруту".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Main.path_x1);
    }

    @Test
    public void cars_and_sota_switches_poll_on_their_timers_and_are_saved() {
        // Both switches start off so that each first click turns its polling on.
        Main.map_cars_active = Main.map_sota_active = false;
        map_google m = open_map();
        m.b_map_cars_click(null);
        assertNotNull(received("get_cars_view|13"));
        assertTrue(server.received.contains("00025 get_cars_view"));
        // my_cars holds the polled reply as a ~-separated list; the wait ends when it has three
        // parts.
        assertTrue(idle_until(() -> Main.my_cars.split("~").length == 3));
        assertEquals("00007", Main.my_cars.split("~")[1].substring(18, 23));
        m.b_map_sota_click(null);
        assertNotNull(received("get_sota_view|13"));
        // The sota reply is XML, read here through get_xml.
        assertTrue(idle_until(() -> Main.get_xml(Main.my_sota, "count").equals("3")));
        assertEquals(1, prefs.getInt("map_cars", 0));
        // A second click turns sota off: its timer goes back to null and map_sota is saved as 0,
        // while the default of 1 in getInt shows a 0 really was written.
        m.b_map_sota_click(null);
        assertNull(map_google.sota_timer);
        assertEquals(0, prefs.getInt("map_sota", 1));
        // A fresh Main loads the saved switches back into the statics: cars on, sota off.
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(Main.map_cars_active);
        assertFalse(Main.map_sota_active);
    }

    @Test
    public void taking_an_order_marker_sends_free_or_reserve_by_the_order_state() {
        map_google m = open_map();
        String z = "Z0000000000000000102";
        // With gps_zakaz_status 0, as reset leaves it, confirming sends set_free_zakaz; with 1 it
        // sends set_reserv_lock_zakaz and also stores the id in main_lock_id.
        m.zakaz_query(z);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("set_free_zakaz|" + z, received("set_free_zakaz"));
        Main.gps_zakaz_status = 1;
        m.zakaz_query(z);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("set_reserv_lock_zakaz|" + z, received("set_reserv_lock_zakaz"));
        assertEquals(z, Main.main_lock_id);
    }
}
