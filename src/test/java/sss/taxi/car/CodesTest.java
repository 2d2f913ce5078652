/*
 * Checks screens reached from Main's menu that draw codes or show fixed content: the fuel discount
 * code (m22), the driver-app code (m23), help pages (m26), and the clone (m25) and registration
 * (m31) screens. A drawn code is recognised by sampling the ImageView's bitmap with drawn and
 * is_code rather than by reading its content. Each test follows a screen as Main opens it, then
 * waits with idle_until for the server replies that fill images and titles.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

public class CodesTest extends TaxiTest {

    static Bitmap drawn(ImageView v) {
        // Returns null while the view has no bitmap yet, which lets idle_until keep polling until
        // the image is set.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** A drawn code has both black and white pixels. */
    static boolean is_code(Bitmap b) {
        boolean black = false, white = false;
        // Only every third column and row is checked, a ninth of the pixels; a bitmap of a single
        // colour fails either way.
        for (int x = 0; x < b.getWidth(); x += 3) {
            for (int y = 0; y < b.getHeight(); y += 3) {
                if (b.getPixel(x, y) == Color.BLACK) black = true;
                if (b.getPixel(x, y) == Color.WHITE) white = true;
            }
        }
        return black && white;
    }

    @Test
    public void the_fuel_chosen_in_fuel_select_gives_a_code_on_my_fuel() {
        main.menu_click("m22");
        my_fuel fuel = open(my_fuel.class);
        fuel.b_my_fuel_start_click(null);
        open(fuel_select.class);
        assertEquals(3, fuel_select.l_fuel.getAdapter().getCount());
        // Position 2 is the last of the three fuels; once confirmed, the request names that fuel,
        // Газ with id FLPG.
        fuel_select.l_fuel.performItemClick(null, 2, 0);
        yes();
        assertEquals("get_fuel_qrcode|<ft>Газ<id>FLPG</id></ft>", received("get_fuel_qrcode"));
        assertTrue(idle_until(() -> drawn(my_fuel.img_fuel) != null));
        assertEquals(1, my_fuel.qrcode_type);
        assertTrue(is_code(drawn(my_fuel.img_fuel)));
        assertTrue(idle_until(() -> my_fuel.my_fuel_title.getText().toString().equals("Знижка на паливо")));
    }

    @Test
    public void car_qrcode_draws_the_drivers_app_link() {
        main.menu_click("m23");
        open(car_qrcode.class);
        assertEquals("http://localhost/driver.apk", car_qrcode.qrcode);
        assertTrue(idle_until(() -> drawn(car_qrcode.img_qrcode) != null));
        assertTrue(is_code(drawn(car_qrcode.img_qrcode)));
        assertTrue(idle_until(() -> car_qrcode.car_qrcode_title.getText().toString().equals("Додаток для водія")));
    }

    @Test
    public void help_pages_open_with_their_text() {
        main.menu_click("m26");
        open(car_help.class);
        // Picking the first topic must open car_help_page with that topic's name from
        // car_help.name_list as its title.
        car_help.help_list.performItemClick(null, 0, 0);
        open(car_help_page.class);
        assertEquals(car_help.name_list[0], car_help_page.page_title.getText().toString());
        assertTrue(car_help_page.page_info.getText().toString().contains("1. Сортування замовлень"));
    }

    @Test
    public void clone_and_registration_screens_open_from_the_menu() {
        main.menu_click("m25");
        open(my_clone.class);
        assertEquals("http://localhost/clone3.apk", my_clone.update_link);
        assertEquals("Клонування RegSat Taxi 3", my_clone.my_clone_title.getText().toString());
        main.menu_click("m31");
        open(regsat.class);
        assertEquals("Подключение к серверу...", regsat.info.getText().toString());
    }
}
