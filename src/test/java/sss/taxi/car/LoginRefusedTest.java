/*
 * Logs in with a wrong password and does not wait for a connection: Login opens and the reason
 * shows as a toast. Saving a corrected password from Login then connects, for two logins in all.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginRefusedTest extends ConnectionBase {
    @Override
    protected String pass() { return "0000"; }

    @Override
    protected boolean wait_login() { return false; }

    @Test
    public void wrong_password_opens_login_with_the_reason_and_waits_for_new_credentials() throws Exception {
        Intent i = started(Login.class);
        assertEquals("Невірний пароль", ShadowToast.getTextOfLatestToast());
        assertFalse(Main.connected);
        // The pause gives any automatic retry time to happen; a login count still at 1 shows none
        // did.
        Thread.sleep(2000);
        assertEquals(1, logins());
        Login login = Robolectric.buildActivity(Login.class, i).setup().get();
        Login.l_pass.setText("1111");
        login.b_login_save_click(null);
        assertTrue(idle_until(() -> Main.connected));
        assertEquals(2, logins());
    }
}
