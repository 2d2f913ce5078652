/*
 * Exercises every row of zakaz_action, opened from Main's action button, against an order the
 * server assigns to car 00025 through OrderBase.assign. Some rows send their command at once;
 * others ask first in a dialog whose confirming button is BUTTON_NEGATIVE. Each sent line is read
 * back with received and matched exactly. OrderBase clears the static order state after each test,
 * so a refusal or an assignment here does not leak into the next test.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Main's "Действия" button and every row of zakaz_action. */
public class OrderActionTest extends OrderBase {

    /**
     * Opening the actions takes the click on Main followed by open, which picks up the started
     * zakaz_action.
     */
    zakaz_action actions() {
        main.b_action_click(null);
        return open(zakaz_action.class);
    }

    @Test
    public void no_actions_without_an_order() {
        main.b_action_click(null);
        assertTrue(toast_with("Немає активного замовлення"));
    }

    @Test
    public void each_order_action_sends_its_command() {
        String z = assign();
        Main.play_main = false;
        actions();
        // rows that send at once
        String[][] direct = {{"Відгуки про клієнта", "get_car_client_otzuv|<z_id></z_id>"},
                {"Додаток для клієнта", "get_qrcode_client|13"}, {"Протокол по замовленню", "get_zakaz_protocol|13"},
                {"Подзвонити клієнтові", "call_zakaz_mobil"}};
        // Each row's full command line must match exactly.
        for (String[] r : direct) {
            tap(zakaz_action.action_list, r[0]);
            assertEquals(r[1], received(r[1]));
        }
        // Two message screens were started, for the reviews row and the protocol row; started is
        // called twice to take both, and the check accepts either order.
        String titles = started(message.class).getStringExtra("msg_title") + "/" + started(message.class).getStringExtra("msg_title");
        assertTrue(titles, titles.contains("Відгуки про клієнта") && titles.contains("Протокол по замовленню"));
        // The client-app row opens car_qrcode with the download link from the reply.
        assertEquals("http://localhost/client.apk", started(car_qrcode.class).getStringExtra("qrcode"));
        // rows that ask first (Yes is BUTTON_NEGATIVE in these dialogs)
        String[][] asked = {{"Чорний список", "set_car_client_blacklist|<z_id></z_id>"},
                {"Конференція з клієнтом", "car_connect_client"}, {"Потурбувати клієнта", "car_zakaz_alarm"},
                {"Передзвонити Вам", "callback_me"}, {"Зупинити очікування", "set_prostoy_stop_event"},
                {"Продовження маршруту", "new_ars_client"}, {"Пропонувати замовлення", "car_zakaz_reserv"},
                {"Останнє замовлення", "car_zakaz_last"}, {"Потрібна допомога", "car_help|50.45|30.52|"}};
        // The help row sends the current position, so it is fixed here to give
        // car_help|50.45|30.52|.
        Main.lat_pos = 50.45;
        Main.lon_pos = 30.52;
        for (String[] r : asked) {
            tap(zakaz_action.action_list, r[0]);
            click(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(r[1], received(r[1]));
        }
        // Confirming the blacklist row must have put this order's client into the server's list
        // for car 00025.
        assertTrue(server.blacklist.get("00025").contains(stubs.TaxiServer.client_of(server.order(z))));
        tap(zakaz_action.action_list, "Написати повідомлення");
        // The message dialog has an EditText as its view, and its send button is BUTTON_POSITIVE,
        // unlike the yes/no dialogs.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Затор на мосту");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("_sys_send_msg_|Всем|Диспетчеру|Затор на мосту", received("_sys_send_msg_"));
        tap(zakaz_action.action_list, "Подзвонити оператору");
        // Item 3 of the operator list sends the callback request.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("get_car_callback", received("get_car_callback"));
        // Stopped first so that the source checked next belongs to the sound of the cost row.
        Main.player_stop();
        tap(zakaz_action.action_list, "Вартість замовлення");
        assertEquals(R.raw.summa_ua, shadowOf(Main.main_player).getSourceResId());
        tap(zakaz_action.action_list, "Налаштування");
        // The same setting_type 1 that opening from menu m28 gives.
        assertEquals(1, Main.setting_type);
        started(tuning.class);
        tap(zakaz_action.action_list, "Ваш відгук");
        // The review screen receives an empty z_id from this row.
        assertEquals("", started(car_otzuv.class).getStringExtra("z_id"));
    }

    @Test
    public void a_refusal_ends_the_order() {
        assign();
        actions();
        tap(zakaz_action.action_list, "Відмова від замовлення");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("car_zakaz_otkaz", received("car_zakaz_otkaz"));
        // After the refusal the status goes back to 0, the no-order state that
        // no_actions_without_an_order relies on.
        assertTrue(idle_until(() -> Main.gps_zakaz_status == 0));
    }
}
