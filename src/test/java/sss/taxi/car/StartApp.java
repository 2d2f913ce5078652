package sss.taxi.car;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.RegServer;
import stubs.TaxiServer;

/** Not a test: the README's start command. Starts the stand-ins and Main, and prints what Main shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        RegServer reg = RegServer.start(6666, "stubs/reg-data.txt");
        TaxiServer taxi = TaxiServer.start(6666, "stubs/taxi-data.txt");
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("my_server", "127.0.0.1").putString("my_ip1", "127.0.0.1")
                .putString("my_login", "ivan").putString("my_pass", "1111").commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Twenty rounds of a 100 ms sleep followed by a looper idle give the network threads about
        // 2 s to answer and post their results to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("title: " + Main.main_title.getText());
        ListAdapter menu = Main.main_list.getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            TextView row = (TextView) menu.getView(i, null, Main.main_list).findViewById(R.id.title);
            System.out.println("menu: " + row.getText());
        }
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            System.out.println("opened: " + next.getComponent().getShortClassName());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("connected: " + Main.connected);
        Main.recovery_cancel = true;
        Main.disconnect();
        taxi.stop();
        reg.stop();
    }
}
