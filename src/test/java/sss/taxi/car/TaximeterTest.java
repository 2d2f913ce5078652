/*
 * Drives the taximeter through Main's menu under Robolectric and checks Main's static counters
 * against expected values. feed_on grants location and rechecks the feed. start_meter opens the
 * gps screen and confirms the start. fix delivers each simulated fix through the shadow
 * LocationManager. Expected distances come from Location.distanceTo on the same fixes, and
 * expected sums come from the tariff. The own-tariff test fills gps_setting, then checks the saved
 * preferences and a fresh Main's reload before metering with them.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Taximeter: the meter from the fixes and the tariff, idle time, the own tariff, gps_action's rows. */
public class TaximeterTest extends TaxiTest {
    /**
     * Base position of every fix; one degree of latitude is about 111 km, so each 0.009 degrees
     * added to LAT moves the car about 1 km north.
     */
    static final double LAT = 50.45010, LON = 30.52340;
    /**
     * Fix times are t0 plus whole seconds, so the gaps between fixes, not the absolute time, give
     * the idle minutes.
     */
    long t0 = 1700000000000L;

    @org.junit.Before
    public void meter_off() {
        Main.gps_work = false;
        Main.my_gps_setting_active = false;
        Main.prostoy_stop = false;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Main.gps_km = Main.gps_km_dal = Main.gps_prostoy = Main.gps_prostoy_old = Main.gps_prostoy_now = 0;
    }

    /** Location granted, then the feed is (re)checked as on Main's resume. */
    void feed_on() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CALL_PHONE);
        Main.gps_check(main);
    }

    /**
     * Speed is given in km/h and stored in m/s, so 60 km/h becomes 16.67 m/s.
     */
    Location fix(double lat, double lon, long sec, double kmh) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(t0 + sec * 1000);
        l.setSpeed((float) (kmh / 3.6));
        // The fix is stamped 10 s ahead on the elapsed-realtime clock, and the looper clock is
        // then advanced the same 10 s, so each fix is newer than the one before it.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + 10_000_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // Idling after delivery lets Main's listener update the counters before the caller asserts
        // on them.
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    /** "Старт"/"Стоп" on the taximeter screen, confirmed with yes. */
    void start_stop(gps g) {
        g.b_gps_start_click(null);
        yes();
    }

    gps start_meter() {
        feed_on();
        main.menu_click("m08");
        gps g = open(gps.class);
        start_stop(g);
        // The meter flag may be set only after the confirmation has been processed, so the test
        // polls for it instead of checking it once.
        assertTrue("meter runs", idle_until(() -> Main.gps_work));
        assertEquals("Стоп", gps.b_gps_start.getText().toString());
        return g;
    }

    @Test
    public void fixes_give_distance_and_fare_and_stop_speaks_and_resets() {
        Main.my_gps_setting_active = false;
        gps g = start_meter();
        Location a = fix(LAT, LON, 0, 0);
        Location b = fix(LAT + 0.018, LON, 120, 60);            // about 2 km in town
        Location c = fix(LAT + 0.036, LON, 240, 60);            // about 2 km more
        Location d = fix(LAT + 0.036 + 0.2, LON, 1040, 80);      // about 22 km, ends out of town (radius 15 km)
        // The first two legs stay inside the city radius and count as town kilometres; the last
        // leg ends outside it and counts fully as out-of-town (dal) kilometres.
        double town = (a.distanceTo(b) + b.distanceTo(c)) / 1000.0, dal = c.distanceTo(d) / 1000.0;
        assertEquals(town, Main.gps_km, 0.001);
        assertEquals(dal, Main.gps_km_dal, 0.001);
        // Kyiv: 60 includes 2 km, then 12 per km in town and 16 out of town
        double fare = Math.round((60 + (town - 2) * 12 + dal * 16) * 100) / 100.0;
        // A worked example: about 4 km in town and 22.2 km out give 60 + 2·12 + 22.2·16, which is
        // about 439, rounded to cents as the app shows it.
        assertEquals(fare, Main.gps_summa, 0.001);
        // Locale.ROOT makes the expected text use a dot as the decimal separator, whatever the JVM
        // locale is.
        assertTrue(gps.l_gps.getText().toString().contains(String.format(java.util.Locale.ROOT, "%.2f", fare)));

        start_stop(g);
        assertNotNull(received("stop_taksometr"));
        assertTrue(server.taksometr_events.contains("00025 start_taksometr"));
        assertTrue(idle_until(() -> server.taksometr_events.contains("00025 stop_taksometr")));
        assertEquals("the sum is spoken", R.raw.summa_ua, shadowOf(Main.main_player).getSourceResId());
        // After the sum clip starts, only the meter-off sound is left in the queue.
        assertEquals("[play_taksometr_off]", Main.play_list.toString());
        assertFalse(Main.gps_work);
        assertEquals(0, Main.gps_summa, 0);
        assertEquals(0, Main.gps_km, 0);
        assertEquals(0, Main.gps_km_dal, 0);
        assertEquals("Старт", gps.b_gps_start.getText().toString());
        // A fix after stopping must leave the distance at zero.
        fix(LAT + 0.05, LON, 1100, 60);
        assertEquals("a stopped meter counts nothing", 0, Main.gps_km, 0);
    }

    @Test
    public void idle_time_adds_the_idle_price() {
        Main.my_gps_setting_active = false;
        start_meter();
        fix(LAT, LON, 0, 0);
        fix(LAT, LON, 120, 0);
        fix(LAT, LON, 300, 1);                                  // 5 idle minutes, 3 of them in the boarding sum
        assertEquals(5, Main.gps_prostoy, 0.001);
        // Five idle minutes minus the 3 minutes included in the boarding sum leave 2 paid minutes
        // at 2 each, so the sum is 60 + 2·2 = 64.
        assertEquals(60 + 2 * 2, Main.gps_summa, 0.001);
        fix(LAT + 0.001, LON, 310, 40);                         // moving again ends the idle part
        // Moving at 40 km/h ends the idle part; its 5 minutes move into gps_prostoy_old.
        assertEquals(5, Main.gps_prostoy_old, 0.001);
        assertNotNull(received("set_prostoy_stop_event"));
        assertTrue(server.taksometr_events.contains("00025 set_prostoy_start_event"));
        assertTrue(server.taksometr_events.contains("00025 set_prostoy_stop_event"));
    }

    @Test
    public void own_tariff_is_saved_and_used() {
        main.menu_click("m09");
        gps_setting s = open(gps_setting.class);
        gps_setting.b_gps_active.setChecked(true);
        gps_setting.b_gps_summa.setText("100");
        gps_setting.b_gps_km.setText("1");
        gps_setting.b_gps_prostoy.setText("0");
        // The comma decimal is kept as typed in the preferences, and the value is read back as
        // 20.5.
        gps_setting.b_gps_km_one.setText("20,5");
        gps_setting.b_gps_one_dal.setText("30");
        gps_setting.b_gps_prostoy_one.setText("5");
        // Leaving the screen saves the form, which the asserts below read from the preferences.
        s.onBackPressed();
        assertEquals(1, prefs.getInt("my_gps_setting_active", 0));
        assertEquals("20,5", prefs.getString("my_gps_setting_gps_km_one_summa", ""));
        // The static is cleared first, so a true value afterwards can only come from the new Main
        // reading the preferences.
        Main.my_gps_setting_active = false;
        Robolectric.buildActivity(Main.class).setup();          // the next start reads it back
        assertTrue(Main.my_gps_setting_active);
        assertEquals(20.5, Main.my_gps_setting_gps_km_one_summa, 0);

        start_meter();
        Location a = fix(LAT, LON, 0, 0);
        Location b = fix(LAT + 0.027, LON, 180, 60);            // about 3 km
        double km = a.distanceTo(b) / 1000.0;
        // With about 3.0 km travelled, the sum is 100 + (3.0 − 1)·20.5, which is about 141,
        // rounded to cents.
        assertEquals(Math.round((100 + (km - 1) * 20.5) * 100) / 100.0, Main.gps_summa, 0.001);
        // The flag is cleared again so that later tests, which share the statics, meter with the
        // firm's tariff.
        Main.my_gps_setting_active = false;
    }

    @Test
    public void gps_action_rows_do_their_jobs() {
        Main.my_gps_setting_active = false;
        gps g = start_meter();
        fix(LAT, LON, 0, 0);
        fix(LAT + 0.02, LON, 120, 60);
        g.b_gps_menu_click(null);
        gps_action ga = open(gps_action.class);
        // row 0: pause the idle time; standing then counts nothing
        Main.prostoy_stop = false;
        click_row(0);
        yes();
        assertTrue(Main.prostoy_stop);
        // The car stands from second 120 to second 300, yet with the idle pause on, the idle total
        // stays at zero.
        fix(LAT + 0.02, LON, 300, 0);
        assertEquals(0, Main.gps_prostoy, 0);
        Main.prostoy_stop = false;
        // row 1: call back
        ga = Robolectric.buildActivity(gps_action.class).setup().get();
        click_row(1);
        yes();
        assertNotNull(received("callback_me"));
        // row 2: help, with the position
        click_row(2);
        yes();
        // The help line carries the last fix's latitude and longitude, written with Java's
        // double-to-text conversion, followed by a trailing '|'.
        assertEquals("car_help|" + (LAT + 0.02) + "|" + LON + "|", received("car_help"));
        // row 3: the sum is spoken
        Main.player_stop();
        // Unlike the other rows, the sum row needs no confirmation; it starts the sum clip at once
        // and finishes the screen.
        click_row(3);
        assertEquals(R.raw.summa_ua, shadowOf(Main.main_player).getSourceResId());
        assertTrue(ga.isFinishing());
    }

    void click_row(int i) {
        // Clicks through the static list with no row view, passing i as both the position and the
        // id.
        gps_action.gps_action_list.performItemClick(null, i, i);
    }
}
