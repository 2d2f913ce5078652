package sss.taxi.car;


import android.app.Activity;
import android.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.TaxiServer;

/** Helpers of the driver-screen tests: screens opened by Main, dialogs, toasts, the stand-in's driver record. */
public abstract class DriverScreensBase extends TaxiTest {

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
