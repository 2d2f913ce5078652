/*
 * Logs in as a driver whose work stays locked until a park login succeeds, then drives the Park
 * screen. A wrong park password opens the message screen with the refusal and sets
 * park_entry_error. The right one closes the screen, clears park_work_lock and shows the park's
 * name.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Driver stepan works only after the park login. */
public class LoginParkTest extends ConnectionBase {
    @Override
    protected String login() { return "stepan"; }

    @Override
    protected String pass() { return "4444"; }

    @Test
    public void park_entry_is_refused_then_accepted() {
        assertTrue(Main.park_work_lock);
        Park park = open(Park.class);
        Park.park_id.setText("503");
        Park.park_pass.setText("9999");
        park.b_park_ok_click(null);
        assertEquals("Невірний ID або пароль парку<br>Перевірте дані та спробуйте ще раз",
                started(message.class).getStringExtra("msg_text"));
        assertTrue(Main.park_entry_error);
        Park.park_pass.setText("5503");
        park.b_park_ok_click(null);
        assertTrue(idle_until(park::isFinishing));
        assertFalse(Main.park_work_lock);
        assertEquals("ТОВ Автопарк Поділ", Park.park_result.getText().toString());
    }
}
