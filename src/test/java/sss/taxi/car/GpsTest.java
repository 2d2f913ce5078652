/*
 * Covers the position screens. my_gps searches an address by hand and sets it as the current
 * position. gps_control, gps_fake and gps_background open and close as the location provider, mock
 * fixes and permissions change. Fixes are fed through the shadowed LocationManager by fix, which
 * moves the main looper clock forward before each delivery. One test forces Build.VERSION.SDK_INT
 * to 28 by reflection to reach the path for older releases, and restores it in a finally block.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The position feed's checks (gps_control, gps_fake, gps_background) and "Where am I" (my_gps). */
public class GpsTest extends TaxiTest {

    /**
     * Each call fetches the application's LocationManager, the one whose shadow the tests enable,
     * disable and feed with fixes.
     */
    LocationManager lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a GPS-provider fix at lat and lon, flagged as mock or real, and delivers it through
     * the shadow.
     */
    void fix(double lat, double lon, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        l.setMock(mock);
        // The fix is stamped ten seconds ahead of now and the looper then advances ten seconds. At
        // delivery the stamp matches the clock, and every later fix is newer than the one before.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + 10_000_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        shadowOf(lm()).simulateLocation(l);
        // This idle runs the listener callbacks that simulateLocation queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void my_gps_finds_street_and_house_and_sets_the_position_address() {
        main.menu_click("m13");
        my_gps g = open(my_gps.class);
        // Setting the street text sends get_my_gps_address|city|street; the reply fills the street
        // adapter with a single match.
        my_gps.address_city.setText("Київ");
        my_gps.address_street.setText("Х");
        assertEquals("get_my_gps_address|Київ|Х", received("get_my_gps_address"));
        assertTrue(idle_until(() -> my_gps.address_street.getAdapter() != null));
        assertEquals(1, my_gps.address_street.getAdapter().getCount());
        assertEquals("вул. Хрещатик", my_gps.address_street.getAdapter().getItem(0));
        my_gps.address_street.setText("вул. Хрещатик");
        // The item listener is called directly with position 0 to pick that match, which loads the
        // two house entries.
        my_gps.address_street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(idle_until(() -> my_gps.address_house.getAdapter() != null));
        assertEquals(2, my_gps.address_house.getAdapter().getCount());
        my_gps.address_house.setText("22");
        // Start sets my_pos_address to "street, house [city]" at once. Later the server stores
        // lat|lon|address for the driver, and a toast confirms the new place.
        g.b_address_start_click(null);
        assertEquals("вул. Хрещатик, 22 [Київ]", Main.my_pos_address);
        assertTrue(idle_until(() -> server.manual_positions.containsKey("00025")));
        assertEquals("50.44712|30.52245|вул. Хрещатик, 22 [Київ]", server.manual_positions.get("00025"));
        assertTrue(idle_until(() -> "Ваше місце: вул. Хрещатик, 22 [Київ]".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void gps_control_opens_when_location_is_off_and_closes_when_it_is_back() {
        // The GPS provider is disabled before Main starts, so the check click leaves gps_control
        // open. Enabling it and idling then lets the screen finish by itself.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(Main.class).setup();          // Main resumes
        gps_control c = open(gps_control.class);
        c.b_gps_control_check_click(null);
        assertFalse(c.isFinishing());
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.isFinishing());
    }

    @Test
    public void a_mock_fix_opens_gps_fake_and_a_real_fix_closes_it() {
        Main.gps_fake_show = false;
        // The real fix sets the position first. The mock one that follows must leave lat_pos at
        // 50.40 while gps_fake is open, and the next real fix both closes the screen and is taken.
        fix(50.40, 30.40, false);
        fix(50.99, 30.99, true);
        gps_fake f = open(gps_fake.class);
        assertEquals("the mock fix is not used", 50.40, Main.lat_pos, 0);
        fix(50.41, 30.41, false);
        assertTrue(f.isFinishing());
        assertEquals(50.41, Main.lat_pos, 0);
    }

    @Test
    public void gps_background_opens_without_background_location_and_closes_once_granted() {
        // Background location is denied before Main starts, so Main records
        // Permission_GPS_Background as false.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Robolectric.buildActivity(Main.class).setup();
        assertFalse(Main.Permission_GPS_Background);
        gps_background b = open(gps_background.class);
        // The check click must request background location. The result handler is then called
        // directly, granting every requested permission, which sets the flag and closes the
        // screen.
        b.b_gps_background_check_click(null);
        assertTrue(Arrays.asList(shadowOf(b).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        int g = PackageManager.PERMISSION_GRANTED;
        b.onRequestPermissionsResult(1, shadowOf(b).getLastRequestedPermission().requestedPermissions, new int[]{g, g, g});
        assertTrue(Main.Permission_GPS_Background);
        assertTrue(b.isFinishing());
        // granted in the system settings, then "Перевірити"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Second route: the permission is already granted in the system, the flag is cleared by
        // hand, and the check click on a new screen finds the grant and closes.
        Main.Permission_GPS_Background = false;
        gps_background again = Robolectric.buildActivity(gps_background.class).setup().get();
        again.b_gps_background_check_click(null);
        assertTrue(Main.Permission_GPS_Background);
        assertTrue(again.isFinishing());
    }

    @Test
    public void gps_background_asks_fine_location_before_background_and_below_api_29_closes_on_fine_alone() {
        // With fine location also denied, the first request must ask for fine location and leave
        // background out.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        gps_background b = Robolectric.buildActivity(gps_background.class).setup().get();
        b.b_gps_background_check_click(null);
        assertFalse(Arrays.asList(shadowOf(b).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        // API 28 knows no background permission and answers it denied
        int sdk = Build.VERSION.SDK_INT, g = PackageManager.PERMISSION_GRANTED;
        // SDK_INT is forced to 28 so the handler takes the older-release branch, where a granted
        // fine location is enough to close even though background comes back denied. The finally
        // block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            b.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CALL_PHONE},
                    new int[]{g, PackageManager.PERMISSION_DENIED, g});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(b.isFinishing());
    }
}
