/*
 * Starts Main under Robolectric without the shared test base and checks what a first run opens. A
 * missing login sends the driver to Login, an empty first address to Net. Also covered are the
 * firm lookup against a registration server on port 6666, the confirm dialog of a firm reply, and
 * the saved main menu. Every test starts from settings prefs holding a login, password and server
 * addresses, and edits them before start_main.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.RegServer;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    SharedPreferences prefs;

    @Before
    public void set_up() {
        // These are the settings prefs that the tests edit before starting Main and read back
        // afterwards.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putString("my_login", "driver1").putString("my_pass", "111")
                .putString("my_ip1", "127.0.0.1").putString("my_ip2", "").putString("my_server", "127.0.0.1").commit();
    }

    Main start_main() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void login_is_saved_and_shown_at_next_start() {
        // With login and password removed, the first screen Main starts is Login.
        prefs.edit().remove("my_login").remove("my_pass").commit();
        Main main = start_main();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        Login.l_login.setText("taxi7");
        Login.l_pass.setText("secret");
        // Saving sets Main.my_login. A second start and a Login built without an intent then show
        // both saved values.
        login.b_login_save_click(null);
        assertEquals("taxi7", Main.my_login);
        start_main();
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("taxi7", Login.l_login.getText().toString());
        assertEquals("secret", Login.l_pass.getText().toString());
    }

    @Test
    public void net_opens_without_ips_and_saves_both_on_back() {
        // An empty my_ip1 sends Main to Net; the back press saves ip1 into prefs and ip2 into
        // Main.server_ip2.
        prefs.edit().putString("my_ip1", "").commit();
        Main main = start_main();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Net.class.getName(), next.getComponent().getClassName());
        Net net = Robolectric.buildActivity(Net.class, next).setup().get();
        Net.l_ip1.setText("127.0.0.2");
        Net.l_ip2.setText("localhost");
        net.onBackPressed();
        assertEquals("127.0.0.2", prefs.getString("my_ip1", ""));
        assertEquals("localhost", Main.server_ip2);
    }

    @Test
    public void net_gets_firm_settings_from_the_registration_server() throws Exception {
        // RegServer answers on port 6666 from stubs/reg-data.txt; stopping it in finally frees the
        // port for later tests.
        RegServer reg = RegServer.start(6666, "stubs/reg-data.txt");
        try {
            start_main();
            Net net = Robolectric.buildActivity(Net.class).setup().get();
            // An empty firm id is refused at once with a toast, and no dialog appears even after
            // idling.
            Net.f_firma_id.setText("");
            net.b_net_get_click(null);
            assertEquals("Введіть ID-фірми", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            Net.f_firma_id.setText("999");
            net.b_net_get_click(null);
            // The lookup answers from another thread, so the loop polls up to 100 times at 50 ms,
            // about 5 s, idling the main looper each round.
            for (int i = 0; i < 100 && !"Фірму 999 не знайдено".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Фірму 999 не знайдено", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            Net.f_firma_id.setText("101");
            net.b_net_get_click(null);
            AlertDialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            }
            // Firm 101 exists, so a confirm dialog comes. Pressing its negative button stores the
            // firm's name and second address, and the title shows the name.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Таксі Світанок", Main.my_firma_name);
            assertEquals("localhost", prefs.getString("my_ip2", ""));
            assertEquals("RegSat [ Таксі Світанок ]", Main.main_title.getText().toString());
        } finally {
            reg.stop();
        }
    }

    @Test
    public void net_yes_stores_the_firm_its_dialog_showed() {
        start_main();
        Net net = Robolectric.buildActivity(Net.class).setup().get();
        // Two replies posted straight to Net's handler raise two dialogs. Pressing the first one
        // must store firm 101 from that dialog, not the later 202.
        Net.main_handler.sendMessage(Net.main_handler.obtainMessage(1,
                "get_my_firma_id<status>yes</status><firma_id>101</firma_id><firma_name>Таксі Світанок</firma_name><ip1>127.0.0.1</ip1><ip2>localhost</ip2>"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Net.main_handler.sendMessage(Net.main_handler.obtainMessage(1,
                "get_my_firma_id<status>yes</status><firma_id>202</firma_id><firma_name>Такси Восток</firma_name><ip1>localhost</ip1><ip2>127.0.0.1</ip2>"));
        shadowOf(Looper.getMainLooper()).idle();
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101", Main.my_firma_id);
        assertEquals("Таксі Світанок", Main.my_firma_name);
        assertEquals("localhost", prefs.getString("my_ip2", ""));
    }

    @Test
    public void menu_shows_the_saved_items_and_a_tap_opens_the_screen() {
        // The saved menu holds the single key m30, so the list has one row titled Позивний, and
        // tapping it starts Login.
        prefs.edit().putString("my_menu_list", "<i0>m30</i0>").commit();
        Main main = start_main();
        ListView list = Main.main_list;
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("Позивний", title.getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
