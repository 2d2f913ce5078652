/*
 * Logs in as a driver the test server holds as locked. With wait_login off, the test sees the
 * failed attempt: the lock screen opens with the server's reason, and after a console unlock the
 * next attempt connects, making two logins in all.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** Driver petro is locked in the stand-in's data: the login answers lock. */
public class LoginLockedTest extends ConnectionBase {
    @Override
    protected String login() { return "petro"; }

    @Override
    protected String pass() { return "3333"; }

    @Override
    protected boolean wait_login() { return false; }

    @Test
    public void locked_login_opens_lock_and_unlock_logs_in() {
        Intent i = started(lock.class);
        assertEquals("Позивний заблоковано за борг/Поповніть баланс та зверніться до диспетчера", i.getStringExtra("info"));
        assertFalse(Main.connected);
        server.console("unlock 00113");
        assertTrue(idle_until(() -> Main.connected));
        assertEquals(2, logins());
    }
}
