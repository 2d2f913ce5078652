/*
 * Checks the old map: with map_old_active set, menu m06 opens map, and Main draws the route into a
 * bitmap that map.mapview shows; zooming and panning must redraw it. Native graphics mode makes
 * getPixel return real drawn colours, so the test samples pixels along the first route leg.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The old map (menu m06 with map_old_active): Main draws the route into map.mapview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldMapTest extends TaxiTest {

    @Before
    public void reset() {
        GoogleMapTest.reset_maps();
    }

    /** Colour drawn at a fraction of the way from the car to the first stop. */
    static int pixel_on_leg(double f) {
        // Maps the point a fraction f of the way from the route start to the first stop onto the
        // screen: it adds the pan (map_x, map_y), multiplies by map_scale and centres on the
        // screen, e.g. f 0.2 lands a fifth along the leg after the same shift and scale the
        // drawing used.
        int cx = Main.path_x1[0], cy = Main.path_y1[0];
        double x = Main.screen_width / 2 + (f * (Main.points_x[0] - cx) + Main.map_x) * Main.map_scale;
        double y = Main.screen_height / 2 + (f * (Main.points_y[0] - cy) + Main.map_y) * Main.map_scale;
        return Main.bitmap.getPixel((int) Math.round(x), (int) Math.round(y));
    }

    static void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; dispatching straight to mapview goes through its
        // touch handling.
        map.mapview.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void old_map_repaints_the_route_when_panned_and_zoomed() {
        Main.map_old_active = true;
        server.console("zakaz_info 00025 1");
        Main.lat_pos = 50.4501;
        Main.lon_pos = 30.5234;
        main.menu_click("m06");
        map m = Robolectric.buildActivity(map.class, shadowOf(main).getNextStartedActivity()).setup().get();
        m.b_test2_click(null);
        // The wait relies on path_x1 being set once the route has been computed.
        assertTrue(idle_until(() -> Main.path_x1 != null));
        assertSame(Main.ob, map.mapview.getDrawable());
        int leg = Color.rgb(255, 1, 255);
        assertEquals(leg, pixel_on_leg(0.2));
        m.b_map_min_click(null);
        // One zoom-out step must leave the scale at 0.85.
        assertEquals(0.85f, Main.map_scale, 1e-5);
        assertEquals(leg, pixel_on_leg(0.3));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 160, 100);
        touch(MotionEvent.ACTION_UP, 160, 100);
        // A 60-pixel drag at scale 0.85 moves the pan by 60 / 0.85 ≈ 70.6, rounded to 71 map
        // units, from a zero pan.
        assertEquals(Math.round(60 / 0.85f), Main.map_x);
        assertEquals(leg, pixel_on_leg(0.2));
        // A corner away from the route keeps the day background colour, so the redraw clears the
        // whole bitmap.
        assertEquals(Main.theme_fon_color_day, Main.bitmap.getPixel(2, 2));
    }
}
