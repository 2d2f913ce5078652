package sss.taxi.car;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;

/** Helpers of the orders tests: list taps and an order for ivan; the order state does not outlive a test. */
public abstract class OrderBase extends TaxiTest {

    @After
    public void clear_order_state() {
        Main.gps_zakaz_status = 0;
        Main.zakaz_id = "";
        Main.reserv_now = "";
        Main.free_id_list.clear();
        Main.free_sum_list.clear();
        Main.free_x_list.clear();
        Main.free_y_list.clear();
        Main.free_zakaz_list.clear();
        Main.my_action_list.clear();
        reserv.active = false;
        reserv_manual.active = false;
        car_times.active = false;
    }

    /** Taps the list row whose text contains text. */
    protected void tap(ListView l, String text) {
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (l.getAdapter().getItem(i).toString().contains(text)) {
                l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
                idle_until(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The stand-in gives ivan a free order; returns its id once Main shows it. */
    protected String assign() {
        server.console("assign 00025");
        assertTrue("order", idle_until(() -> Main.gps_zakaz_status == 1 && Main.zakaz_id.length() > 0));
        return Main.zakaz_id;
    }
}
