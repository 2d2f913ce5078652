/*
 * Drives the city map screen opened from menu item m05 against the test server. open_city starts
 * the City activity from the intent Main fires, then waits for the get_cars_city request and for
 * City.car_xml to fill. Each test then checks the parsed car data, the map centre, or the find and
 * car-action dialogs. Before every test, reset calls GoogleMapTest's map reset and icon-factory
 * setup. find and the car-menu test both read the latest AlertDialog, so each read must follow the
 * click that shows its dialog.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The city map (menu m05): the stand-in's cars, the find-car dialog, the car menu. */
public class CityMapTest extends TaxiTest {

    @Before
    public void reset() {
        GoogleMapTest.reset_maps();
        GoogleMapTest.maps_icon_factory();
    }

    City open_city() {
        main.menu_click("m05");
        // Main only records the intent it starts, so Robolectric has to build City from that
        // intent by hand; setup takes it through create, start and resume.
        City c = Robolectric.buildActivity(City.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("get_cars_city", received("get_cars_city"));
        // The car list arrives asynchronously, so the test idles until City.car_xml holds data
        // before any assertion reads it.
        assertTrue(idle_until(() -> City.car_xml.length() > 0));
        return c;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    void find(City c, String call_sign) {
        c.bc_find_click(null);
        ((EditText) shadowOf(dialog()).getView()).setText(call_sign);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void city_map_lists_the_cars_and_finds_one_by_call_sign() {
        City c = open_city();
        assertEquals("3", Main.get_xml(Main.my_cars_city, "count"));
        assertEquals("12", Main.get_xml(Main.get_xml(Main.my_cars_city_info, "00007"), "t"));
        assertEquals("Бізнес", Main.get_xml(Main.my_cars_city_class, "k4"));
        // The centre latitude is the plain mean of the three cars: (50.45010 + 50.44150 +
        // 50.51200) / 3 ≈ 50.46787.
        assertEquals((50.45010 + 50.44150 + 50.51200) / 3, City.lat_center, 1e-6);
        // The toast record is cleared first so that only the lookup of the unknown 00099 can
        // produce the not-found toast; a found call sign shows none.
        ShadowToast.reset();
        find(c, "00007");
        assertNull(ShadowToast.getTextOfLatestToast());
        find(c, "00099");
        assertEquals("Водій не знайдений.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centre_of_the_cars_skips_a_car_without_coordinates() {
        City c = open_city();
        // Car g2 has empty x and y, so the centre is averaged over g1 and g3 only: (50.4 + 50.5) /
        // 2 = 50.45 and (30.5 + 30.6) / 2 = 30.55, not divided by the count of 3.
        c.set_cars_map("<count>3</count><g1><x>50.40000</x><y>30.50000</y><c>00007</c><s>0</s></g1>"
                + "<g2><x></x><y></y><c>00008</c><s>0</s></g2>"
                + "<g3><x>50.50000</x><y>30.60000</y><c>00009</c><s>1</s></g3>", false);
        assertEquals(50.45, City.lat_center, 1e-6);
        assertEquals(30.55, City.lon_center, 1e-6);
    }

    @Test
    public void car_menu_shows_the_car_info_and_writes_to_that_car() {
        City c = open_city();
        City.car_select = "00007";
        c.show_car_action("00007");
        // Item 1 of the car menu requests the car's info, whose reply shows up later in a new
        // dialog, hence the idle loop; item 0 below writes a message to the same car.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("_get_car_info_|<car>00007</car>", received("_get_car_info_"));
        assertTrue(idle_until(() -> String.valueOf(shadowOf(dialog()).getMessage()).contains("Петренко Олена")));
        c.show_car_action("00007");
        shadowOf(dialog()).clickOnItem(0);
        ((EditText) shadowOf(dialog()).getView()).setText("Де ви?");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("_send_message_car_|<c_car>00007</c_car><c_msg>Де ви?</c_msg>", received("_send_message_car_"));
    }
}
