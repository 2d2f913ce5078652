/*
 * Opens the driver profile from m01 and checks the name and the balance set on the server just
 * before. It then taps each row mapped to a screen and checks that the screen was started. Row 11
 * instead requests the prepayment list, and the balance is read back from the profile reply in
 * Main.car_profile_xml.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProfileTest extends TaxiTest {

    @Test
    public void profile_shows_the_driver_and_its_rows_open_their_screens() {
        me().balance = "99.00";
        main.menu_click("m01");
        open(car_profile.class);
        assertTrue(car_profile.name_list[1].contains("Іваненко Іван Петрович"));
        assertTrue(car_profile.name_list[2].contains("99.00"));
        // The array index is the profile row; null rows are skipped.
        Class<?>[] screens = {null, null, bank_add.class, rating.class, null, balans_card.class, null, null,
                stat.class, null, null, null, my_city.class, null, car_params.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            car_profile.profile_list.performItemClick(null, row, 0);
            started(screens[row]);
        }
        car_profile.profile_list.performItemClick(null, 11, 0);
        assertNotNull(received("get_predoplata_list"));
        assertEquals(99.0, Double.parseDouble(Main.get_xml(Main.car_profile_xml, "balance")), 0.001);
    }
}
