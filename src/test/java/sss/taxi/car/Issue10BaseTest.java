package sss.taxi.car;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.TaxiServer;

/** Helpers of the driver-screen tests: screens opened by Main, dialogs, toasts, the stand-in's driver record. */
public abstract class Issue10BaseTest extends TaxiTest {

    @Before
    public void screens_closed() {
        // screen flags are statics: a screen left open by another test would stop Main from opening it
        car_profile.active = bank_add.active = Pay.active = balans_card.active = rating.active = false;
        stat.active = my_city.active = car_params.active = bonus.active = referal.active = false;
        car_smena.active = fuel_select.active = car_qrcode.active = false;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits for the screen to be started and creates it with that intent. */
    protected <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    protected <T extends Activity> T create(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Presses the button that the screens bind with setButton2 (their "yes"). */
    protected void yes() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast containing text. */
    protected boolean toast_with(String text) {
        return idle_until(() -> toast() != null && toast().contains(text));
    }

    protected TaxiServer.Driver me() {
        return server.driver("00025");
    }
}
