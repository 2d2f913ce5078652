package sss.taxi.car;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Issue 3 tests: helpers to find the screens Main starts and to count the logins the stand-in got. */
public abstract class Issue3Base extends TaxiTest {
    @After
    public void reset_issue3() {
        Main.login_refused = false;
        Main.start_progress = false;
    }

    /** Waits until Main has started screen c (skipping other screens) and returns its intent. */
    protected Intent started(Class<?> c) {
        Intent[] found = {null};
        idle_until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(c.getName())) { found[0] = i; return true; }
            }
            return false;
        });
        return found[0];
    }

    protected int logins() {
        int n = 0;
        synchronized (server.received) {
            for (String r : server.received) if (r.substring(r.indexOf(' ') + 1).startsWith("car_login|")) n++;
        }
        return n;
    }
}
