/*
 * Covers the order menu screens: history from m14, sector queue from m11, waiting from m15, and
 * prepayment. Each test triggers the screen's request, opens it from the started intent, and taps
 * a row by its text through OrderBase.tap. Where a dialog appears it confirms it. Finally it
 * checks the command line sent, the toast and, where kept, the server's state.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

/** Menu screens of the orders part: history (m14), sector queue (m11), wait (m15), prepayment. */
public class OrderListsTest extends OrderBase {

    @Test
    public void history_lists_the_orders_the_stand_in_holds_for_the_driver() {
        main.menu_click("m14");
        assertEquals("get_car_zakaz", received("get_car_zakaz"));
        open(car_zakaz.class);
        // The server holds two orders for the driver; the second one is cancelled.
        assertEquals(2, car_zakaz.zakaz_list.getAdapter().getCount());
        assertEquals("Z0000000000000000091", car_zakaz.id_list.get(0));
        assertTrue(car_zakaz.name_list.get(1).toString().contains("скасоване"));
        tap(car_zakaz.zakaz_list, "вул. Антоновича");
        // Item 1 of the order's dialog opens the review screen for that history order, with
        // zakaz_close false.
        org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.content.Intent o = started(car_otzuv.class);
        assertEquals("Z0000000000000000091", o.getStringExtra("z_id"));
        assertEquals(false, o.getBooleanExtra("zakaz_close", true));
    }

    @Test
    public void query_joins_a_sector() {
        main.menu_click("m11");
        open(Query.class);
        // The queue lists seven sectors.
        assertEquals(7, Query.l_query.getAdapter().getCount());
        tap(Query.l_query, "13-ВОКЗАЛ");
        assertEquals("_sys_net_id_query_|13-ВОКЗАЛ", received("_sys_net_id_query_"));
        assertTrue(toast_with("Ви в черзі сектора 13-ВОКЗАЛ: місце 1"));
        assertTrue(server.sector_queue.get("13-ВОКЗАЛ").contains("00025"));
    }

    @Test
    public void query_while_busy_joins_after_the_order() {
        assign();
        main.menu_click("m11");
        open(Query.class);
        tap(Query.l_query, "14-ПОДІЛ");
        // With an order in progress the same tap sends _sys_net_zakaz_query_ instead, joining
        // after the current order.
        assertEquals("_sys_net_zakaz_query_|14-ПОДІЛ", received("_sys_net_zakaz_query_"));
        assertTrue(toast_with("після поточного замовлення"));
    }

    @Test
    public void wait_choice_reaches_the_server() {
        main.menu_click("m15");
        open(wait.class);
        assertEquals(3, wait.wait_list.getAdapter().getCount());
        // Row 1 is the 10-minute choice with id 2; NEGATIVE confirms it.
        wait.wait_list.performItemClick(null, 1, 1);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(received("set_wait_use|").startsWith("set_wait_use|<id>2</id><time>10</time><name>"));
        // 125.50 minus the 9 charged for the wait gives 116.50.
        assertTrue(toast_with("Очікування 10 хв. увімкнено. Баланс: 116.50 грн"));
    }

    @Test
    public void predoplata_purchase_reaches_the_server_and_shows_in_the_log() {
        // The list is requested before predoplata opens so the screen has rows.
        Main.send_cmd("get_predoplata_list");
        predoplata p = open(predoplata.class);
        tap(predoplata.l_predoplata, "Абонплата 1 день");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("set_predoplata_buy|Абонплата 1 день - 50 грн", received("set_predoplata_buy"));
        // 125.50 minus the 50 of the purchase.
        assertTrue(toast_with("Придбано: Абонплата 1 день. Баланс: 75.50 грн"));
        p.b_predoplata_log_click(null);
        assertTrue(started(message.class).getStringExtra("msg_text").contains("Абонплата 1 день - 50 грн"));
    }
}
