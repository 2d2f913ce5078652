package sss.taxi.car;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.TaxiServer;

/** Starts the taxi stand-in and Main logged in as driver "ivan" (call sign 00025). */
@RunWith(RobolectricTestRunner.class)
public abstract class TaxiTest {
    protected TaxiServer server;
    protected Main main;
    protected ActivityController<Main> main_ctl;
    protected SharedPreferences prefs;

    /** Screens the app started that the test has not taken yet (oldest first), and the screens the test opened. */
    static final List<Intent> pending = new ArrayList<>();
    static final List<ActivityController<?>> screens = new ArrayList<>();

    /** A new process starts with every screen closed: Robolectric keeps statics between tests, so clear the flags. */
    static void reset_screens() throws Exception {
        pending.clear();
        screens.clear();
        java.io.File dir = new java.io.File("target/classes/sss/taxi/car");
        for (String f : dir.list()) {
            if (!f.endsWith(".class") || f.contains("$")) continue;
            try {
                java.lang.reflect.Field active = Class.forName("sss.taxi.car." + f.replace(".class", "")).getDeclaredField("active");
                active.setAccessible(true);
                if (active.getType() == boolean.class && java.lang.reflect.Modifier.isStatic(active.getModifiers())) active.setBoolean(null, false);
            } catch (NoSuchFieldException e) {
            }
        }
    }

    @Before
    public void start_app() throws Exception {
        reset_screens();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        server = TaxiServer.start(0, "stubs/taxi-data.txt");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putString("my_login", login()).putString("my_pass", pass())
                .putString("my_ip1", "127.0.0.1").putString("my_ip2", "").commit();
        Main.my_login = login();
        Main.my_pass = pass();
        Main.server_ip1 = "127.0.0.1";
        Main.server_port = server.port();
        Main.recovery_cancel = false;
        Main.login_refused = false;
        Main.player_stop();
        Main.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        Main.connected = false;
        if (Main.connection != null) Main.connection.interrupt();
        // the driver has granted location and phone, so Main opens no gps_background
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.CALL_PHONE");
        main_ctl = Robolectric.buildActivity(Main.class).setup();
        main = main_ctl.get();
        if (wait_login()) assertTrue("login", idle_until(() -> Main.connected));
    }

    protected String login() { return "ivan"; }
    protected String pass() { return "1111"; }
    protected boolean wait_login() { return true; }

    @After
    public void stop_app() {
        server.stop();
        Main.disconnect();
    }

    /** Runs the main looper until cond holds (at most 5 s). */
    static boolean idle_until(BooleanSupplier cond) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        return false;
    }

    /** Takes the oldest intent of screen c that the app has started, or null. */
    static Intent take(Class<?> c) {
        List<Intent> fresh = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) fresh.add(0, i);
        pending.addAll(fresh);
        for (Intent i : pending) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) { pending.remove(i); return i; }
        }
        return null;
    }

    /** Waits until the app starts screen c and returns its intent; screens started meanwhile wait their turn. */
    static Intent started(Class<?> c) {
        stop_finished();
        Intent[] found = {null};
        idle_until(() -> (found[0] = take(c)) != null);
        assertNotNull(c.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /** Whether the app started screen c (waits a little). */
    static boolean was_started(Class<?> c) {
        int[] n = {0};
        idle_until(() -> ++n[0] > 20);
        return take(c) != null;
    }

    /** Waits until the app starts screen c and creates it from that intent, as Android would. */
    static <T extends Activity> T open(Class<T> c) {
        return open_ctl(c).get();
    }

    static <T extends Activity> ActivityController<T> open_ctl(Class<T> c) {
        ActivityController<T> a = Robolectric.buildActivity(c, started(c)).setup();
        screens.add(a);
        return a;
    }

    /** Stops the screens that finished, as Android would. */
    static void stop_finished() {
        for (ActivityController<?> a : new ArrayList<>(screens)) {
            if (a.get().isFinishing()) {
                a.pause().stop().destroy();
                screens.remove(a);
            }
        }
    }

    /** Clicks a button of the dialog shown last. */
    static void click(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialog", d);
        d.getButton(which).performClick();
        idle_until(() -> true);
    }

    /** Presses the dialog's yes: the screens put it on BUTTON_NEGATIVE (setButton2). */
    static void yes() {
        click(AlertDialog.BUTTON_NEGATIVE);
    }

    /** Waits for a toast containing text. */
    static boolean toast_with(String text) {
        return idle_until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** This driver's record in the stand-in. */
    protected TaxiServer.Driver me() {
        return server.driver("00025");
    }

    /** How many lines starting with prefix the stand-in has received. */
    protected int count_received(String prefix) {
        int n = 0;
        synchronized (server.received) {
            for (String r : server.received) if (r.substring(r.indexOf(' ') + 1).startsWith(prefix)) n++;
        }
        return n;
    }

    /** Waits until the stand-in has received a line starting with prefix from this driver, and returns it. */
    protected String received(String prefix) {
        String[] found = {null};
        idle_until(() -> {
            synchronized (server.received) {
                for (String r : server.received) {
                    String line = r.substring(r.indexOf(' ') + 1);
                    if (line.startsWith(prefix)) { found[0] = line; return true; }
                }
            }
            return false;
        });
        return found[0];
    }
}
