package sss.taxi.car;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the orders tests: screens Main starts, list taps, dialog buttons. */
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

    /** Screens started so far and not yet asked for. */
    private final java.util.List<Intent> pending = new java.util.ArrayList<Intent>();

    /** A screen Main (or a screen) started whose class name ends with name. */
    protected Intent started(String name) {
        Intent[] found = {null};
        stop_finished();
        idle_until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) pending.add(i);
            for (Intent i : pending) {
                if (i.getComponent().getClassName().endsWith("." + name)) { found[0] = i; pending.remove(i); return true; }
            }
            return false;
        });
        assertNotNull("started " + name, found[0]);
        return found[0];
    }

    /** Whether a screen whose class name ends with name was started (waits a little). */
    protected boolean was_started(String name) {
        int[] n = {0};
        idle_until(() -> ++n[0] > 20);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) pending.add(i);
        for (Intent i : pending) if (i.getComponent().getClassName().endsWith("." + name)) return true;
        return false;
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    protected <T extends Activity> T open(Class<T> c, Intent i) {
        org.robolectric.android.controller.ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        opened.add(a);
        return a.get();
    }

    /** Stops the screens that finished, as Android would. */
    protected void stop_finished() {
        for (org.robolectric.android.controller.ActivityController<?> a : new java.util.ArrayList<>(opened)) {
            if (a.get().isFinishing()) {
                a.pause().stop().destroy();
                opened.remove(a);
            }
        }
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

    /** Clicks a button of the dialog shown last (the screens put Yes on BUTTON_NEGATIVE). */
    protected void click(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialog", d);
        d.getButton(which).performClick();
        idle_until(() -> true);
    }

    protected boolean toast(String part) {
        return idle_until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    /** The stand-in gives ivan a free order; returns its id once Main shows it. */
    protected String assign() {
        server.console("assign 00025");
        assertTrue("order", idle_until(() -> Main.gps_zakaz_status == 1 && Main.zakaz_id.length() > 0));
        return Main.zakaz_id;
    }
}
