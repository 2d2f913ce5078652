/*
 * Covers driver account screens reached from Main's menu or from commands sent with Main.send_cmd:
 * bonus exchange, referrals, shift booking, statistics reports, and the city and car-parameter
 * pickers. Each test performs the user's taps and confirms with yes() where a dialog asks. It then
 * checks the command the test server received and the state that comes back, such as the balance
 * in me(), the server's smena rows or saved preferences. Leaving my_city and car_params with back
 * is what sends their choices.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DriverTest extends TaxiTest {

    @Test
    public void a_bonus_exchange_spends_points_for_balance() {
        main.menu_click("m16");
        open(bonus.class);
        assertEquals(2, bonus.l_bonus.getAdapter().getCount());
        bonus.l_bonus.performItemClick(null, 0, 0);
        yes();
        // Exchanging 100 points for 50 on the balance must report 140 points left and update the
        // driver's balance in me().
        assertEquals("set_bonus_obmen|50 грн на баланс за 100 балів", received("set_bonus_obmen"));
        assertTrue(toast_with("Залишок 140 балів"));
        assertEquals("175.50", me().balance);
    }

    @Test
    public void referals_show_whom_the_driver_invited() {
        main.menu_click("m17");
        open(referal.class);
        assertTrue(referal.l_referal.getText().toString().contains("00113 Сидоренко Петро"));
    }

    @Test
    public void a_free_shift_taken_becomes_the_drivers() {
        main.menu_click("m21");
        open(car_smena.class);
        assertTrue(car_smena.smena_list.get(1).toString().endsWith("вільно"));
        // List position 1 is sent to the server as day 2.
        car_smena.l_smena.performItemClick(null, 1, 0);
        yes();
        assertEquals("cars_smena_add|<day>2</day>", received("cars_smena_add"));
        assertTrue(idle_until(() -> car_smena.smena_list.get(1).toString().endsWith("Ви")));
        // Column 2 of the server's smena row 1 must now hold this driver's call sign, 00025.
        assertEquals("00025", server.rows("smena").get(1)[2]);
    }

    @Test
    public void stat_sends_the_report_period_and_keeps_the_email() {
        main.menu_click("m01");
        open(car_profile.class);
        // Row 8 of the profile list is the one that opens stat.
        car_profile.profile_list.performItemClick(null, 8, 0);
        stat screen = open(stat.class);
        assertEquals(3, stat.period_adapter.getCount());
        stat.b_period.setText("Листопад 2026");
        stat.b_email.setText("ivan@example.com");
        screen.b_period_ok_click(null);
        assertEquals("_set_car_report_|<email>ivan@example.com</email><period>Листопад 2026</period>", received("_set_car_report_"));
        assertTrue(toast_with("буде надіслано"));
        // Besides being sent, the e-mail is kept in the my_email preference for next time.
        assertEquals("ivan@example.com", prefs.getString("my_email", ""));
    }

    @Test
    public void a_new_city_and_the_cars_params_are_saved_on_leaving() {
        Main.send_cmd("_get_car_change_city_|13");
        my_city city = open(my_city.class);
        assertTrue(my_city.city_list.isItemChecked(0));
        my_city.city_list.performItemClick(null, 1, 0);
        city.onBackPressed();
        assertTrue(idle_until(() -> me().city.equals("Бровари")));
        Main.send_cmd("_get_car_params_|13");
        car_params params = open(car_params.class);
        assertTrue(car_params.params_list.isItemChecked(1));
        car_params.params_list.performItemClick(null, 2, 0);
        params.onBackPressed();
        // Parameter 1 was already checked, so tapping position 2 adds Тварини, and the saved list
        // is joined with '~'.
        assertTrue(idle_until(() -> me().params.equals("Кондиціонер~Багажник~Тварини")));
    }

    @Test
    public void leaving_the_city_list_untouched_sends_no_change() {
        Main.send_cmd("_get_car_change_city_|13");
        my_city city = open(my_city.class);
        my_city.city_list.performItemClick(null, 1, 0);
        city.onBackPressed();
        assertTrue(idle_until(() -> me().city.equals("Бровари")));
        Main.send_cmd("_get_car_change_city_|13");
        city = open(my_city.class);
        city.onBackPressed();
        Main.send_cmd("_get_car_change_city_|13");
        // Only the first visit changed the city, so a single _set_car_change_city_ is expected;
        // the third request serves as a barrier showing the second visit's exit was handled
        // without sending a change.
        assertTrue(idle_until(() -> count_received("_get_car_change_city_") == 3));
        assertEquals(1, count_received("_set_car_change_city_"));
    }
}
