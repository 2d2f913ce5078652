/*
 * Tests the life of the current order: assignment through OrderBase.assign, arrival time from
 * car_times, the status steps driven by Main's order title button, the rating sent from car_otzuv,
 * and a free order added and then taken over another connection. The status moves from 1
 * (assigned) to 2 (at place), then 3 (with client), then 8 (done), and 0 means no order. Tests
 * wait on Main's static fields with idle_until because server replies arrive asynchronously.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;

/** The current order: assignment, arrival time, Main's order buttons, the rating at the end, free orders. */
public class OrderTest extends OrderBase {

    @Test
    public void assigned_order_shows_in_title_and_car_times_choice_reaches_server() {
        Main.path_x1 = new int[]{1};                              // the route of an earlier order
        String z = assign();
        // Assigning a new order must clear the route left by the earlier one.
        assertNull(Main.path_x1);
        assertEquals(View.VISIBLE, Main.b_zakaz_title.getVisibility());
        assertTrue(Main.b_zakaz_title.getText().toString().contains("вул. Хрещатик, 22"));
        // The assigned order must no longer be among the free ones.
        assertFalse(Main.free_id_list.contains(z));
        // Assignment also starts map_google.
        started(map_google.class);
        car_times t = open(car_times.class);
        // Choosing 10 minutes sets a countdown of 10 × 60 = 600 seconds.
        tap(car_times.l_car_times, "10");
        assertEquals("set_car_times|10", received("set_car_times"));
        assertEquals(600, Main.zakaz_timer_count);
        // Three seconds on the main looper bring the countdown to 597 s, shown as 9:57.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Main.b_zakaz_title.getText().toString().startsWith("Їду до клієнта 9:57"));
        // The server records the chosen time under the order id.
        assertTrue(idle_until(() -> "10".equals(server.zakaz_times.get(z))));
    }

    @Test
    public void order_buttons_end_the_order_and_car_otzuv_sends_the_rating() {
        String z = assign();
        main.b_zakaz_title_click(null);
        // Each title click asks for the next step, and POSITIVE confirms it: 1 to 2, then 2 to 3.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue("at place", idle_until(() -> Main.gps_zakaz_status == 2));
        main.b_zakaz_title_click(null);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue("with client", idle_until(() -> Main.gps_zakaz_status == 3));
        main.b_zakaz_title_click(null);
        click(DialogInterface.BUTTON_POSITIVE);
        // Finishing asks twice, so two confirms are needed to reach status 8.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue("done", idle_until(() -> Main.gps_zakaz_status == 8));
        // The title banner hides once the order is done.
        assertEquals(View.GONE, Main.b_zakaz_title.getVisibility());
        car_otzuv o = open(car_otzuv.class);
        assertEquals(z, o.getIntent().getStringExtra("z_id"));
        // cr4 sets the rating 4 that the sent line carries.
        o.cr4_click(null);
        car_otzuv.car_otzuv_text.setText("Ввічливий клієнт");
        o.b_car_otzuv_send_click(null);
        // z_close 1 marks the review as sent at the end of the order.
        assertEquals("set_car_client_otzuv|<rating>4</rating><otzuv>Ввічливий клієнт</otzuv><z_id>" + z
                + "</z_id><z_close>1</z_close>", received("set_car_client_otzuv"));
    }

    @Test
    public void car_otzuv_opened_again_sends_no_rating_left_from_the_last_review() {
        assign();
        main.b_action_click(null);
        open(zakaz_action.class);
        tap(zakaz_action.action_list, "Ваш відгук");
        car_otzuv o = open(car_otzuv.class);
        o.cr4_click(null);
        o.b_car_otzuv_send_click(null);
        assertNotNull(received("set_car_client_otzuv|<rating>4</rating>"));
        tap(zakaz_action.action_list, "Ваш відгук");
        // The screen is opened again and only text is given; the rating must start at 0 instead of
        // keeping the 4 from the first review.
        o = open(car_otzuv.class);
        car_otzuv.car_otzuv_text.setText("Ввічливий клієнт");
        o.b_car_otzuv_send_click(null);
        assertNotNull(received("set_car_client_otzuv|<rating>0</rating><otzuv>Ввічливий клієнт</otzuv>"));
    }

    @Test
    public void rating_off_opens_no_car_otzuv_and_the_close_confirm_can_be_off() {
        // Rating off (1) and close confirm off (0) are saved before the order, so one confirm ends
        // it and car_otzuv is not opened.
        Main.save_param_my_zakaz_rating_off(1);
        Main.save_param_zakaz_close_confirm(0);
        assign();
        // Both the server and Main are put at status 3 to skip the earlier steps.
        server.order(Main.zakaz_id).status = 3;
        Main.gps_zakaz_status = 3;
        main.b_zakaz_title_click(null);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue("done", idle_until(() -> Main.gps_zakaz_status == 8));
        assertFalse(was_started(car_otzuv.class));
    }

    @Test
    public void free_order_pushed_then_taken_by_another_driver_leaves_the_free_lists() throws Exception {
        // Adds a free order with sum 77 at 50.45, 30.52; the three free orders already held make
        // it the fourth.
        server.console("zakaz_add_map 50.45 30.52 77 вул. Тестова, 1");
        assertTrue("pushed", idle_until(() -> Main.free_id_list.size() == 4));
        String z = Main.free_id_list.lastElement();
        assertEquals(77.0, Main.free_sum_list.lastElement(), 0.001);
        assertEquals(50.45, Main.free_x_list.lastElement(), 0.001);
        // A second login as admin over a raw socket, in the server's Cp1251 line protocol with
        // CRLF line ends; set_free_zakaz from there takes the order, and the server must push its
        // removal to this app.
        try (Socket admin = new Socket("127.0.0.1", server.port())) {
            OutputStream out = admin.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(admin.getInputStream(), "Cp1251"));
            out.write("car_login|<login>admin</login><pass>2222</pass><imei>x</imei><version>1</version>\r\n".getBytes("Cp1251"));
            assertTrue(in.readLine().startsWith("car_login<status>yes"));
            out.write(("set_free_zakaz|" + z + "\r\n").getBytes("Cp1251"));
            out.flush();
            assertTrue("gone", idle_until(() -> !Main.free_id_list.contains(z)));
            assertEquals(3, Main.free_sum_list.size());
            assertEquals(3, Main.free_zakaz_list.size());
            // Losing a free order must not change the current order state.
            assertEquals(0, Main.gps_zakaz_status);
        }
    }
}
