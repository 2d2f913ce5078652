/*
 * Drives the address screen through Robolectric. Each test puts the car at a fixed position and
 * goes from the main menu to the map, then from the map's find button to the address screen. It
 * types a city and a street and checks the requests the app sends and the suggestions it shows.
 * Typing a street sends get_gps_address and picking one sends get_gps_house. The start button
 * sends get_my_map_point with the car's position and the chosen address, after which Main's route
 * arrays fill. Map timers are static, so they are cancelled after each test.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The address screen, opened from the map: streets and houses from the stand-in, the point becomes the route. */
public class AddressTest extends TaxiTest {

    @Before
    public void reset() {
        GoogleMapTest.reset_maps();
        GoogleMapTest.maps_icon_factory();
    }

    @After
    public void stop_timers() {
        if (map_google.cars_timer != null) map_google.cars_timer.cancel();
        if (map_google.sota_timer != null) map_google.sota_timer.cancel();
    }

    /**
     * True only when the field's adapter holds exactly these items in this order; a null adapter
     * or a different count fails at once.
     */
    static boolean offers(AutoCompleteTextView v, String... items) {
        if (v.getAdapter() == null || v.getAdapter().getCount() != items.length) return false;
        for (int i = 0; i < items.length; i++) if (!items[i].equals(v.getAdapter().getItem(i))) return false;
        return true;
    }

    /** The address screen, asked from the car's position in central Kyiv. */
    address open_address() {
        Main.lat_pos = 50.4501;
        Main.lon_pos = 30.5234;
        main.menu_click("m06");
        map_google m = Robolectric.buildActivity(map_google.class, shadowOf(main).getNextStartedActivity()).setup().get();
        m.b_map_find_click(null);
        return Robolectric.buildActivity(address.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    @Test
    public void address_suggests_streets_and_houses_and_sets_the_route_point() {
        address a = open_address();
        address.address_city.setText("Київ");
        address.address_street.setText("Х");
        assertEquals("get_gps_address|Київ|Х", received("get_gps_address"));
        assertTrue(idle_until(() -> offers(address.address_street, "вул. Хрещатик")));
        address.address_street.setText("вул. Хрещатик");
        address.address_street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("get_gps_house|Київ|вул. Хрещатик|", received("get_gps_house"));
        assertTrue(idle_until(() -> offers(address.address_house, "22", "15")));
        address.address_house.setText("15");
        a.ba_start_click(null);
        assertEquals("get_my_map_point|<lat>50.4501</lat><lon>30.5234</lon><city>Київ</city><street>вул. Хрещатик</street>"
                + "<house>15</house>", received("get_my_map_point"));
        assertTrue(idle_until(() -> Main.points_x != null));
        // gps_to_xy stores the converted point in find_x, so the first route point is compared in
        // map coordinates rather than raw degrees.
        map_google.gps_to_xy(50.44840, 30.52150);
        assertEquals(map_google.find_x, Main.points_x[0]);
        assertEquals(1, Main.path_x1.length);
    }

    @Test
    public void a_street_without_houses_is_sent_with_house_0() {
        address a = open_address();
        address.address_city.setText("Київ");
        address.address_street.setText("М");
        assertTrue(idle_until(() -> offers(address.address_street, "Майдан Незалежності*")));
        address.address_street.setText("Майдан Незалежності*");
        address.address_street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking a street drops its trailing asterisk, and the start request then carries house
        // 0.
        assertEquals("Майдан Незалежності", address.address_street.getText().toString());
        a.ba_start_click(null);
        assertTrue(received("get_my_map_point").endsWith("<street>Майдан Незалежності</street><house>0</house>"));
        assertTrue(idle_until(() -> Main.points_x != null));
    }
}
