/*
 * Exercises the logged-in connection through the test server: the starting session, reconnects
 * after a dropped link, the Progress cancel that suppresses reconnecting, and console pushes that
 * open the lock, question and message screens. Each test starts connected with one login already
 * counted. logins() counts car_login requests, so a reconnect shows up as a rise in that count.
 * ConnectionBase's teardown clears the refused, progress and cancel flags these tests change, so
 * the next test connects normally.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Driver ivan, logged in: the connection, its service and the server's pushes (lock, question, message). */
public class ConnectionTest extends ConnectionBase {
    @Test
    public void good_login_shows_the_firm_starts_the_service_and_gets_dogovor_and_novosti() {
        assertTrue(Main.connected);
        assertEquals("RegSat [ Таксі Світанок ]", Main.main_title.getText().toString());
        // The application shadow records the next service started, which must be MyService once
        // the login succeeds.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        open(dogovor.class);
        assertTrue(dogovor.l_dogovor.getText().toString().startsWith("Договір з водієм"));
        open(NovostiActivity.class);
        assertTrue(NovostiActivity.novosti_text.getText().toString().startsWith("Новини служби"));
    }

    @Test
    public void progress_cancel_stops_reconnecting_until_the_app_starts_anew_or_login_is_saved() {
        // Cancelling in Progress is what blocks the reconnect: after the disconnect the connection
        // thread dies and the login count stays at 1.
        Robolectric.buildActivity(Progress.class).setup().get().b_cancel_click(null);
        Main.disconnect();
        assertTrue(idle_until(() -> !Main.connection.isAlive()));
        assertEquals(1, logins());
        // A fresh Main lifts the cancel, so a second login follows.
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(idle_until(() -> logins() == 2 && Main.connected));
        Robolectric.buildActivity(Progress.class).setup().get().b_cancel_click(null);
        Main.disconnect();
        assertTrue(idle_until(() -> !Main.connection.isAlive()));
        // Saving the login is the other way to lift the cancel, giving the third login.
        Robolectric.buildActivity(Login.class).setup().get().b_login_save_click(null);
        assertTrue(idle_until(() -> logins() == 3 && Main.connected));
    }

    @Test
    public void another_login_saved_while_connected_logs_in_with_it() {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        Login.l_login.setText("admin");
        Login.l_pass.setText("2222");
        screen.b_login_save_click(null);
        assertTrue(idle_until(() -> count_received("car_login|<login>admin<") == 1 && Main.connected));
        // Saving new credentials while connected forces exactly one login with them, so the total
        // is 2.
        assertEquals(2, logins());
    }

    @Test
    public void greeting_follows_an_accepted_login_unless_switched_off() {
        assertEquals(R.raw.hello_ua, shadowOf(Main.main_player).getSourceResId());
        // With the greeting switched off and the player stopped, the relogin after the disconnect
        // must leave main_player null instead of playing hello_ua again.
        Main.save_param_play_welcome(0);
        Main.player_stop();
        Main.disconnect();
        assertTrue(idle_until(() -> logins() == 2 && Main.connected));
        assertNull(Main.main_player);
    }

    @Test
    public void dropped_connection_opens_progress_and_logs_in_again() {
        // start_progress is cleared so that the drop opens Progress, which then finishes itself
        // once the second login connects.
        Main.start_progress = false;
        Main.disconnect();
        Progress progress = open(Progress.class);
        assertTrue(idle_until(() -> logins() == 2 && Main.connected));
        assertTrue(idle_until(progress::isFinishing));
    }

    @Test
    public void lock_push_opens_lock_and_unlock_closes_it() {
        server.console("lock 00025 Борг/Поповніть баланс");
        lock screen = open(lock.class);
        // The push text separates lines with '/', which lock shows as a line break.
        assertEquals("Борг\nПоповніть баланс", lock.lock_info.getText().toString());
        server.console("unlock 00025");
        assertTrue(idle_until(screen::isFinishing));
        assertTrue(Main.connected);
    }

    @Test
    public void vopros_answer_reaches_the_server() {
        // The 7 is the question id, echoed back in the answer set_car_otvet|7|yes.
        server.console("vopros 00025 7 Працюєте у свята?");
        vopros screen = open(vopros.class);
        assertEquals("Працюєте у свята?", vopros.l_vopros.getText().toString());
        screen.b_vopros_yes_click(null);
        assertEquals("set_car_otvet|7|yes", received("set_car_otvet"));
    }

    @Test
    public void message_push_opens_the_viewer_and_its_reply_reaches_the_server() {
        server.console("message 00025 Зайдіть в офіс");
        message screen = open(message.class);
        assertEquals("Зайдіть в офіс", message.l_message.getText().toString().trim());
        screen.b_mes_new_click(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Буду за 10 хвилин");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A reply from the message viewer goes out as a system message, with the recipient fields
        // fixed as shown.
        assertEquals("_sys_send_msg_|Всем|Диспетчеру|Буду за 10 хвилин", received("_sys_send_msg_"));
    }
}
