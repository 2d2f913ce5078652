package sss.taxi.car;

import org.junit.After;

/** Connection tests: counts the logins the stand-in got; a test's refused login or cancel does not outlive it. */
public abstract class ConnectionBase extends TaxiTest {
    @After
    public void reset_connection() {
        Main.login_refused = false;
        Main.start_progress = false;
        Main.recovery_cancel = false;
    }

    protected int logins() {
        return count_received("car_login|");
    }
}
