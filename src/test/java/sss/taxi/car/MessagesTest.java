/*
 * Drives the messaging screens from the main menu against the test server. It covers the inbox
 * (m02) with hiding a message, mail to the dispatcher (m03), dialing and the callback request on
 * the Call screen (m04), and feedback (m27) sent to a registration server on port 6666. tap_menu
 * looks up a key's position in Main.menu_now and clicks that row of the main list, failing with
 * the key named when the menu lacks it.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.RegServer;

/** The inbox, a message to the dispatcher, calling the dispatcher, feedback on the app. */
public class MessagesTest extends TaxiTest {
    /**
     * Used to grant CALL_PHONE and to switch on the activity check that makes a dial fail.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** Taps the main-menu row of key, as the driver does. */
    void tap_menu(String key) {
        // The key's index in menu_now is used as the row position of the main list.
        int i = Main.menu_now.indexOf(key);
        assertTrue(key + " in the menu", i >= 0);
        Main.main_list.performItemClick(null, i, 0);
    }

    /** Taps m02 and opens the msg screen the get_car_message reply starts. */
    msg open_inbox() {
        tap_menu("m02");
        return open(msg.class);
    }

    @Test
    public void inbox_lists_the_drivers_messages_and_a_hidden_one_is_gone_after_reload() {
        msg inbox = open_inbox();
        ListView list = msg.main_list;
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Нагадуємо: техогляд авто до кінця місяця.", list.getAdapter().getItem(0));
        assertEquals("Повідомлення - 3", msg.msg_title.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent shown = shadowOf(inbox).getNextStartedActivity();
        assertEquals(message.class.getName(), shown.getComponent().getClassName());
        assertEquals("Нагадуємо: техогляд авто до кінця місяця.", shown.getStringExtra("msg_text"));

        // In delete mode a tap on the first row sends set_car_message_hide; reopening the inbox
        // shows two messages, without the hidden text.
        inbox.b_msg_delete_click(null);
        list.performItemClick(null, 0, 0);
        assertNotNull(received("set_car_message_hide|<id>"));

        open_inbox();
        assertEquals(2, msg.main_list.getAdapter().getCount());
        assertFalse(msg.message_list.contains("Нагадуємо: техогляд авто до кінця місяця."));
    }

    @Test
    public void mail_sends_the_text_to_the_dispatcher_and_refuses_an_empty_one() {
        tap_menu("m03");
        mail screen = Robolectric.buildActivity(mail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.b_mail_send_click(null);
        assertEquals("Введіть повідомлення", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The line break goes out as <br> in the |-joined request, and the count of 1 shows it is
        // sent only once.
        mail.l_mail.setText("Прошу зателефонувати\nпісля 18:00");
        screen.b_mail_send_click(null);
        assertEquals("_sys_send_msg_|Всем|Диспетчеру|Прошу зателефонувати<br>після 18:00", received("_sys_send_msg_"));
        assertEquals(1, count_received("_sys_send_msg_"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void call_dials_the_number_from_the_login_and_button_4_asks_for_a_callback() {
        // With CALL_PHONE granted, the button starts ACTION_CALL on the label's number reduced to
        // digits.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap_menu("m04");
        Intent start = shadowOf(main).getNextStartedActivity();
        Call call = Robolectric.buildActivity(Call.class, start).setup().get();
        assertEquals("(067) 111-22-33 KyivStar", Call.b_Сall1.getText().toString());
        call.b_Call1_click(null);
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0671112233", dial.getDataString());

        // A fresh Call built from the same intent is used for button 4.
        Call again = Robolectric.buildActivity(Call.class, start).setup().get();
        again.b_Call4_click(null);
        assertEquals("get_car_callback", received("get_car_callback"));
    }

    @Test
    public void call_that_no_app_can_place_shows_the_dial_error() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap_menu("m04");
        Call call = Robolectric.buildActivity(Call.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // checkActivities(true) makes a start with no matching activity fail, which brings up the
        // dial error; ShadowToast.reset clears earlier toasts so the assert reads this one.
        shadowOf(app).checkActivities(true);
        ShadowToast.reset();
        call.b_Call1_click(null);
        assertEquals("Ошибка набора.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedback_reaches_the_registration_server_and_an_empty_one_is_refused() throws Exception {
        RegServer reg = RegServer.start(6666, "stubs/reg-data.txt");
        try {
            tap_menu("m27");
            Otzuv screen = Robolectric.buildActivity(Otzuv.class, shadowOf(main).getNextStartedActivity()).setup().get();
            screen.b_otzuv_send_click(null);
            assertEquals("Введіть відгук", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());

            // r4 picks rating 4. The angle brackets reach the server escaped as &lt; and &gt;, and
            // the login and ip1 travel with the text; size 1 shows it is stored only once.
            screen.r4_click(null);
            Otzuv.otzuv_text.setText("Зручна програма <дякую>");
            screen.b_otzuv_send_click(null);
            assertTrue(screen.isFinishing());
            assertTrue("feedback stored", idle_until(() -> !reg.feedback.isEmpty()));
            String got = reg.feedback.get(0);
            assertEquals("4", Main.get_xml(got, "rating"));
            assertEquals("Зручна програма &lt;дякую&gt;", Main.get_xml(got, "otzuv"));
            assertEquals("ivan", Main.get_xml(got, "login"));
            assertEquals("127.0.0.1", Main.get_xml(got, "ip1"));
            assertEquals(1, reg.feedback.size());
        } finally {
            reg.stop();
        }
    }
}
