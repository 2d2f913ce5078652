/*
 * Exercises the admin screens against the test server while logged in as admin. Each test fills a
 * screen's static fields, calls its button handler directly, and checks either the exact request
 * sent or the server's stored state once it has applied. Where an action must reach another
 * driver, other_driver opens a raw socket logged in as ivan and collects every line it receives,
 * and has polls that list. Replies arrive asynchronously, so checks on server state, adapters and
 * toasts that follow a reply go through idle_until.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The admin screens, logged in as "admin" (account 1001). */
public class AdminTest extends TaxiTest {
    /**
     * These overrides choose the account the base class logs in with.
     */
    @Override protected String login() { return "admin"; }
    @Override protected String pass() { return "2222"; }

    /** Another driver's app, as a raw connection logged in as ivan; collects what it is sent. */
    List<String> other_driver() throws Exception {
        // Connects straight to the server's port, outside the app, so the test can see what a
        // second driver is sent.
        Socket s = new Socket("127.0.0.1", server.port());
        OutputStream out = s.getOutputStream();
        // The login line is encoded in Cp1251 and ends with CRLF, matching the line reader below
        // that decodes replies in the same charset.
        out.write("car_login|<login>ivan</login><pass>1111</pass><imei>x</imei><version>1</version>\r\n".getBytes("Cp1251"));
        // Synchronized because the reader thread appends while has scans the list under the same
        // lock.
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "Cp1251"));
                // Reading stops when the server closes the connection or reading throws; the
                // exception is dropped.
                for (String l; (l = in.readLine()) != null; ) got.add(l);
            } catch (Exception e) { }
        }).start();
        // Waits until the server shows ivan's code 00025 online, so admin actions don't race the
        // login; the wait's result is not asserted.
        idle_until(() -> server.online("00025"));
        return got;
    }

    boolean has(List<String> lines, String prefix) {
        // Polls until some received line starts with the prefix, holding the list's lock during
        // each scan because the reader thread may still be adding.
        return idle_until(() -> { synchronized (lines) { for (String l : lines) if (l.startsWith(prefix)) return true; } return false; });
    }

    @Test
    public void admin_items_show_for_an_account() {
        // menu_now fills asynchronously, so the check polls until both admin items are in it.
        assertTrue(idle_until(() -> Main.menu_now.contains("m32") && Main.menu_now.contains("m43")));
    }

    @Test
    public void balance_change_reaches_the_driver() {
        root_balans screen = Robolectric.buildActivity(root_balans.class).setup().get();
        root_balans.b_category.setText("Водій");
        screen.b_root_balans_query_click(null);
        // Without a recipient the query is refused with a toast.
        assertEquals("Виберіть кому", ShadowToast.getTextOfLatestToast());
        root_balans.b_user.setText("00025");
        root_balans.b_summa.setText("20");
        screen.b_root_balans_query_click(null);
        // The Ukrainian category Водій goes out as the Russian Водитель, and summa 20 with query
        // plus leaves the server's balance for 00025 at 145.50.
        assertEquals("set_root_balans|<category>Водитель</category><user>00025</user><summa>20</summa><query>plus</query>",
                received("set_root_balans"));
        assertTrue(idle_until(() -> server.driver("00025").balance.equals("145.50")));
    }

    @Test
    public void a_category_picked_from_the_typed_list_asks_for_its_own_recipients() {
        Robolectric.buildActivity(root_balans.class).setup();
        root_balans.b_category.setText("Дисп");
        // Typing Дисп narrows the category suggestions to one entry, which is then clicked through
        // a ListView sharing the field's adapter, passed as the click's parent in place of the
        // popup list.
        assertTrue(idle_until(() -> root_balans.b_category.getAdapter().getCount() == 1));
        ListView dropdown = new ListView(RuntimeEnvironment.getApplication());
        dropdown.setAdapter(root_balans.b_category.getAdapter());
        root_balans.b_category.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        // Picking a category must request that category's user list.
        assertEquals("get_root_users", received("get_root_"));
    }

    @Test
    public void all_dispatchers_in_ukrainian_go_out_in_russian() {
        root_balans screen = Robolectric.buildActivity(root_balans.class).setup().get();
        root_balans.b_category.setText("Всі диспетчери");
        root_balans.b_summa.setText("20");
        screen.b_root_balans_query_click(null);
        // Group categories are translated before sending too, and they carry an empty user.
        assertEquals("set_root_balans|<category>Все диспетчеры</category><user></user><summa>20</summa><query>plus</query>",
                received("set_root_balans"));
    }

    @Test
    public void driver_and_client_search_show_the_servers_data() {
        Robolectric.buildActivity(root_car.class).setup();
        root_car.d_category.setText("по коду");
        root_car.d_user.setText("0002");
        // Suggestions arrive asynchronously; the prefix 0002 matches only 00025.
        assertTrue(idle_until(() -> root_car.d_user.getAdapter() != null && root_car.d_user.getAdapter().getCount() == 1));
        assertEquals("00025", root_car.d_user.getAdapter().getItem(0));
        root_clients clients = Robolectric.buildActivity(root_clients.class).setup().get();
        root_clients.rc_category.setText("по фио");
        root_clients.rc_user.setText("Коваленко");
        assertTrue(idle_until(() -> root_clients.rc_user.getAdapter() != null && root_clients.rc_user.getAdapter().getCount() == 1));
        assertEquals("Коваленко Марія", root_clients.rc_user.getAdapter().getItem(0));
        // Sending for the found client opens a message screen whose text carries the client's
        // phone.
        clients.b_rc_send_click(null);
        assertTrue(open(message.class).getIntent().getStringExtra("msg_text").contains("0971234567"));
    }

    @Test
    public void driver_picked_from_a_name_search_is_found() {
        root_car screen = Robolectric.buildActivity(root_car.class).setup().get();
        root_car.d_category.setText("по фіо");
        root_car.d_user.setText("Петрен");
        assertTrue(idle_until(() -> root_car.d_user.getAdapter() != null && root_car.d_user.getAdapter().getCount() == 1));
        // The exact suggestion text is copied into the field before the search is sent, as a pick
        // would do.
        root_car.d_user.setText(root_car.d_user.getAdapter().getItem(0).toString());
        screen.bd_send_click(null);
        assertTrue(open(message.class).getIntent().getStringExtra("msg_text").contains("KA7777AA"));
    }

    @Test
    public void root_call_fetches_the_phone_and_dials() {
        // CALL_PHONE is granted first so the final dial step can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        root_call screen = Robolectric.buildActivity(root_call.class).setup().get();
        root_call.c_category.setText("Водієві");
        root_call.c_user.setText("00025");
        // Clicking the user starts the phone lookup; c_mobil fills only from the server's reply.
        root_call.c_user.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(idle_until(() -> root_call.c_mobil.getText().toString().equals("0501234567")));
        screen.b_root_call_send_click(null);
        assertEquals("tel:0501234567", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void lock_and_unlock_reach_the_driver() throws Exception {
        List<String> ivan = other_driver();
        root_lock screen = Robolectric.buildActivity(root_lock.class).setup().get();
        root_lock.l_category.setText("Водія");
        root_lock.l_user.setText("00025");
        root_lock.l_info.setText("Борг");
        screen.b_root_lock_click(null);
        // Both ivan's received line and the server's lock flag are checked, so the command must be
        // delivered and recorded.
        assertTrue(has(ivan, "lock<info>Борг</info>"));
        assertTrue(server.driver("00025").lock);
        // A fresh screen is built for unlock, and its static fields are set again.
        screen = Robolectric.buildActivity(root_lock.class).setup().get();
        root_lock.l_category.setText("Водія");
        root_lock.l_user.setText("00025");
        screen.b_root_unlock_click(null);
        assertTrue(has(ivan, "unlock"));
        assertFalse(server.driver("00025").lock);
    }

    @Test
    public void broadcast_and_poll_reach_another_driver() throws Exception {
        List<String> ivan = other_driver();
        root_message screen = Robolectric.buildActivity(root_message.class).setup().get();
        root_message.m_category.setText("Всім водіям");
        screen.b_message_send_click(null);
        assertEquals("Введіть повідомлення", ShadowToast.getTextOfLatestToast());
        root_message.m_message.setText("Увага\nвсім");
        screen.b_message_send_click(null);
        // The newline is sent as <br>, keeping the message on one line for the line-based reader.
        assertTrue(has(ivan, "message<info>Увага<br>всім</info>"));
        root_opros opros = Robolectric.buildActivity(root_opros.class).setup().get();
        root_opros.t_opros.setText("Працюєте завтра?");
        opros.b_opros_send_click(null);
        // The poll reaches the driver as a vopros line with 100 before the question text.
        assertTrue(has(ivan, "vopros|100|Працюєте завтра?"));
    }

    @Test
    public void sms_with_a_link() {
        root_sms screen = Robolectric.buildActivity(root_sms.class).setup().get();
        // The link button fills the message with the client app address, which is sent in the msg
        // tag.
        screen.b_link_client_android_click(null);
        root_sms.s_mobil.setText("0971234567");
        screen.b_sms_send_click(null);
        assertEquals("send_root_sms|<mobil>0971234567</mobil><msg>http://localhost/client.apk</msg><account>1001</account>",
                received("send_root_sms"));
    }

    /** Lowers driver car's rating by 0.1 on root_rating and waits until the stand-in has the new value. */
    root_rating rating_minus(String car, String now) {
        // Returns the screen so a caller can go on to its log button.
        root_rating screen = Robolectric.buildActivity(root_rating.class).setup().get();
        root_rating.root_rating_car.setText(car);
        root_rating.root_rating_value.setText("0.1");
        // Minus picks the direction and OK sends; for example, 00025 falls from 4.8 to 4.7, as the
        // log check below confirms.
        screen.root_rating_minus_click(null);
        screen.b_root_rating_ok_click(null);
        assertTrue(idle_until(() -> server.driver(car).rating.equals(now)));
        return screen;
    }

    @Test
    public void rating_change_and_its_log() {
        rating_minus("00025", "4.7").b_root_rating_log_click(null);
        assertTrue(open(message.class).getIntent().getStringExtra("msg_text").contains("4.8 -> 4.7"));
    }

    @Test
    public void admins_rating_change_shows_in_the_drivers_rating_log() {
        rating_minus("00007", "4.9");
        main.menu_click("m01");
        open(car_profile.class);
        // The fourth row of the profile list opens the rating screen, as the next open shows.
        car_profile.profile_list.performItemClick(null, 3, 0);
        open(rating.class).b_ratings_log_click(null);
        // The rating log reached from the profile must list the change just made to 00007, 5.0 to
        // 4.9.
        assertTrue(open(message.class).getIntent().getStringExtra("msg_text").contains("5.0 -> 4.9"));
    }

    @Test
    public void make_without_models_drops_the_previous_make_models() {
        Robolectric.buildActivity(root_car.class).setup().get().bd_new_car_click(null);
        root_new_car form = open(root_new_car.class);
        // Toyota fills the model list with several entries; Haima then leaves one, so Toyota's
        // models must be cleared and not kept.
        form.create_model_list("Toyota");
        assertTrue(root_new_car.car_model.getAdapter().getCount() > 1);
        form.create_model_list("Haima");
        assertEquals(1, root_new_car.car_model.getAdapter().getCount());
    }

    @Test
    public void new_driver_with_params_is_created_and_missing_fields_refused() {
        Robolectric.buildActivity(root_car.class).setup().get().bd_new_car_click(null);
        root_new_car form = open(root_new_car.class);
        // At least three login suggestions are offered when the form opens.
        assertTrue(root_new_car.car_login.getAdapter().getCount() >= 3);
        form.b_car_param_click(null);
        car_params_new params = open(car_params_new.class);
        // Checking the second parameter and leaving with Back writes it into car_param as readable
        // text.
        Main.p_car_params_check_list_new.set(1, true);
        params.onBackPressed();
        assertEquals("Вимоги [Багажник]", root_new_car.car_param.getText().toString());
        root_new_car.car_login.setText("oleg");
        // With only a login filled, sending is refused at the password check.
        form.b_car_send_click(null);
        assertEquals("Введіть пароль", ShadowToast.getTextOfLatestToast());
        root_new_car.car_pass.setText("5555"); root_new_car.car_gosnomer.setText("AA0001AA"); root_new_car.car_model.setText("Corolla");
        root_new_car.car_marka.setText("Toyota"); root_new_car.car_fuel.setText("Газ"); root_new_car.car_color.setText("сірий");
        root_new_car.car_year.setText("2019"); root_new_car.car_class.setText("Комфорт"); root_new_car.car_query.setText("Таксі Світанок");
        root_new_car.car_fio.setText("Олег Гнатюк"); root_new_car.car_mobil.setText("0939998877");
        form.b_car_send_click(null);
        // The server row for oleg keeps the parameter text exactly as shown on the form.
        assertTrue(idle_until(() -> server.driver_by_login("oleg") != null));
        assertEquals("Вимоги [Багажник]", server.driver_by_login("oleg").params);
        // The success toast follows the server's reply, so it is polled as well.
        assertTrue(idle_until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Водія створено")));
    }

    @Test
    public void alarm_added_edited_hidden_and_deleted() {
        main.menu_click("m41");
        activity_root_alarms alarms = open(activity_root_alarms.class);
        alarms.b_alarms_add_click(null);
        root_alarm form = open(root_alarm.class);
        root_alarm.root_alarm_active.setChecked(true);
        root_alarm.root_alarm_firma.setText("Все");
        root_alarm.root_alarm_text.setText("Тест");
        form.b_root_alarm_save_click(null);
        stop_finished();
        assertTrue(idle_until(() -> Main.a_text_list.contains("Тест")));
        int i = Main.a_text_list.indexOf("Тест");
        // The alarm was saved active, so once the list reloads its row shows as checked.
        assertTrue(idle_until(() -> activity_root_alarms.alarms_list.isItemChecked(i)));
        // In edit mode an item click opens the form for that alarm; in delete mode it deletes.
        alarms.load_edit_list();
        activity_root_alarms.alarms_list.performItemClick(null, i, 0);
        form = open(root_alarm.class);
        root_alarm.root_alarm_text.setText("Тест 2");
        root_alarm.root_alarm_hide.setChecked(true);
        form.b_root_alarm_save_click(null);
        assertTrue(idle_until(() -> Main.a_text_list.contains("Тест 2") && Main.a_hide_list.get(Main.a_text_list.indexOf("Тест 2"))));
        alarms.load_delete_list();
        activity_root_alarms.alarms_list.performItemClick(null, Main.a_text_list.indexOf("Тест 2"), 0);
        // Waits until the alarm row count is no longer 2, then requires exactly 1, so the delete
        // removed one row.
        assertTrue(idle_until(() -> !String.valueOf(server.rows("alarm").size()).equals("2")));
        assertEquals(1, server.rows("alarm").size());
    }

    @Test
    public void alarm_delete_mode_stays_after_the_servers_reply() {
        main.menu_click("m41");
        activity_root_alarms alarms = open(activity_root_alarms.class);
        alarms.b_alarms_del_click(null);
        // The reply replaces a_id_list with a new object, so an identity check detects that the
        // reply has arrived.
        List<String> before = Main.a_id_list;
        activity_root_alarms.alarms_list.performItemClick(null, 0, 0);
        assertTrue("reply", idle_until(() -> Main.a_id_list != before));
        // After the reply the list must still use the delete adapter, so delete mode is not reset.
        assertSame(activity_root_alarms.delete_adapter, activity_root_alarms.alarms_list.getAdapter());
    }

    @Test
    public void surcharge_and_automatic_surcharge_switched() {
        main.menu_click("m42");
        root_doplata doplata = open(root_doplata.class);
        root_doplata.doplata_active.setChecked(true);
        root_doplata.doplata_summa.setText("");
        // An active surcharge with an empty sum is refused with a toast.
        doplata.b_root_doplata_save_click(null);
        assertEquals("Введіть суму", ShadowToast.getTextOfLatestToast());
        root_doplata.doplata_summa.setText("25");
        doplata.b_root_doplata_save_click(null);
        // Row 0 of doplata holds the active flag, then the sum.
        assertTrue(idle_until(() -> server.rows("doplata").get(0)[0].equals("yes") && server.rows("doplata").get(0)[1].equals("25")));
        main.menu_click("m43");
        open(root_autodoplata.class);
        // Clicking the second row switches its automatic surcharge, and column 1 of that row
        // becomes 1.
        root_autodoplata.autodoplata_list.performItemClick(null, 1, 0);
        assertTrue(idle_until(() -> server.rows("autodoplata").get(1)[1].equals("1")));
    }

    @Test
    public void free_order_plays_the_surcharge_sound_only_while_the_surcharge_is_on() {
        // Giving ordinary free orders and surcharge-time free orders different sounds lets the
        // player's source show which one was chosen.
        Main.save_param_new_free_zakaz_sound(3);
        Main.save_param_sota_free_zakaz_sound(5);
        for (boolean on : new boolean[] {true, false}) {
            main.menu_click("m42");
            root_doplata doplata = open(root_doplata.class);
            root_doplata.doplata_active.setChecked(on);
            root_doplata.doplata_summa.setText("12");
            doplata.b_root_doplata_save_click(null);
            assertTrue(idle_until(() -> server.rows("doplata").get(0)[0].equals(on ? "yes" : "no")));
            // Stops any earlier sound so the player's source reflects only the order added next.
            Main.player_stop();
            int before = Main.free_id_list.size();
            server.console("zakaz_add_map");
            // The console command adds one free order, seen as free_id_list growing by one.
            assertTrue(idle_until(() -> Main.free_id_list.size() == before + 1));
            // With the surcharge on, the sound saved by save_param_sota_free_zakaz_sound (5)
            // plays; with it off, the one from save_param_new_free_zakaz_sound (3).
            assertEquals(on ? R.raw.free_zakaz5 : R.raw.free_zakaz3, shadowOf(Main.main_player).getSourceResId());
        }
    }
}
