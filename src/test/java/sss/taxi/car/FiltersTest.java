/*
 * Tests order filters and home mode end to end. Screens are opened from b_center or Main's menu
 * list, filled in through the sector, parameter and time pickers, and closed with back, which is
 * when they send _set_car_filter_ or home commands. The test server keeps each driver's filters in
 * car_filters under call sign 00025, read through stored(). bg reads which drawable b_center
 * shows, so the tests can see whether a filter is active. Filters also persist in the p_filters
 * preference, so a restarted Main must rebuild its filter lists from it.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Filters, their pickers and home mode, from Main's menu and b_center through the stand-in. */
public class FiltersTest extends TaxiTest {

    int bg(View v) {
        // Robolectric records the resource id a drawable was created from, which tells the
        // day-theme button images apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    Map<String, String> stored() {
        return server.car_filters.get("00025");
    }

    @Test
    public void filter_added_through_the_pickers_reaches_server_and_stays_after_restart() {
        main.b_center_click(null);
        open(filters.class).bf_add_click(null);
        filter_edit edit = open(filter_edit.class);
        filter_edit.t_filter_name.setText("Вокзал");

        edit.b_filter_sector_to_click(null);
        filter_sectors sectors = open(filter_sectors.class);
        assertEquals(7, filter_sectors.filter_sectors_list.getAdapter().getCount());
        filter_sectors.filter_find_sector.setText("13");
        // Typing 13 in the search field narrows the seven sectors to the single match.
        assertEquals(1, filter_sectors.filter_sectors_list.getAdapter().getCount());
        filter_sectors.filter_sectors_list.performItemClick(null, 0, 0);
        sectors.onBackPressed();
        // The chosen sector comes back to filter_edit wrapped in brackets, the same form later
        // sent as sector_to.
        assertEquals("[13-ВОКЗАЛ]", filter_edit.t_filter_sector_to.getText().toString());

        edit.b_filter_param_click(null);
        filter_params params = open(filter_params.class);
        assertEquals("Кондиціонер", filter_params.filter_params_list.getAdapter().getItem(0));
        filter_params.filter_params_list.performItemClick(null, 0, 0);
        params.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(idle_until(() -> filter_edit.t_filter_param.getText().toString().equals("[Кондиціонер]")));

        edit.b_filter_time_click(null);
        filter_time time = open(filter_time.class);
        // Times are normalised: 9 becomes 09:00, 18:30 is kept, and day position 0 shows as Пн.
        filter_time.t_filter_time_from.setText("9");
        filter_time.t_filter_time_to.setText("18:30");
        filter_time.day_list.performItemClick(null, 0, 0);
        time.onBackPressed();
        // onResume is called by hand so that filter_edit re-reads the time chosen in filter_time.
        edit.onResume();
        assertEquals("09:00-18:30 Пн.", filter_edit.t_filter_time.getText().toString());

        edit.onBackPressed();
        String add = received("_set_car_filter_|<cmd>filter_add</cmd>|");
        // A new filter starts inactive, with fare values 60.0 and 12.0 filled in although the test
        // never set them.
        assertTrue(add, add.contains("<name>Вокзал</name><active>0</active><minimalka>60.0</minimalka><one>12.0</one>"));
        assertTrue(add, add.contains("<sector_to>[13-ВОКЗАЛ]</sector_to>"));
        assertTrue(idle_until(() -> stored() != null && stored().containsKey("Вокзал")));

        // Clearing the in-memory names before building a new Main makes sure the list below is
        // reloaded from preferences, not left over from before.
        Main.p_filters_name_list.clear();
        Robolectric.buildActivity(Main.class).setup();
        main.b_center_click(null);
        filters list = open(filters.class);
        assertEquals(1, filters.filters_list.getAdapter().getCount());
        assertEquals("Вокзал", filters.filters_list.getAdapter().getItem(0));
        assertEquals("[13-ВОКЗАЛ]", Main.p_filters_sector_to_list.get(0));
        assertEquals(3.0, Main.p_filters_podacha_city_list.get(0), 0);
    }

    @Test
    public void activate_deactivate_and_delete_reach_server_and_change_b_center() {
        // Seeding p_filters with an inactive filter before building Main makes b_center start with
        // the deactive image.
        prefs.edit().putString("p_filters", "<f0><name>Нічний</name><active>0</active><minimalka>80.0</minimalka>"
                + "<autorun>1</autorun></f0>").commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(R.drawable.b_button_deactive_day, bg(Main.b_center));

        // menu_now gives each menu id its list position, so indexOf finds m10 wherever it sits.
        Main.main_list.performItemClick(null, Main.menu_now.indexOf("m10"), 0);
        filters f = open(filters.class);
        // Tapping a filter toggles it, but the command only goes out when the screen is left with
        // back.
        filters.filters_list.performItemClick(null, 0, 0);
        f.onBackPressed();
        assertTrue(received("_set_car_filter_|<cmd>filter_active</cmd>|").contains("<name>Нічний</name><active>1</active>"));
        // An active filter switches b_center to the alarm image.
        assertEquals(R.drawable.b_button_alarm_day, bg(Main.b_center));
        assertTrue(idle_until(() -> stored() != null && stored().get("Нічний").contains("<active>1</active>")));

        main.b_center_click(null);
        f = open(filters.class);
        filters.filters_list.performItemClick(null, 0, 0);
        f.onBackPressed();
        assertNotNull(received("_set_car_filter_|<cmd>filter_deactive</cmd>|"));
        assertEquals(R.drawable.b_button_deactive_day, bg(Main.b_center));
        assertTrue(idle_until(() -> stored().get("Нічний").contains("<active>0</active>")));

        main.b_center_click(null);
        f = open(filters.class);
        filters.filters_list.performItemClick(null, 0, 0);
        // The filter is tapped before and after bf_delete_click; leaving then sends filter_delete
        // for it.
        f.bf_delete_click(null);
        filters.filters_list.performItemClick(null, 0, 0);
        f.onBackPressed();
        assertTrue(received("_set_car_filter_|<cmd>filter_delete</cmd>|").contains("<name>Нічний</name>"));
        assertEquals(R.drawable.b_button_deactive_day, bg(Main.b_center));
        assertTrue(idle_until(() -> stored().isEmpty()));
        // Deleting the last filter empties Main's lists and writes p_filters as an empty value
        // rather than removing it, since a missing key would return the default '?'.
        assertEquals(0, Main.p_filters_time_day_list.size());
        assertEquals("", prefs.getString("p_filters", "?"));
    }

    @Test
    public void filter_edit_refuses_a_filter_without_name_or_order_kind() {
        main.b_center_click(null);
        open(filters.class).bf_add_click(null);
        filter_edit edit = open(filter_edit.class);
        // A new filter without a name is refused: back shows a dialog and the screen stays open.
        edit.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(edit.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        filter_edit.t_filter_name.setText("Без типу");
        // With both autorun and free unchecked the filter has no order kind, so it is refused the
        // same way and nothing is stored.
        filter_edit.t_filter_autorun_checkbox.setChecked(false);
        filter_edit.t_filter_free_checkbox.setChecked(false);
        edit.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(edit.isFinishing());
        assertEquals(0, Main.p_filters_name_list.size());
        assertEquals("", prefs.getString("p_filters", ""));
    }

    @Test
    public void fare_with_a_decimal_comma_above_the_recommendation_asks_first_and_yes_keeps_the_filter() {
        main.b_center_click(null);
        open(filters.class).bf_add_click(null);
        filter_edit edit = open(filter_edit.class);
        filter_edit.t_filter_name.setText("Дорогий");
        // A decimal comma is accepted and later stored as 70.5; the value is above the
        // recommendation, so back asks first instead of closing.
        filter_edit.t_filter_minimalka.setText("70,5");
        edit.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(edit.isFinishing());

        yes();
        assertTrue(edit.isFinishing());
        assertTrue(prefs.getString("p_filters", "").contains("<name>Дорогий</name><active>0</active><minimalka>70.5</minimalka>"));
    }

    @Test
    public void a_requirement_inside_a_longer_selected_one_is_not_shown_checked() {
        main.b_center_click(null);
        open(filters.class).bf_add_click(null);
        filter_edit edit = open(filter_edit.class);
        edit.b_filter_param_click(null);
        filter_params params = open(filter_params.class);
        // Both parameters start with Багажник; only the exact bracketed entry may check an item,
        // so [Багажник на даху] must not also check item 0.
        Main.filters_params_list = "_sys_filter_params_<param_count>2</param_count><p1>Багажник</p1><p2>Багажник на даху</p2>";
        Main.filters_find_params = "[Багажник на даху]";
        params.load_check_list();
        assertFalse(filter_params.filter_params_list.isItemChecked(0));
        assertTrue(filter_params.filter_params_list.isItemChecked(1));
    }

    @Test
    public void home_mode_on_and_off_with_a_sector_found_by_its_first_letters() {
        Main.main_list.performItemClick(null, Main.menu_now.indexOf("m12"), 0);
        my_home home = open(my_home.class);
        home.my_home_sector_name_click(null);
        my_home_sector pick = open(my_home_sector.class);
        // The search matches the first letters regardless of case: под finds 14-ПОДІЛ.
        my_home_sector.my_home_sector_find.setText("под");
        assertEquals(1, my_home_sector.my_home_sector_list.getAdapter().getCount());
        assertEquals("14-ПОДІЛ", my_home_sector.my_home_sector_list.getAdapter().getItem(0));
        my_home_sector.my_home_sector_list.performItemClick(null, 0, 0);
        pick.onBackPressed();
        // Each picked sector is stored followed by '~', both in the label and in the home_sector
        // preference.
        assertEquals("14-ПОДІЛ~", my_home.my_home_sector_name.getText().toString());
        assertEquals("14-ПОДІЛ~", prefs.getString("home_sector", ""));

        my_home.my_home_active.setChecked(true);
        home.onBackPressed();
        assertNotNull(received("set_home_active"));
        // Both the app's flag and the server's record of driver 00025 must turn on after
        // set_home_active.
        assertTrue(idle_until(() -> Main.home_active && server.driver("00025").home_active));

        Main.main_list.performItemClick(null, Main.menu_now.indexOf("m12"), 0);
        home = open(my_home.class);
        assertTrue(my_home.my_home_active.isChecked());
        my_home.my_home_active.setChecked(false);
        home.onBackPressed();
        assertNotNull(received("set_home_deactive"));
        assertTrue(idle_until(() -> !Main.home_active && !server.driver("00025").home_active));
    }

    @Test
    public void a_search_keeps_the_home_sectors_it_hides() {
        // A sector already chosen but hidden by the search must survive the pick, and the new one
        // is appended after it.
        Main.home_sector = "12-ЦЕНТР~";
        Main.main_list.performItemClick(null, Main.menu_now.indexOf("m12"), 0);
        my_home home = open(my_home.class);
        home.my_home_sector_name_click(null);
        my_home_sector pick = open(my_home_sector.class);
        my_home_sector.my_home_sector_find.setText("под");
        my_home_sector.my_home_sector_list.performItemClick(null, 0, 0);
        pick.onBackPressed();
        assertEquals("12-ЦЕНТР~14-ПОДІЛ~", prefs.getString("home_sector", ""));
    }
}
