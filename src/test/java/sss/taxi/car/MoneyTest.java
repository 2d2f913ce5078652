/*
 * Drives the money screens under Robolectric against the test server that TaxiTest provides:
 * top-up through bank_add and Pay, card withdrawal on balans_card, promo codes on balans_add,
 * driver-to-driver transfer on balans_transfer and phone top-up on mobil_add. Each test taps or
 * types into the screens' static views. It then checks the command line the app sent (received),
 * the latest toast, and the driver's balance on the server (me()). The balances asserted here all
 * start from 125.50. PostShadow, registered for the whole class by @Config, replaces
 * WebView.postUrl so Pay's form post is kept in static fields instead of being loaded.
 */
package sss.taxi.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = {MoneyTest.PostShadow.class})
public class MoneyTest extends TaxiTest {

    /** Records what Pay posts (there is no network page under Robolectric). */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Static so the test can read what the last postUrl call on any WebView received; the
         * values stay until the next post overwrites them.
         */
        static String url, body;

        @Implementation
        protected void postUrl(String u, byte[] data) {
            url = u;
            // new String(data) uses the default charset, which is enough here because the body is
            // only searched for ASCII substrings.
            body = new String(data);
        }
    }

    /** Types text into a field key by key, as the keyboard does. */
    static void type(TextView field, String text) {
        // Loads the virtual-keyboard key map and turns every character into its key events, so the
        // field's own key handling runs as it would for real typing, which setText does not
        // trigger.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) field.dispatchKeyEvent(e);
    }

    @Test
    public void a_top_up_amount_goes_through_bank_add_to_the_payment_page() {
        // The get_pay_now request goes out before bank_add is opened; the amount and card checked
        // below come back in the set_pay_now line the screen sends.
        Main.send_cmd("get_pay_now");
        open(bank_add.class);
        // Row index 2 of pay_list is the row whose amount is 500.
        bank_add.pay_list.performItemClick(null, 2, 0);
        String sent = received("set_pay_now");
        assertEquals("500", Main.get_xml(sent, "summa"));
        assertEquals("4149000011112222", Main.get_xml(sent, "card"));
        // Pay builds its form and posts it through the WebView, so the shadow holds the URL and
        // body checked next.
        open(Pay.class);
        assertEquals("https://secure.wayforpay.com/pay", PostShadow.url);
        assertTrue(PostShadow.body.contains("&amount=500&"));
        // The order reference must equal order_id in Main.pay_xml, tying the post to the payment
        // data the app holds.
        assertTrue(PostShadow.body.contains("orderReference=" + Main.get_xml(Main.pay_xml, "order_id")));
        assertTrue(PostShadow.body.contains("clientPhone=0501234567"));
        assertTrue(PostShadow.body.contains("recToken=TOK00025"));
    }

    @Test
    public void a_card_withdrawal_above_the_balance_is_refused_and_one_within_it_is_paid_out() {
        main.menu_click("m01");
        open(car_profile.class);
        // Profile row 5 opens balans_card; ProfileTest maps the same row.
        car_profile.profile_list.performItemClick(null, 5, 0);
        balans_card screen = open(balans_card.class);
        assertEquals("4149000011112222", balans_card.card_number.getText().toString());
        // 126 is above the 125.50 balance, so the screen refuses with a toast and sends nothing;
        // 25 then passes and leaves 125.50 − 25 = 100.50.
        balans_card.card_summa.setText("126");
        screen.b_balance_card_send_click(null);
        assertEquals("Недостатньо коштів на балансі", ShadowToast.getTextOfLatestToast());
        balans_card.card_summa.setText("25");
        screen.b_balance_card_send_click(null);
        assertNotNull(received("set_my_card_transfer|<summa>25</summa>"));
        assertTrue(toast_with("Баланс 100.50"));
        assertEquals("100.50", me().balance);
    }

    @Test
    public void a_card_withdrawal_too_long_for_an_int_gets_the_amount_prompt() {
        main.menu_click("m01");
        open(car_profile.class);
        car_profile.profile_list.performItemClick(null, 5, 0);
        balans_card screen = open(balans_card.class);
        // Eleven nines do not fit in an int, so the amount cannot be parsed and the screen must
        // answer with the same prompt as for a missing amount instead of failing.
        balans_card.card_summa.setText("99999999999");
        screen.b_balance_card_send_click(null);
        assertEquals("Введіть суму", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a_promo_code_adds_to_the_balance_and_an_empty_one_is_refused() {
        main.menu_click("m18");
        balans_add screen = open(balans_add.class);
        // Sent with the code field still empty, which must give the prompt toast.
        screen.b_promocode_send_click(null);
        assertEquals("Введіть промокод", ShadowToast.getTextOfLatestToast());
        type(balans_add.l_code, "START50");
        screen.b_promocode_send_click(null);
        assertTrue(toast_with("Промокод прийнято"));
        // 125.50 plus the 50 that START50 adds.
        assertEquals("175.50", me().balance);
    }

    @Test
    public void a_transfer_moves_balance_to_the_other_driver_and_an_empty_amount_is_refused() {
        main.menu_click("m19");
        balans_transfer screen = open(balans_transfer.class);
        // A receiver car is given but no amount: the screen must refuse locally, and the
        // assertNull checks that no car_transfer_summa line left the app.
        type(balans_transfer.l_car, "00007");
        screen.b_balans_transfer_send_click(null);
        assertEquals("Введіть суму", ShadowToast.getTextOfLatestToast());
        assertNull(received("car_transfer_summa"));
        type(balans_transfer.l_summa, "50");
        screen.b_balans_transfer_send_click(null);
        assertTrue(toast_with("Переказано 50"));
        assertEquals("75.50", me().balance);
        // The other driver's balance is read on the server so both sides of the move are checked.
        assertEquals("880.00", server.driver("00007").balance);
    }

    @Test
    public void a_phone_top_up_needs_a_ten_digit_number_and_reaches_the_stand_in() {
        main.menu_click("m20");
        mobil_add screen = open(mobil_add.class);
        // Six digits fail the ten-digit check; typing 8877 later appends to the same field, making
        // the full ten-digit number sent in phone_credit.
        type(mobil_add.l_mobil_number, "050999");
        type(mobil_add.l_mobil_summa, "30");
        screen.b_mobil_add_send_click(null);
        assertEquals("Введіть мобільний", ShadowToast.getTextOfLatestToast());
        type(mobil_add.l_mobil_number, "8877");
        screen.b_mobil_add_send_click(null);
        assertEquals("phone_credit|0509998877|30", received("phone_credit"));
        assertTrue(toast_with("поповнено на 30"));
        // 125.50 minus the 30 sent to the phone.
        assertEquals("95.50", me().balance);
    }
}
