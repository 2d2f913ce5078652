package sss.taxi.car;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the taxi server connection running while the app works in the background: starting it
 * starts Main's connection thread (Main.connect_start(), which runs only once). Park, lock and the
 * gps screens stop it before the process exits.
 */
public class MyService extends Service {

    public static volatile boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        if (Main.settings == null) Main.load_settings(this);
        Main.connect_start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
