/*
 * Tests offers made while the driver is busy (reserv) and manual reservation of a free order
 * (reserv_manual). Console commands make the server send each offer to car 00025; the test opens
 * the screen and answers it. It then checks the command sent and the order's status on the server:
 * 5 once a reservation is taken, 6 for a pre-order. The order banner on Main must survive each
 * offer.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;

/** Offers while busy (reserv) and manual reservations (reserv_manual). */
public class ReservTest extends OrderBase {

    @Test
    public void reserv_offer_accepted_or_declined_answers_the_server() {
        assign();
        // The next free order is noted before the offer, since accepting must reserve that order.
        String next = server.free_orders().get(0).z;
        server.console("reserv 00025");
        reserv r = open(reserv.class);
        assertEquals(View.VISIBLE, Main.b_zakaz_title.getVisibility());
        r.b_reserv_yes_click(null);
        // Yes asks again, and NEGATIVE is the confirm.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("set_car_reserv_yes", received("set_car_reserv_yes"));
        assertTrue("reserved", idle_until(() -> server.order(next).status == 5));
        assertTrue(idle_until(() -> !Main.free_id_list.contains(next)));

        server.console("reserv 00025");
        reserv r2 = open(reserv.class);
        r2.b_reserv_no_click(null);
        assertEquals("set_car_reserv_no", received("set_car_reserv_no"));
    }

    @Test
    public void reserv_close_closes_the_offer() {
        assign();
        server.console("reserv 00025");
        reserv r = open(reserv.class);
        // Closing from the server must clear reserv_now and finish the screen, while the banner
        // keeps showing the current order.
        server.console("reserv_close 00025");
        assertTrue(idle_until(() -> Main.reserv_now.length() == 0));
        assertTrue(idle_until(r::isFinishing));
        assertEquals(View.VISIBLE, Main.b_zakaz_title.getVisibility());
        assertTrue(Main.b_zakaz_title.getText().toString().startsWith("Їду до клієнта"));
    }

    @Test
    public void declined_offer_gives_the_order_banner_back_to_finish_the_order() {
        assign();
        main.b_zakaz_title_click(null);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue("at place", idle_until(() -> Main.gps_zakaz_status == 2));
        server.console("reserv 00025");
        // Main is paused while reserv is in front and resumed after declining, so its resume must
        // bring back the banner at the at-place step.
        main_ctl.pause();
        open(reserv.class).b_reserv_no_click(null);
        main_ctl.resume();
        assertEquals(View.VISIBLE, Main.b_zakaz_title.getVisibility());
        assertTrue(Main.b_zakaz_title.getText().toString().startsWith("На місці"));
    }

    @Test
    public void manual_reservation_of_a_free_order() {
        assign();
        String z = server.free_orders().get(0).z;
        server.console("reserv_manual 00025 0 " + z);
        reserv_manual r = open(reserv_manual.class);
        // Type 0 locks the order into main_lock_id; type 1 below is a pre-order and fills
        // main_pred_id instead.
        assertEquals(0, Main.main_reserv_type);
        assertEquals(z, Main.main_lock_id);
        r.b_reserv_yes_click(null);
        assertEquals("set_reserv_lock_zakaz|" + z, received("set_reserv_lock_zakaz"));
        assertTrue(toast_with("заброньовано за вами"));
        assertEquals(5, server.order(z).status);
        assertFalse(Main.free_id_list.contains(z));

        String p = server.free_orders().get(0).z;
        server.console("reserv_manual 00025 1 " + p);
        reserv_manual r2 = open(reserv_manual.class);
        assertEquals(p, Main.main_pred_id);
        r2.b_reserv_yes_click(null);
        assertEquals("set_reserv_pred_zakaz|" + p, received("set_reserv_pred_zakaz"));
        // The pre-order reaches status 6 on the server.
        assertTrue(idle_until(() -> server.order(p).status == 6));
    }
}
