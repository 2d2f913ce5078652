package sss.taxi.car;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Connection tests: helpers to find the screens Main starts and to count the logins the stand-in got. */
public abstract class ConnectionBase extends TaxiTest {
    @After
    public void reset_connection() {
        Main.login_refused = false;
        Main.start_progress = false;
        Main.recovery_cancel = false;
    }

    /** Screens started so far and not yet taken by started(), oldest first. */
    private final List<Intent> seen = new ArrayList<>();

    /** Waits until Main has started screen c and returns its (oldest not yet taken) intent. */
    protected Intent started(Class<?> c) {
        Intent[] found = {null};
        idle_until(() -> {
            List<Intent> fresh = new ArrayList<>();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) fresh.add(0, i);
            seen.addAll(fresh);
            for (Intent i : seen) {
                if (i.getComponent().getClassName().equals(c.getName())) { found[0] = i; seen.remove(i); return true; }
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
