/*
 * Keeps the driver client's shared state in statics and routes all server traffic through one
 * place. load_settings fills the statics from the "settings" preferences. A background thread
 * keeps one TCP session to server_ip1 or server_ip2, logs in and hands every received line to
 * main_handler, whose dispatch runs on the UI thread and routes the line by its prefix to the
 * order state, the screens, the taximeter, the maps, the profile and the admin parts. Outgoing
 * commands go through send_cmd into send_queue, and a per-session writer thread drains it only
 * after login_yes has set connected, so queued commands outlive a reconnect. GPS fixes arrive on
 * the main looper and update the position, the Google map and, while gps_work is set, the
 * taximeter. onCreate fixes the start order: settings before the theme, the theme before the
 * layout, and the widgets and handler before the menu, the connection and GPS.
 */
package sss.taxi.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * The launcher: holds the app's shared state (settings, theme, texts, menu), shows the main menu and
 * routes what the servers send to the screens.
 */
public class Main extends Activity {

    /**
     * Set true in onResume and false in onPause, so it is true only while Main is in the
     * foreground.
     */
    public static boolean active = false;
    /**
     * The application context stored by load_settings. Because it is not an Activity, start_screen
     * adds FLAG_ACTIVITY_NEW_TASK to every Intent it starts through it.
     */
    public static Context main_context;

    // ---- theme & display ----
    public static boolean Theme_Day = true;
    /**
     * Chooses one of the styles in load_theme. Values 1..18 map to a style, and any other value
     * leaves the theme the Activity already has.
     */
    public static int font_size = 2;
    public static boolean font_bold = false;
    public static int screen_type = 0;
    /**
     * Every label choice in this class tests my_lang == 0 for the Russian text, so any other
     * value, including the default 1, gives the Ukrainian text.
     */
    public static int my_lang = 1;
    /**
     * When true, set_theme_day switches between the day and night palettes by the time window
     * below.
     */
    public static boolean main_theme_auto = false;
    /**
     * Both bounds are seconds since midnight, compared with the clock in set_theme_day. Equal
     * bounds switch the automatic choice off.
     */
    public static int main_theme_time_from = 0;
    public static int main_theme_time_to = 0;
    /**
     * ARGB colours used by apply_theme for the main form and its text, and by repaint_map for the
     * map background.
     */
    public static int theme_fon_color_day = 0xFFF5F5F5;
    public static int theme_fon_color_night = 0xFF202020;
    public static int theme_text_color_day = 0xFF252525;
    public static int theme_text_color_night = 0xFFF5F5F5;
    public static int theme_hint_color_day = 0xFF8A8A8A;
    public static int theme_hint_color_night = 0xFF8A8A8A;
    public static int theme_row_color_day = 0xFFE0E0E0;
    public static int theme_row_color_night = 0xFF353535;
    public static boolean table_color_active = true;
    /**
     * Layout resources picked by set_theme_day for list rows and checklist rows, so adapters built
     * later match the palette.
     */
    public static int theme_list_color_now = R.layout.list_item_day;
    public static int theme_checklist_color_now = R.layout.check_item_day;

    // ---- settings & identity ----
    public static SharedPreferences settings;
    /**
     * Sent in the car_login line together with my_pass. An empty login keeps the connection thread
     * idling and makes onCreate open Login.
     */
    public static String my_login = "";
    public static String my_pass = "";
    /**
     * The device id sent as <imei> at login. load_settings creates it once and stores it, so it
     * stays the same across starts.
     */
    public static String my_imei_new = "";
    public static String my_version = "1.0";
    public static String my_firma_id = "";
    public static String my_firma_name = "";
    /**
     * The connection thread alternates between these two addresses. An empty server_ip1 makes
     * every attempt use server_ip2.
     */
    public static String server_ip1 = "";
    public static String server_ip2 = "";
    public static String my_server = "";

    // ---- messages & taxi server connection ----
    public static Handler main_handler;
    public static Message main_message;
    /**
     * TCP port of the taxi server. send_udp uses its own port number, written in place.
     */
    public static int server_port = 6666;
    /**
     * Set by login_yes only after an accepted login and cleared when a session ends. The writer
     * thread sends nothing while it is false. It is volatile because the connection, writer and UI
     * threads all read it.
     */
    public static volatile boolean connected = false;
    /**
     * When set, the connection loop ends after the current attempt and skips its pause.
     * connect_start clears it again.
     */
    public static volatile boolean recovery_cancel = false;
    static Thread connection;
    /**
     * The socket of the current session. The reader and writer threads compare it with their own
     * socket to find out that a newer session has replaced them, and disconnect closes it.
     */
    static volatile Socket socket;
    /**
     * Holds outgoing commands across sessions. A command that cannot be written is put back at the
     * head, so the order of the queue is kept for the next session.
     */
    static final LinkedBlockingDeque<String> send_queue = new LinkedBlockingDeque<String>();

    // ---- what the login reply gives ----
    public static String my_car = "";
    public static String my_account = "";
    public static String my_firma = "";
    public static String car_profile_xml = "";
    public static String[] p_city_list = new String[0];
    public static String f_summa = "";
    public static String f_km = "";
    public static String f_podacha = "";
    public static String f_count = "";
    public static boolean filter_lock = false;
    public static boolean prostoy_stop_lock = false;
    public static boolean home_active = false;
    public static boolean park_work_lock = false;
    public static String call_mobil1 = "";
    public static String call_mobil2 = "";
    public static String call_mobil3 = "";
    public static String root_links = "";
    public static String clone_link2 = "";
    public static String clone_link3 = "";

    // ---- main screen ----
    public static TextView main_title;
    public static Button b_center;
    public static Button b_zakaz_title;
    public static TextView gps_title_diag;
    public static ListView main_list;

    // ---- menus ----
    public static List<String> cmd_list = new ArrayList<String>();
    public static List<String> name_list = new ArrayList<String>();
    public static List<Integer> ico_list = new ArrayList<Integer>();
    public static List<String> my_menu_list = new ArrayList<String>();
    public static List<String> menu_now = new ArrayList<String>();

    /**
     * Must run before setContentView, because a theme set after the layout is inflated does not
     * restyle it. Each font size from 1 to 18 picks a bold or regular style.
     */
    public void load_theme() {
        if (font_size == 1) { setTheme(font_bold ? R.style.AppTheme1Bold : R.style.AppTheme1); }
        if (font_size == 2) { setTheme(font_bold ? R.style.AppThemeBold : R.style.AppTheme); }
        if (font_size == 3) { setTheme(font_bold ? R.style.AppTheme3Bold : R.style.AppTheme3); }
        if (font_size == 4) { setTheme(font_bold ? R.style.AppTheme4Bold : R.style.AppTheme4); }
        if (font_size == 5) { setTheme(font_bold ? R.style.AppTheme5Bold : R.style.AppTheme5); }
        if (font_size == 6) { setTheme(font_bold ? R.style.AppTheme6Bold : R.style.AppTheme6); }
        if (font_size == 7) { setTheme(font_bold ? R.style.AppTheme7Bold : R.style.AppTheme7); }
        if (font_size == 8) { setTheme(font_bold ? R.style.AppTheme8Bold : R.style.AppTheme8); }
        if (font_size == 9) { setTheme(font_bold ? R.style.AppTheme9Bold : R.style.AppTheme9); }
        if (font_size == 10) { setTheme(font_bold ? R.style.AppTheme10Bold : R.style.AppTheme10); }
        if (font_size == 11) { setTheme(font_bold ? R.style.AppTheme11Bold : R.style.AppTheme11); }
        if (font_size == 12) { setTheme(font_bold ? R.style.AppTheme12Bold : R.style.AppTheme12); }
        if (font_size == 13) { setTheme(font_bold ? R.style.AppTheme13Bold : R.style.AppTheme13); }
        if (font_size == 14) { setTheme(font_bold ? R.style.AppTheme14Bold : R.style.AppTheme14); }
        if (font_size == 15) { setTheme(font_bold ? R.style.AppTheme15Bold : R.style.AppTheme15); }
        if (font_size == 16) { setTheme(font_bold ? R.style.AppTheme16Bold : R.style.AppTheme16); }
        if (font_size == 17) { setTheme(font_bold ? R.style.AppTheme17Bold : R.style.AppTheme17); }
        if (font_size == 18) { setTheme(font_bold ? R.style.AppTheme18Bold : R.style.AppTheme18); }
    }

    /** Reads every saved setting into the statics. */
    public static void load_settings(Context ctx) {
        // The application context outlives the Activity that passes ctx, so the static does not
        // keep a screen alive.
        main_context = ctx.getApplicationContext();
        settings = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Every read below falls back to a default when the key was never saved. Booleans are
        // stored as ints, where 1 means true.
        font_size = settings.getInt("font_size", 2);
        font_bold = settings.getInt("font_bold", 0) == 1;
        screen_type = settings.getInt("screen_type", 0);
        my_lang = settings.getInt("my_lang", 1);
        main_theme_auto = settings.getInt("theme_time_auto", 0) == 1;
        main_theme_time_from = settings.getInt("theme_time_from", 0);
        main_theme_time_to = settings.getInt("theme_time_to", 0);
        my_login = settings.getString("my_login", "");
        my_pass = settings.getString("my_pass", "");
        server_ip1 = settings.getString("my_ip1", "");
        server_ip2 = settings.getString("my_ip2", "");
        my_firma_id = settings.getString("my_firma_id", "");
        my_firma_name = settings.getString("my_firma_name", "");
        my_server = settings.getString("my_server", "127.0.0.1");
        my_imei_new = settings.getString("my_imei_new", "");
        // A base-36 text of the current epoch milliseconds becomes the device id the first time.
        // commit writes it at once, so a crash right after still keeps it.
        if (my_imei_new.length() == 0) {
            my_imei_new = Long.toString(System.currentTimeMillis(), 36);
            settings.edit().putString("my_imei_new", my_imei_new).commit();
        }
        // set_theme_day runs first because the other loaders and later menu builders choose icons
        // and layouts by Theme_Day.
        set_theme_day();
        load_settings_filters();
        // load_settings_tuning clears my_menu_list, my_action_list and keys_loaded, so the next
        // load_my_menu_list and load_my_action_list read the saved choices again.
        load_settings_tuning();
        load_settings_map();
    }

    /** Day palette inside the automatic window [from, to), else the day palette unless the window is set. */
    public static void set_theme_day() {
        // now is seconds since midnight. With from 25200 (07:00) and to 72000 (20:00), noon
        // (43200) falls inside the window and gives the day palette. With from 72000 and to 25200
        // the window wraps past midnight, so 23:00 (82800) gives day and noon gives night.
        if (main_theme_auto && main_theme_time_from != main_theme_time_to) {
            Calendar c = Calendar.getInstance();
            int now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
            if (main_theme_time_from < main_theme_time_to) Theme_Day = now >= main_theme_time_from && now < main_theme_time_to;
            else Theme_Day = now >= main_theme_time_from || now < main_theme_time_to;
        } else {
            // Automatic mode off, or equal bounds: always the day palette.
            Theme_Day = true;
        }
        theme_list_color_now = Theme_Day ? R.layout.list_item_day : R.layout.list_item;
        theme_checklist_color_now = Theme_Day ? R.layout.check_item_day : R.layout.check_item;
    }

    // ---- settings setters ----
    static void save_int(String key, int value) {
        // commit writes synchronously, so a value saved here is on disk before the setter updates
        // its static.
        settings.edit().putInt(key, value).commit();
    }

    static void save_str(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    /**
     * Each setter saves the preference first, then updates the static that the running code reads.
     */
    public static void save_font_size(int size) { save_int("font_size", size); font_size = size; }
    public static void save_font_bold(int bold) { save_int("font_bold", bold); font_bold = bold == 1; }
    /**
     * Clearing login_refused lets the connection thread try again. A changed login or password
     * closes the running session so the new credentials are used. An unchanged one only calls
     * connect_start, which interrupts the pause between attempts.
     */
    public static void save_param_login(String login, String pass) { boolean changed = !login.equals(my_login) || !pass.equals(my_pass); save_str("my_login", login); save_str("my_pass", pass); my_login = login; my_pass = pass; login_refused = false; if (changed) disconnect(); connect_start(); }
    /**
     * Same pattern as the login setter: new addresses close the session so the next attempt uses
     * them, and otherwise connect_start only hurries a waiting retry.
     */
    public static void save_param_ip(String ip1, String ip2) { boolean changed = !ip1.equals(server_ip1) || !ip2.equals(server_ip2); save_str("my_ip1", ip1); save_str("my_ip2", ip2); server_ip1 = ip1; server_ip2 = ip2; if (changed) disconnect(); connect_start(); }
    /**
     * Only the preferences are written here; my_firma_name in memory is replaced by login_yes
     * after the next accepted login.
     */
    public static void save_param_my_firma(String id, String name) { save_str("my_firma_id", id); save_str("my_firma_name", name); }

    // ---- text helpers ----
    public static void show_message(String text) {
        // Any exception, such as a Toast made on a thread without a Looper or a null context, is
        // swallowed, so callers on any thread never fail here.
        try {
            Toast.makeText(main_context, text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    public static String get_xml(String xml, String tag) {
        return City.get_xml(xml, tag);
    }

    public static String get_line(String list, int i) {
        try {
            // Splits on '|' and returns field i. "a|b|c" with i 1 gives "b". An index out of range
            // or a null list gives "". String.split drops trailing empty fields, so "a||" with i 1
            // also gives "".
            return list.split("\\|")[i];
        } catch (Exception e) {
            return "";
        }
    }

    public static int get_line_count(String list) {
        // Counts the separators, not the fields: "a|b|c" gives 2, and a text without '|' gives 0.
        int count = 0;
        for (int i = 0; i < list.length(); i++) if (list.charAt(i) == '|') count++;
        return count;
    }

    public static String correct_str(String s) {
        return City.correct_str(s);
    }

    public static String correct_zakaz(String s) {
        // The colours follow the palette, so marked text stays readable on both backgrounds.
        String green = Theme_Day ? "#2e7d32" : "#81c784";
        String red = Theme_Day ? "#c62828" : "#ef9a9a";
        // Turns the server's inline markup into HTML for Html.fromHtml. By day, "<r1>late<r2>"
        // becomes "<font color='#c62828'>late</font>", and "<b1>x<b2>" becomes "<b>x</b>".
        return s.replace("<b1>", "<b>").replace("<b2>", "</b>")
                .replace("<r1>", "<font color='" + red + "'>").replace("<r2>", "</font>")
                .replace("<g1>", "<font color='" + green + "'>").replace("<g2>", "</font>");
    }

    public static int timetoint(String hhmmss) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
            // The UTC zone makes the parsed Date count from the epoch midnight, so the result is
            // seconds since midnight: "01:02:03" gives 3723.
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return (int) (f.parse(hhmmss).getTime() / 1000);
        } catch (Exception e) {
            // Unparsable text, or null, is reported as an IllegalArgumentException that carries
            // the input.
            throw new IllegalArgumentException(hhmmss);
        }
    }

    public static String inttotime2(int sec) {
        return filters.inttotime2(sec);
    }

    public static String time_convert(int from, int to, String days) {
        return filters.time_convert(from, to, days);
    }

    // ---- registration server (UDP) ----
    public static String pack_str(String plain) {
        // send_udp applies this before encoding a request, and unpack_str is applied to the
        // decoded answer. Both return their argument unchanged.
        return plain;
    }

    public static String unpack_str(String packed) {
        return packed;
    }

    /** Posts a line to Main's handler (from any thread: no shared Message). */
    public static void send_cmd_main(String cmd) {
        try {
            // obtainMessage gives each call its own Message, so posts from the connection, writer
            // and UDP threads never share one. Before onCreate has made main_handler, the
            // resulting exception is swallowed and the line is lost.
            main_handler.sendMessage(main_handler.obtainMessage(1, cmd));
        } catch (Exception e) {
        }
    }

    /** Sends one request to the registration server and posts its answer to the given handler. */
    static void send_udp(final String text, final Handler to) {
        // Each request gets its own thread and socket, so a slow answer holds up nothing else. The
        // socket is closed in finally on every path.
        new Thread() {
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    // receive gives up after 7 s. The timeout exception is swallowed, so nothing
                    // is posted for a request that got no answer.
                    socket.setSoTimeout(7000);
                    // The request and the answer are both coded as Cp1251, the same charset as the
                    // TCP line protocol.
                    byte[] data = pack_str(text).getBytes(Charset.forName("Cp1251"));
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(my_server), 6666));
                    // The 65000-byte buffer holds the whole answer datagram. Only
                    // answer.getLength() bytes are decoded.
                    byte[] buf = new byte[65000];
                    DatagramPacket answer = new DatagramPacket(buf, buf.length);
                    socket.receive(answer);
                    String read = unpack_str(new String(buf, 0, answer.getLength(), Charset.forName("Cp1251")));
                    // The answer goes to the caller's handler when one was given, and always also
                    // to Main's dispatch, which routes it by its prefix.
                    if (to != null) to.sendMessage(to.obtainMessage(1, read));
                    send_cmd_main(read);
                } catch (Exception e) {
                } finally {
                    if (socket != null) socket.close();
                }
            }
        }.start();
    }

    /** Queues one command for the taxi server; the writer thread sends it once the login is accepted. */
    public static void send_cmd(String cmd) {
        // The protocol is one command per line, so line breaks inside the text become "<br>".
        // "\r\n" is replaced first so it yields one "<br>", not two, and a lone "\r" is dropped:
        // "a\r\nb\nc\r" becomes "a<br>b<br>c".
        send_queue.add(cmd.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", ""));
    }

    /** Starts the connection thread once: connect, log in, read lines, reconnect when the line drops.
     *  A new start (Main, MyService, Login or Net saved) lifts Progress's Cancel. */
    public static synchronized void connect_start() {
        // Any start lifts a Cancel given in Progress, so the loop below keeps running.
        recovery_cancel = false;
        // synchronized on the class makes the isAlive check and the thread creation one step, so
        // two callers cannot start two connection threads.
        if (connection != null && connection.isAlive()) {
            // a new start retries now instead of waiting out the pause between attempts
            if (!connected) connection.interrupt();
            return;
        }
        connection = new Thread("taxi-connection") {
            public void run() {
                int attempt = 0;
                while (!recovery_cancel) {
                    // Even attempts use server_ip1 and odd ones server_ip2 when it is set. Attempt
                    // 0 uses ip1, attempt 1 ip2, attempt 2 ip1 again. An empty ip1 falls back to
                    // ip2 on the next line.
                    String ip = attempt % 2 == 0 || server_ip2.length() == 0 ? server_ip1 : server_ip2;
                    if (ip.length() == 0) ip = server_ip2;
                    attempt++;
                    // Without a login, an address, or after a refused login, the loop only polls
                    // once a second. attempt still counts up, so the address choice keeps
                    // alternating.
                    if (my_login.length() == 0 || ip.length() == 0 || login_refused) {
                        sleep_ms(1000);
                        continue;
                    }
                    // The connection thread cannot touch the UI, so the progress text goes through
                    // Main's handler.
                    progress_post(ip);
                    final Socket s = new Socket();
                    try {
                        // A connect that does not finish within 5 s throws, and the loop goes on
                        // to the pause below.
                        s.connect(new InetSocketAddress(ip, server_port), 5000);
                        // The socket is published before the login is written, so disconnect can
                        // already close this session while it logs in.
                        socket = s;
                        final OutputStream out = s.getOutputStream();
                        // The login is the first line of every session. It is written before the
                        // writer thread exists, so no queued command can go ahead of it.
                        write_line(out, "car_login|<login>" + my_login + "</login><pass>" + my_pass + "</pass><imei>"
                                + my_imei_new + "</imei><version>" + my_version + "</version>");
                        // One writer per session. It stops when the socket is closed or replaced,
                        // polls with a 200 ms timeout so it sees such a change soon, and waits in
                        // 50 ms steps until login_yes sets connected.
                        Thread writer = new Thread("taxi-writer") {
                            public void run() {
                                try {
                                    while (socket == s && !s.isClosed()) {
                                        if (!connected) { sleep_ms(50); continue; }
                                        String cmd = send_queue.poll(200, TimeUnit.MILLISECONDS);
                                        if (cmd == null) continue;
                                        // A command taken just as a newer session started goes
                                        // back to the head of the queue for that session's writer.
                                        if (socket != s) {
                                            send_queue.offerFirst(cmd);
                                            break;
                                        }
                                        try {
                                            write_line(out, cmd);
                                        } catch (Exception e) {
                                            // A failed write puts the command back at the head
                                            // before the writer ends, so it is sent again after
                                            // the reconnect.
                                            send_queue.offerFirst(cmd);
                                            throw e;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        writer.start();
                        // The reader decodes Cp1251 and posts each line to Main. It ends on end of
                        // stream, on a read error such as the one closing the socket causes, or
                        // once a newer session has replaced this socket.
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "Cp1251"));
                        for (String line; (line = in.readLine()) != null && socket == s; ) send_cmd_main(line);
                    } catch (Exception e) {
                    }
                    // A new session starts unconnected, so its writer holds the queue until that
                    // session's login is accepted.
                    connected = false;
                    try { s.close(); } catch (Exception e) { }
                    // isConnected stays true after close once a connect has succeeded. A session
                    // that ended therefore resets attempt to 0, and the next try uses server_ip1
                    // after a 500 ms pause.
                    if (s.isConnected()) attempt = 0; // a session ended: start again with server_ip1
                    // Failed connects alternate 0.5 s and 5 s pauses. Attempt 1 (ip1 failed) waits
                    // 500 ms before trying ip2, and attempt 2 (ip2 failed) waits 5000 ms before
                    // ip1 again.
                    if (!recovery_cancel) sleep_ms(attempt % 2 == 1 || attempt == 0 ? 500 : 5000);
                }
            }
        };
        connection.start();
    }

    /** Drops the connection; the connection thread then reconnects unless recovery_cancel is set. */
    public static void disconnect() {
        // Closing the socket makes the blocked readLine throw, so the loop ends the session and
        // reconnects after its pause. A null socket throws NullPointerException, which is caught.
        try { socket.close(); } catch (Exception e) { }
    }

    static void write_line(OutputStream out, String line) throws IOException {
        // Locking on the stream keeps the login line, written by the connection thread, and the
        // writer thread's lines from interleaving.
        synchronized (out) {
            // Each line ends with CRLF and is coded as Cp1251, the same charset the reader
            // decodes.
            out.write((line + "\r\n").getBytes("Cp1251"));
            out.flush();
        }
    }

    static void sleep_ms(long ms) {
        // An interrupt only shortens the sleep; connect_start relies on this to hurry a retry.
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    /** Fills the fields the accepted login carries. */
    static void login_yes(String cmd) {
        // Every value comes from a tag of the login reply, and a missing tag gives "" or false.
        my_car = get_xml(cmd, "my_car");
        my_account = get_xml(cmd, "my_account");
        my_firma_name = get_xml(cmd, "my_firma_name");
        my_firma = my_firma_name;
        car_profile_xml = get_xml(cmd, "car_profile_xml");
        // Cities are joined by '~': "A~B" gives {"A","B"}. An empty tag gives one empty entry.
        p_city_list = get_xml(cmd, "p_city_list").split("~");
        f_summa = get_xml(cmd, "f_summa");
        f_km = get_xml(cmd, "f_km");
        f_podacha = get_xml(cmd, "f_podacha");
        f_count = get_xml(cmd, "f_count");
        // Flags are true only for the exact text "1".
        filter_lock = get_xml(cmd, "filter_lock").equals("1");
        prostoy_stop_lock = get_xml(cmd, "prostoy_stop_lock").equals("1");
        home_active = get_xml(cmd, "home_active").equals("1");
        park_work_lock = get_xml(cmd, "park_work_lock").equals("1");
        call_mobil1 = get_xml(cmd, "call_mobil1");
        call_mobil2 = get_xml(cmd, "call_mobil2");
        call_mobil3 = get_xml(cmd, "call_mobil3");
        root_links = get_xml(cmd, "root_links");
        clone_link2 = get_xml(cmd, "clone_link2");
        clone_link3 = get_xml(cmd, "clone_link3");
        // The widgets are null until Main's onCreate has run, and the exception is swallowed.
        // connected is still set below, so the queue is sent even without a UI.
        try {
            main_title.setText("RegSat [ " + my_firma_name + " ]");
            load_my_menu_list();
            // an admin's first login: the admin items join the default menu (m01..m31 for drivers)
            if (my_account.length() != 0 && !settings.contains("my_menu_list") && !my_menu_list.contains("m32")) {
                // String.format("m%02d", 32) gives "m32", so the loop appends m32 through m43,
                // twelve keys, behind the driver defaults.
                for (int i = 32; i <= 43; i++) my_menu_list.add(String.format("m%02d", i));
            }
            show_menu();
        } catch (Exception e) {
        }
        // Set last, so the writer starts sending queued commands only after the reply's fields
        // have been stored.
        connected = true;
    }

    /** Every line from the servers and every local post arrives here. */
    public static void dispatch(String cmd) {
        // Every branch tests indexOf(...) == 0, so a line matches by its prefix. The first
        // matching branch handles the line and returns, and a line no branch knows is dropped.
        if (cmd.indexOf("car_login") == 0) {
            // login_yes runs before login_reply, so park_work_lock and the other fields are
            // already set when login_reply decides which screen follows.
            if (get_xml(cmd, "status").equals("yes")) login_yes(cmd);
            login_reply(cmd);
            return;
        }
        if (cmd.indexOf("transfer_firma_id") == 0) {
            // The line is relayed unchanged to the registration server, and its answer goes to
            // Net's handler and back through this method.
            send_udp(cmd, Net.main_handler);
            return;
        }
        if (cmd.indexOf("get_my_firma_id") == 0) {
            // Only a reply without <status> shows its <info> text; every other get_my_firma_id
            // reply is ignored.
            if (get_xml(cmd, "status").length() == 0) show_message(get_xml(cmd, "info"));
            return;
        }
        // connection, login and pushed notices
        if (cmd.indexOf("_progress_") == 0) {
            // Local lines from progress_post arrive here, so Progress is always driven from the UI
            // thread.
            progress_show(get_xml(cmd, "info"));
            return;
        }
        if (cmd.indexOf("car_park_entry") == 0) {
            try {
                // Forwarded only while Park's handler exists; errors from a finished Park are
                // swallowed.
                if (Park.main_handler != null) Park.main_handler.sendMessage(Park.main_handler.obtainMessage(1, cmd));
            } catch (Exception e) {
            }
            return;
        }
        if (cmd.indexOf("unlock") == 0) {
            // The lock screen is closed only when it is active.
            post_screen(lock.main_handler, lock.active, "close");
            // a login answered with lock left the session waiting: log in again now
            if (!connected) disconnect();
            return;
        }
        if (cmd.indexOf("lock") == 0) {
            // lock.active keeps a second lock screen from stacking on an open one.
            if (!lock.active) start_screen(new Intent(main_context, lock.class).putExtra("info", get_xml(cmd, "info")));
            return;
        }
        if (cmd.indexOf("novosti") == 0) {
            // No active check here, so each novosti line opens another screen.
            start_screen(new Intent(main_context, NovostiActivity.class).putExtra("info", get_xml(cmd, "info")));
            return;
        }
        if (cmd.indexOf("dogovor") == 0) {
            if (!dogovor.active) start_screen(new Intent(main_context, dogovor.class).putExtra("dogovor", cmd));
            return;
        }
        if (cmd.indexOf("vopros") == 0) {
            if (!vopros.active) start_screen(new Intent(main_context, vopros.class).putExtra("vopros", cmd));
            return;
        }
        if (cmd.indexOf("message") == 0) {
            // msg_answer true, unlike the msg_list replies, which open the same screen with
            // msg_answer false.
            start_screen(new Intent(main_context, message.class).putExtra("msg_title", "")
                    .putExtra("msg_text", get_xml(cmd, "info")).putExtra("msg_answer", true));
            return;
        }

        // orders
        if (zakaz_dispatch(cmd)) return;

        // messages
        if (cmd.indexOf("get_car_message") == 0) {
            // Stored for msg to read. An open msg screen is told to close first, so the fresh
            // start shows the new inbox.
            message_xml = cmd;
            post_screen(msg.main_handler, msg.active, "close");
            try {
                // Started directly from the application context, so FLAG_ACTIVITY_NEW_TASK is
                // added here as start_screen would do.
                main_context.startActivity(new Intent(main_context, msg.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
            }
            return;
        }

        // filters and home mode
        if (cmd.indexOf("_sys_filter_sectors_") == 0) {
            // The whole line is kept for the screen to parse. The screen opens only when it is not
            // already shown.
            filters_sectors_list = cmd;
            if (!filter_sectors.active) start_screen(filter_sectors.class);
            return;
        }
        if (cmd.indexOf("_sys_filter_params_") == 0) {
            filters_params_list = cmd;
            if (!filter_params.active) start_screen(filter_params.class);
            return;
        }
        if (cmd.indexOf("_sys_home_sectors_") == 0) {
            home_sectors_list = cmd;
            // The check set is rebuilt from the saved home_sector: "A~B~" gives A and B, and empty
            // names are skipped.
            home_sectors_check.clear();
            for (String name : home_sector.split("~")) if (name.length() > 0) home_sectors_check.add(name);
            if (!my_home_sector.active) start_screen(my_home_sector.class);
            return;
        }
        if (cmd.indexOf("set_home_active") == 0) {
            // Only the flag changes here; nothing is posted to a screen.
            home_active = true;
            return;
        }
        if (cmd.indexOf("set_home_deactive") == 0) {
            home_active = false;
            return;
        }

        // GPS and taximeter
        if (cmd.indexOf("start_taksometr") == 0) {
            taksometr_start(cmd);
            return;
        }
        if (cmd.indexOf("get_my_gps_address") == 0) {
            // The street list goes to my_gps only while it is shown, because its fields exist only
            // then.
            if (my_gps.active) show_list(cmd, my_gps.address_street);
            return;
        }
        if (cmd.indexOf("get_my_gps_house") == 0) {
            if (my_gps.active) show_list(cmd, my_gps.address_house);
            return;
        }
        if (cmd.indexOf("get_my_gps_point") == 0) {
            if (get_xml(cmd, "info").length() > 0) show_message(get_xml(cmd, "info"));
            return;
        }

        // maps
        if (cmd.indexOf("get_my_path_map") == 0 || cmd.indexOf("get_reload_path_map") == 0 || cmd.indexOf("get_my_map_point") == 0) {
            // The route arrays are filled first, so map_labels can tell whether a route now
            // exists.
            route_fill(cmd);
            map_labels();
            return;
        }
        if (cmd.indexOf("get_cars_city") == 0) {
            // Kept in statics for City to read. The whole line is also posted while City is
            // active.
            my_cars_city = cmd;
            my_cars_city_info = get_xml(cmd, "cars_info");
            my_cars_city_class = get_xml(cmd, "cars_class");
            post_screen(City.main_handler, City.active, cmd);
            return;
        }
        if (cmd.indexOf("_get_car_info_") == 0) {
            post_screen(City.main_handler, City.active, cmd);
            return;
        }
        if (cmd.indexOf("_get_car_map_info_") == 0) {
            if (map_google.active) send_cmd_map_google(cmd);
            return;
        }
        if (cmd.indexOf("get_cars_view") == 0) {
            // "get_cars_view" is 13 characters long, so the stored text begins right after the
            // prefix. The map is sent only the name and reads my_cars.
            my_cars = cmd.substring(13);
            if (map_google.active) send_cmd_map_google("get_cars_view");
            return;
        }
        if (cmd.indexOf("get_sota_view") == 0) {
            // Unlike my_cars, the whole line is kept, prefix included.
            my_sota = cmd;
            if (map_google.active) send_cmd_map_google("get_sota_view");
            return;
        }
        if (cmd.indexOf("get_my_path_nav") == 0) {
            // Stored for map_select to read; only the name is posted to it.
            map_select_path = cmd;
            post_screen(map_select.main_handler, map_select.active, "get_my_path_nav");
            return;
        }
        if (cmd.indexOf("get_gps_address") == 0) {
            // Same handling as the my_gps lists above, for the address screen's fields.
            if (address.active) show_list(cmd, address.address_street);
            return;
        }
        if (cmd.indexOf("get_gps_house") == 0) {
            if (address.active) show_list(cmd, address.address_house);
            return;
        }

        // driver profile and money
        if (profile_reply(cmd)) return;

        // admin screens
        if (root_reply(cmd)) return;
        // Replies of the msg_list commands open the message screen with the reply's title and text
        // and no answer field.
        for (String name : msg_list) {
            if (cmd.indexOf(name) == 0) {
                start_screen(new Intent(main_context, message.class).putExtra("msg_title", get_xml(cmd, "title"))
                        .putExtra("msg_text", get_xml(cmd, "info")).putExtra("msg_answer", false));
                return;
            }
        }
        for (String name : ack_list) {
            // An ack shows its <info> text only when it is not empty.
            if (cmd.indexOf(name) == 0) {
                if (get_xml(cmd, "info").length() > 0) show_message(get_xml(cmd, "info"));
                // Only two ack names end with "_query_". For those, a reply plays the query sound
                // when play_query is set.
                if (play_query && name.endsWith("_query_")) play_list_add("play_car_plus");
                return;
            }
        }
    }

    /** Commands whose reply is only an optional <info>T</info> notice. */
    static final String[] ack_list = {"set_free_zakaz", "set_reserv_lock_zakaz", "set_reserv_pred_zakaz",
            "car_zakaz_otkaz", "car_zakaz_cancel", "car_zakaz_client_cancel", "car_zakaz_reserv", "car_zakaz_last",
            "callback_me", "get_car_callback", "wait_me", "new_ars_client", "car_connect_client", "car_zakaz_alarm",
            "call_zakaz_mobil", "car_help", "set_car_client_blacklist", "_sys_net_id_query_", "_sys_net_zakaz_query_",
            "set_wait_use", "set_predoplata_buy", "set_my_card_transfer", "_car_chek_code_", "car_transfer_summa",
            "phone_credit", "set_bonus_obmen", "_set_car_report_", "send_root_create_car", "get_root_lock",
            "get_root_unlock", "send_root_message", "send_root_sms", "send_root_opros", "set_root_balans", "set_root_doplata"};

    /** Commands whose reply opens the message screen. */
    static final String[] msg_list = {"get_car_client_otzuv", "get_zakaz_protocol", "get_wait_log", "get_predoplata_log",
            "_get_car_tarifs_", "get_pay_log", "_get_rating_log_", "get_bonus_log", "_get_referal_log_", "get_fuel_log",
            "get_root_car_data", "get_root_client_data", "get_root_car_rating_log"};

    /** Starts a screen from Main's (application) context. */
    static void start_screen(Intent i) {
        try {
            // main_context is the application context, and starting an Activity from a
            // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws. Any error here is
            // swallowed.
            if (!(main_context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main_context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /** Starts a screen from anywhere with string extras given as name, value pairs. */
    public static void start_screen(Class<?> screen, String... extras) {
        Intent intent = new Intent(main_context, screen);
        // Reads the extras as name and value pairs: ("info", cmd) adds one extra. An odd last name
        // has no value and is skipped by the i + 1 bound.
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        start_screen(intent);
    }

    /** Posts text to a screen's handler while the screen is active (active true: whenever the handler exists). */
    static void post_screen(Handler h, boolean active, String text) {
        try {
            // Callers pass true as active to post whenever the handler exists, as the Progress
            // posts do.
            if (h != null && active) h.sendMessage(h.obtainMessage(1, text));
        } catch (Exception e) {
        }
    }

    /** A LIST reply into an AutoCompleteTextView, with the screens' look-up locks held while it writes. */
    static void show_list(String cmd, AutoCompleteTextView v) {
        try {
            List<String> items = new ArrayList<String>();
            // Items are joined by '~', and empty ones are dropped: "<list>A~~B</list>" gives A and
            // B.
            for (String item : get_xml(cmd, "list").split("~")) if (item.length() != 0) items.add(item);
            // All three locks are set while the adapter is replaced. They are cleared after the
            // try block, so they are also cleared when setting the adapter fails.
            user_lock = gps_street_lock = address_street_lock = true;
            v.setAdapter(new ArrayAdapter<String>(v.getContext(), theme_list_color_now, items));
            v.showDropDown();
        } catch (Exception e) {
        }
        user_lock = gps_street_lock = address_street_lock = false;
    }

    // ---- main menu ----
    static void add_menu(String key, String ru, String ua, int ico) {
        // The three catalogue lists grow together, so one index gives a key, its label and its
        // icon.
        cmd_list.add(key);
        name_list.add(my_lang == 0 ? ru : ua);
        ico_list.add(ico);
    }

    public static void load_my_menu_list() {
        // The catalogue is rebuilt from scratch, so labels and icons follow the current my_lang
        // and Theme_Day.
        cmd_list.clear();
        name_list.clear();
        ico_list.clear();
        add_menu("m29", "Связь", "Зв'язок", Theme_Day ? R.drawable.b_setting_map_day : R.drawable.b_setting_map);
        add_menu("m30", "Позывной", "Позивний", Theme_Day ? R.drawable.b_user_day : R.drawable.b_user);

        // settings and sound
        add_menu("m28", "Настройки", "Налаштування", Theme_Day ? R.drawable.t_setting_day : R.drawable.t_setting);

        // orders
        add_menu("m11", "Очередь", "Черга", Theme_Day ? R.drawable.b_sota_day : R.drawable.b_sota);
        add_menu("m14", "Мои заказы", "Мої замовлення", Theme_Day ? R.drawable.b_log_day : R.drawable.b_log);
        add_menu("m15", "Ожидание", "Очікування", Theme_Day ? R.drawable.b_exit_time_day : R.drawable.b_exit_time);

        // messages
        add_menu("m02", "Сообщения", "Повідомлення", Theme_Day ? R.drawable.b_write_day : R.drawable.b_write);
        add_menu("m03", "Написать диспетчеру", "Написати диспетчеру", Theme_Day ? R.drawable.b_write_day : R.drawable.b_write);
        add_menu("m04", "Позвонить диспетчеру", "Подзвонити диспетчеру", Theme_Day ? R.drawable.b_call_day : R.drawable.b_call);
        add_menu("m27", "Отзыв о программе", "Відгук про програму", Theme_Day ? R.drawable.b_ball_day : R.drawable.b_ball);

        // filters and home mode
        add_menu("m10", "Фильтры", "Фільтри", Theme_Day ? R.drawable.b_filter_edit2_day : R.drawable.b_filter_edit2);
        add_menu("m12", "Домой", "Додому", Theme_Day ? R.drawable.b_autopark_day : R.drawable.b_autopark);

        // GPS and taximeter
        add_menu("m08", "Таксометр", "Таксометр", Theme_Day ? R.drawable.t_summa2_day : R.drawable.t_summa2);
        add_menu("m09", "Настройки таксометра", "Налаштування таксометра", Theme_Day ? R.drawable.t_setting_day : R.drawable.t_setting);
        add_menu("m13", "Где я", "Де я", Theme_Day ? R.drawable.b_search_day : R.drawable.b_search);

        // maps
        add_menu("m05", "Авто в городе", "Авто в місті", Theme_Day ? R.drawable.b_cars_info_day : R.drawable.b_cars_info);
        add_menu("m06", "Карта", "Карта", Theme_Day ? R.drawable.b_map_32_day : R.drawable.b_map_32);
        add_menu("m07", "Навигатор", "Навігатор", Theme_Day ? R.drawable.b_navigator_day : R.drawable.b_navigator);

        // driver profile and money
        add_menu("m01", "Профиль", "Профіль", Theme_Day ? R.drawable.b_user_day : R.drawable.b_user);
        add_menu("m16", "Бонусы", "Бонуси", Theme_Day ? R.drawable.b_ball_day : R.drawable.b_ball);
        add_menu("m17", "Рефералы", "Реферали", Theme_Day ? R.drawable.b_referal_day : R.drawable.b_referal);
        add_menu("m18", "Промокод", "Промокод", Theme_Day ? R.drawable.b_balans2_day : R.drawable.b_balans2);
        add_menu("m19", "Перевод водителю", "Переказ водієві", Theme_Day ? R.drawable.b_balans2_day : R.drawable.b_balans2);
        add_menu("m20", "Пополнить мобильный", "Поповнити мобільний", Theme_Day ? R.drawable.b_call_day : R.drawable.b_call);
        add_menu("m21", "График смен", "Графік змін", Theme_Day ? R.drawable.b_car_times_day : R.drawable.b_car_times);
        add_menu("m22", "Скидка на топливо", "Знижка на паливо", Theme_Day ? R.drawable.b_card_day : R.drawable.b_card);
        add_menu("m23", "Приложение для водителя", "Додаток для водія", Theme_Day ? R.drawable.b_share_day : R.drawable.b_share);
        add_menu("m24", "Клон 2", "Клон 2", Theme_Day ? R.drawable.b_activate_day : R.drawable.b_activate);
        add_menu("m25", "Клон 3", "Клон 3", Theme_Day ? R.drawable.b_activate_day : R.drawable.b_activate);
        add_menu("m26", "Справка", "Довідка", Theme_Day ? R.drawable.b_help_interface_day : R.drawable.b_help_interface);
        add_menu("m31", "Регистрация", "Реєстрація", Theme_Day ? R.drawable.b_activate_day : R.drawable.b_activate);

        // admin screens
        if (my_account.length() != 0) {
            add_menu("m32", "Баланс водителей", "Баланс водіїв", Theme_Day ? R.drawable.b_balans2_day : R.drawable.b_balans2);
            add_menu("m33", "Набрать", "Набрати", Theme_Day ? R.drawable.b_call_day : R.drawable.b_call);
            add_menu("m34", "Водители", "Водії", Theme_Day ? R.drawable.b_car_params_day : R.drawable.b_car_params);
            add_menu("m35", "Клиенты", "Клієнти", Theme_Day ? R.drawable.b_user_day : R.drawable.b_user);
            add_menu("m36", "Блокировка", "Блокування", Theme_Day ? R.drawable.b_fl_delete_day : R.drawable.b_fl_delete);
            add_menu("m37", "Рассылка", "Розсилка", Theme_Day ? R.drawable.b_write_day : R.drawable.b_write);
            add_menu("m38", "Опрос", "Опитування", Theme_Day ? R.drawable.b_ball_day : R.drawable.b_ball);
            add_menu("m39", "Рейтинг", "Рейтинг", Theme_Day ? R.drawable.b_ball_day : R.drawable.b_ball);
            add_menu("m40", "SMS", "SMS", Theme_Day ? R.drawable.b_write_day : R.drawable.b_write);
            add_menu("m41", "Уведомления", "Сповіщення", Theme_Day ? R.drawable.b_log_day : R.drawable.b_log);
            add_menu("m42", "Надбавка", "Надбавка", Theme_Day ? R.drawable.b_doplata_day : R.drawable.b_doplata);
            add_menu("m43", "Автонадбавки", "Автонадбавки", Theme_Day ? R.drawable.b_doplata_day : R.drawable.b_doplata);
        }

        load_keys(my_menu_list, "my_menu_list", "m", 31); // keeps entries added (tuning_menu_add) but not saved yet
    }

    public static void save_my_menu_list_xml() {
        // Saves the current order of my_menu_list, which the menu editing screens change in place.
        save_keys(my_menu_list, "my_menu_list");
    }

    /** The key lists read since the settings were read: an emptied list stays empty until saved or read anew. */
    static final Set<String> keys_loaded = new HashSet<String>();

    /** Reads a saved key list ("<i0>m01</i0>...") once, or the defaults prefix01..prefixN when none was ever saved. */
    static void load_keys(List<String> list, String pref, String prefix, int count) {
        // Set.add returns false for a key already read, so a list that was read once keeps its
        // unsaved edits until load_settings_tuning clears keys_loaded.
        if (!keys_loaded.add(pref)) return;
        String saved = settings.getString(pref, "");
        // contains tells a never-saved list apart from one saved as empty. Only the first gets the
        // defaults, for example m01..m31 for prefix "m" and count 31, and a saved empty list stays
        // empty.
        if (!settings.contains(pref)) {
            for (int i = 1; i <= count; i++) list.add(String.format(prefix + "%02d", i));
        } else {
            // Reads <i0>, <i1>, ... and stops at the first missing or empty tag, so keys after a
            // gap are not read.
            for (int i = 0; ; i++) {
                String key = get_xml(saved, "i" + i);
                if (key.length() == 0) break;
                list.add(key);
            }
        }
    }

    static void save_keys(List<String> list, String pref) {
        String xml = "";
        // ["m02","m05"] is saved as "<i0>m02</i0><i1>m05</i1>", the form load_keys reads.
        for (int i = 0; i < list.size(); i++) xml += "<i" + i + ">" + list.get(i) + "</i" + i + ">";
        save_str(pref, xml);
    }

    /** A tap on a menu item opens its screen or sends its command. */
    public void menu_click(String key) {
        try {
            // Each key is tested on its own, so an unknown key does nothing, and any exception
            // from starting a screen is swallowed.
            if (key.equals("m29")) startActivity(new Intent(this, Net.class));
            if (key.equals("m30")) startActivity(new Intent(this, Login.class));

            // settings and sound
            if (key.equals("m28")) { setting_type = 1; startActivity(new Intent(this, tuning.class)); }

            // orders
            if (key.equals("m11")) send_cmd("_sys_net_list_|13");
            if (key.equals("m14")) send_cmd("get_car_zakaz");
            if (key.equals("m15")) send_cmd("get_wait_list");

            // messages
            if (key.equals("m02")) send_cmd("get_car_message");
            if (key.equals("m03")) startActivity(new Intent(this, mail.class));
            // The three dispatcher phone numbers from the login reply go to Call inside three tags
            // of one extra.
            if (key.equals("m04")) startActivity(new Intent(this, Call.class).putExtra("info", "<kyivstar>" + call_mobil3
                    + "</kyivstar><mts>" + call_mobil1 + "</mts><life>" + call_mobil2 + "</life>"));
            if (key.equals("m27")) startActivity(new Intent(this, Otzuv.class));

            // filters and home mode
            if (key.equals("m10")) startActivity(new Intent(this, filters.class));
            if (key.equals("m12")) startActivity(new Intent(this, my_home.class));

            // GPS and taximeter
            if (key.equals("m08")) startActivity(new Intent(this, gps.class));
            if (key.equals("m09")) startActivity(new Intent(this, gps_setting.class));
            // The city list from the login reply goes along as a String[] extra.
            if (key.equals("m13")) startActivity(new Intent(this, my_gps.class).putExtra("p_city", p_city_list));

            // maps
            if (key.equals("m05")) startActivity(new Intent(this, City.class));
            // map_old_active, saved in the tuning part, chooses between the old map screen and the
            // Google one.
            if (key.equals("m06")) startActivity(new Intent(this, map_old_active ? map.class : map_google.class));
            if (key.equals("m07")) {
                // Cleared so the navigator screen does not show the route of an earlier
                // get_my_path_nav reply.
                map_select_path = "";
                startActivity(new Intent(this, map_select.class));
            }

            // driver profile and money
            if (key.equals("m01")) send_cmd("get_car_profile");
            if (key.equals("m16")) send_cmd("get_bonus_list");
            if (key.equals("m17")) send_cmd("get_referal_list");
            if (key.equals("m18")) startActivity(new Intent(this, balans_add.class));
            if (key.equals("m19")) startActivity(new Intent(this, balans_transfer.class));
            if (key.equals("m20")) startActivity(new Intent(this, mobil_add.class));
            if (key.equals("m21")) send_cmd("get_cars_smena");
            if (key.equals("m22")) startActivity(new Intent(this, my_fuel.class));
            if (key.equals("m23")) send_cmd("get_qrcode_car|13");
            // clone_id tells my_clone which of the two clone links it works on.
            if (key.equals("m24")) { clone_id = 2; startActivity(new Intent(this, my_clone.class)); }
            if (key.equals("m25")) { clone_id = 3; startActivity(new Intent(this, my_clone.class)); }
            if (key.equals("m26")) startActivity(new Intent(this, car_help.class));
            if (key.equals("m31")) startActivity(new Intent(this, regsat.class));

            // admin screens
            if (key.equals("m32")) startActivity(new Intent(this, root_balans.class));
            if (key.equals("m33")) startActivity(new Intent(this, root_call.class));
            if (key.equals("m34")) startActivity(new Intent(this, root_car.class));
            if (key.equals("m35")) startActivity(new Intent(this, root_clients.class));
            if (key.equals("m36")) startActivity(new Intent(this, root_lock.class));
            if (key.equals("m37")) startActivity(new Intent(this, root_message.class));
            if (key.equals("m38")) startActivity(new Intent(this, root_opros.class));
            if (key.equals("m39")) startActivity(new Intent(this, root_rating.class));
            if (key.equals("m40")) startActivity(new Intent(this, root_sms.class));
            if (key.equals("m41")) send_cmd("get_root_alarm");
            if (key.equals("m42")) send_cmd("get_root_doplata");
            if (key.equals("m43")) send_cmd("get_root_autodoplata");

        } catch (Exception e) {
        }
    }

    public static void show_menu() {
        try {
            // menu_now is rebuilt together with the rows, so a clicked row's position maps back to
            // its key.
            menu_now.clear();
            ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < my_menu_list.size(); i++) {
                // Rows follow the user's order in my_menu_list. A saved key missing from the
                // catalogue, such as an admin key for a driver account, is skipped.
                int j = cmd_list.indexOf(my_menu_list.get(i));
                if (j == -1) continue;
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("title", name_list.get(j));
                hm.put("icon", Integer.toString(ico_list.get(j)));
                rows.add(hm);
                menu_now.add(cmd_list.get(j));
            }
            String[] sfrm = {"title", "icon"};
            int[] sto = {R.id.title, R.id.list_image};
            // Any error, such as main_list being null before onCreate, is swallowed, so callers on
            // any path never fail here.
            main_list.setAdapter(new SimpleAdapter(main_list.getContext(), rows, Theme_Day ? R.layout.row_layout_day : R.layout.row_layout, sfrm, sto));
        } catch (Exception e) {
        }
    }

    public void load_lang() {
        try {
            // The title is rewritten only while it is empty or still carries the default prefix,
            // so the firm name set by login_yes can replace the version label.
            if (main_title.getText().toString().length() == 0 || main_title.getText().toString().indexOf("RegSat") == 0) {
                main_title.setText(my_firma_name.length() == 0 ? "RegSat-" + my_version : "RegSat [ " + my_firma_name + " ]");
            }
            // The widget texts are switched here because the language setting can change while
            // Main is open.
            b_center.setText(my_lang == 0 ? "Фильтр" : "Фільтр");
            ((Button) findViewById(R.id.b_action)).setText(my_lang == 0 ? "Действия" : "Дії");
            b_zakaz_title.setText(my_lang == 0 ? "Заказ" : "Замовлення");
        } catch (Exception e) {
        }
    }

    public void apply_theme() {
        try {
            // Colours come from the palette statics, because the layout is inflated once and does
            // not follow a later palette change.
            int fon = Theme_Day ? theme_fon_color_day : theme_fon_color_night;
            int text = Theme_Day ? theme_text_color_day : theme_text_color_night;
            findViewById(R.id.Main_Form).setBackgroundColor(fon);
            int header = Theme_Day ? R.drawable.title_header_day : R.drawable.title_header;
            main_title.setBackgroundResource(header);
            main_title.setTextColor(text);
            gps_title_diag.setTextColor(text);
            b_zakaz_title.setBackgroundResource(header);
            b_zakaz_title.setTextColor(text);
            Button[] buttons = {b_center, (Button) findViewById(R.id.b_action)};
            for (Button b : buttons) {
                b.setBackgroundResource(header);
                b.setTextColor(text);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: load_settings fills the font fields and Theme_Day, load_theme
        // needs them before setContentView, and the widget statics must exist before the handler
        // or menu can use them.
        super.onCreate(savedInstanceState);
        load_settings(this);
        load_theme();
        setContentView(R.layout.activity_main);
        main_title = (TextView) findViewById(R.id.main_title);
        gps_title_diag = (TextView) findViewById(R.id.gps_title_diag);
        b_zakaz_title = (Button) findViewById(R.id.b_zakaz_title);
        b_center = (Button) findViewById(R.id.b_center);
        main_list = (ListView) findViewById(R.id.main_list);
        // Created on the UI thread, so every line from the network threads and every local post
        // runs dispatch on the main thread. Each dispatch error is swallowed, so one bad line does
        // not stop the handler.
        main_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    dispatch(msg.obj.toString());
                } catch (Exception e) {
                }
            }
        };
        main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes menu_now, which show_menu fills in the same order as the
                // rows.
                menu_click(menu_now.get(position));
            }
        });
        // Builds the catalogue and reads the saved menu before onResume calls show_menu.
        load_my_menu_list();
        // The connection starts after main_handler exists, so its first progress post has
        // somewhere to go.
        connect_start();
        try { startService(new Intent(this, MyService.class)); } catch (Exception e) { }
        gps_start(this);
        // With no saved login, Login opens. With no addresses at all, Net opens as well.
        if (my_login.length() == 0) startActivity(new Intent(this, Login.class));
        if (server_ip1.length() == 0 && server_ip2.length() == 0) startActivity(new Intent(this, Net.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are read again on each resume, so a permission granted while Main was away
        // starts the position feed.
        gps_check(this);
        // gps_control is opened while the GPS provider is off, unless it is already shown.
        if (!isGPS() && !gps_control.active) start_screen(new Intent(main_context, gps_control.class));
        active = true;
        // The automatic palette depends on the clock, so it is chosen anew on every resume.
        set_theme_day();
        try {
            // screen_type 0 follows the sensor, 1 fixes landscape, 2 fixes portrait. Other values
            // keep the current orientation.
            if (screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        load_lang();
        apply_theme();
        show_b_center();
        // The menu is redrawn so labels, icons and order changed in other screens show up.
        show_menu();
        zakaz_title_current();
        gps_diag_show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so code that tests Main.active treats the screen as gone while it is paused.
        active = false;
    }

    public void b_center_click(View v) {
        try {
            // b_center always opens the filters screen; its background alone shows whether a
            // filter is on.
            startActivity(new Intent(this, filters.class));
        } catch (Exception e) {
        }
    }

    public void b_action_click(View v) {
        zakaz_action_show();
    }

    public void b_zakaz_title_click(View v) {
        zakaz_step_show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    // ==== connection, login and pushed notices ====
    public static boolean start_progress = false;
    /** The server refused the login: no new attempt until Login saves the credentials again. */
    public static volatile boolean login_refused = false;
    /**
     * Park credentials in memory. save_param_park updates them together with their preferences.
     */
    public static String my_park_id = "";
    public static String my_park_pass = "";
    public static String my_park_fio = "";
    public static boolean park_entry_error = false;

    public static void save_param_park(String id, String pass, String fio) {
        save_str("my_park_id", id);
        save_str("my_park_pass", pass);
        save_str("my_park_fio", fio);
        my_park_id = id;
        my_park_pass = pass;
        my_park_fio = fio;
    }

    /**
     * Only the preference is written; no static here holds this choice.
     */
    public static void save_param_park_checkbox(int on) { save_int("my_park_save_me", on); }

    /** Connection thread: tells Main's handler a connection attempt to ip begins. */
    static void progress_post(String ip) {
        // Runs on the connection thread before each attempt. The text names the address being
        // tried, in the current language.
        send_cmd_main("_progress_<info>" + (my_lang == 0 ? "Подключение к " : "Підключення до ") + ip + "...</info>");
    }

    /** Opens Progress while not connected (unless it is open or cancelled) and adds text to its log. */
    static void progress_show(String text) {
        // Once connected, progress texts are dropped, so a late post cannot reopen the screen.
        if (connected) return;
        final String xml = "<cmd>msg</cmd><info>" + text + "</info>";
        // Only the first text opens Progress, and only when no Cancel was given. The text goes to
        // it after 500 ms, once its onCreate has had time to create its handler.
        if (!start_progress && !recovery_cancel) {
            start_progress = true;
            start_screen(new Intent(main_context, Progress.class));
            // the new screen makes its handler in onCreate
            try {
                main_handler.postDelayed(new Runnable() {
                    public void run() {
                        post_screen(Progress.progress_handler, Progress.active, xml);
                    }
                }, 500);
            } catch (Exception e) {
            }
            return;
        }
        // Later texts go to Progress's handler whenever it exists, whether or not the screen is
        // active.
        post_screen(Progress.progress_handler, true, xml);
    }

    /** What follows a login reply: Progress, Park, refusal, lock. */
    static void login_reply(String cmd) {
        String status = get_xml(cmd, "status");
        String info = get_xml(cmd, "info");
        if (status.equals("yes")) {
            // An accepted login closes Progress, plays the welcome clip if it is enabled, and
            // opens Park when the login reply set park_work_lock.
            post_screen(Progress.progress_handler, true, "<cmd>close</cmd>");
            if (play_welcome) play_list_add("play_hello");
            if (park_work_lock) start_screen(new Intent(main_context, Park.class));
        }
        if (status.equals("no")) {
            // login_refused keeps the connection loop idling until save_param_login clears it.
            // disconnect ends the refused session at once.
            login_refused = true;
            disconnect();
            if (info.length() > 0) {
                show_message(info);
                post_screen(Progress.progress_handler, true, "<cmd>msg</cmd><info>" + info + "</info>");
            }
            start_screen(new Intent(main_context, Login.class));
        }
        // A lock answer does not call login_yes, so connected stays false and the queue waits. The
        // later unlock push closes the session so a new login follows.
        if (status.equals("lock")) {
            if (!lock.active) start_screen(new Intent(main_context, lock.class).putExtra("info", info));
        }
    }

    // ==== settings and sound ====
    // ---- settings screens (tuning*, TuningFont): which list/page they show ----
    public static int setting_type = 1;
    public static int setting_sound = 1;
    public static int setting_volume = 1;

    // ---- sound & voice ----
    public static MediaPlayer main_player;
    public static AudioManager audioManager;
    /**
     * Player volume from 0 to 1, derived from prog_volume_level: 75 percent gives 0.75.
     */
    public static float media_volume_level = 1.0f;
    public static int prog_volume_level = 100;
    public static int device_volume_level = 0;
    /**
     * Names of clips waiting to play, in order. play_list_next takes them from the front.
     */
    public static Vector<String> play_list = new Vector<String>();
    static MediaPlayer play_list_player;
    public static boolean play_welcome = true;
    public static boolean play_zakaz = true;
    public static boolean play_main = true;
    public static boolean play_query = true;
    public static boolean play_client = true;
    public static boolean play_summa = true;
    public static boolean play_vibrate = true;
    /**
     * Tone numbers chosen in tuning: 1..30 name clips, 31 vibrates and 32 is silent, as
     * zakaz_sound applies them.
     */
    public static int play_new_zakaz_id = 1;
    public static int play_new_free_zakaz_id = 1;
    public static int play_new_pred_id = 1;
    public static int play_sota_zakaz_id = 25;
    public static int play_sota_free_zakaz_id = 25;
    public static int play_sota_pred_id = 25;

    // ---- confirmations (tuning_confirm) ----
    public static boolean zakaz_bery_confirm = true;
    public static boolean zakaz_close_confirm = true;
    public static boolean zakaz_otkaz_confirm = true;
    public static boolean zakaz_place_confirm = false;
    public static boolean zakaz_client_confirm = false;
    public static boolean new_status_confirm_active = true;

    // ---- other options (tuning_other) ----
    public static boolean my_zakaz_rating_off = false;
    public static boolean my_zakaz_sound_off = false;
    public static boolean my_busy_sound_off = false;
    public static boolean my_satel_control = true;
    public static boolean my_otkaz_filter = true;
    public static boolean new_zakaz_top = false;
    public static boolean new_partner_zakaz_down = false;
    public static boolean show_zakaz_class_all = false;
    public static boolean map_old_active = false;

    // ---- navigator choice (map_list, opened from tuning) ----
    public static boolean map_select_active = false;
    public static String map_select_id = "";
    public static String map_select_name = "";
    public static boolean zakaz_map_restore = true;

    // ---- order actions ----
    public static List<String> action_cmd_list = new ArrayList<String>();
    public static List<String> action_name_list = new ArrayList<String>();
    public static List<Integer> action_ico_list = new ArrayList<Integer>();
    public static List<String> my_action_list = new ArrayList<String>();

    /** Reads this group's saved settings; called at the end of load_settings. */
    static void load_settings_tuning() {
        // Clearing the lists and keys_loaded makes the next load_my_menu_list and
        // load_my_action_list read the saved choices again.
        my_menu_list.clear();
        my_action_list.clear();
        keys_loaded.clear();
        prog_volume_level = settings.getInt("prog_volume_level", 100);
        // The saved value is a percent: 100, the default, gives full volume 1.0.
        media_volume_level = prog_volume_level / 100f;
        device_volume_level = settings.getInt("device_volume_level", 0);
        play_welcome = settings.getInt("play_welcome", 1) == 1;
        play_zakaz = settings.getInt("play_zakaz", 1) == 1;
        play_main = settings.getInt("play_main", 1) == 1;
        play_query = settings.getInt("play_query", 1) == 1;
        play_client = settings.getInt("play_client", 1) == 1;
        play_summa = settings.getInt("play_summa", 1) == 1;
        // Tested with != 0, unlike the == 1 tests around it, so any non-zero value turns vibration
        // on.
        play_vibrate = settings.getInt("play_vibrate", 1) != 0;
        play_new_zakaz_id = settings.getInt("new_zakaz_sound", 1);
        play_new_free_zakaz_id = settings.getInt("new_free_zakaz_sound", 1);
        play_new_pred_id = settings.getInt("new_pred_sound", 1);
        play_sota_zakaz_id = settings.getInt("sota_zakaz_sound", 25);
        play_sota_free_zakaz_id = settings.getInt("sota_free_zakaz_sound", 25);
        play_sota_pred_id = settings.getInt("sota_pred_sound", 25);
        zakaz_bery_confirm = settings.getInt("zakaz_bery_confirm", 1) == 1;
        zakaz_close_confirm = settings.getInt("zakaz_close_confirm", 1) == 1;
        zakaz_otkaz_confirm = settings.getInt("zakaz_otkaz_confirm", 1) == 1;
        zakaz_place_confirm = settings.getInt("zakaz_place_confirm", 0) == 1;
        zakaz_client_confirm = settings.getInt("zakaz_client_confirm", 0) == 1;
        new_status_confirm_active = settings.getInt("new_status_confirm", 1) == 1;
        my_zakaz_rating_off = settings.getInt("my_zakaz_rating_off", 0) == 1;
        my_zakaz_sound_off = settings.getInt("my_zakaz_sound_off", 0) == 1;
        my_busy_sound_off = settings.getInt("my_busy_sound_off", 0) == 1;
        my_satel_control = settings.getInt("my_satel_control", 1) == 1;
        my_otkaz_filter = settings.getInt("my_otkaz_filter", 1) == 1;
        new_zakaz_top = settings.getInt("new_zakaz_top", 0) == 1;
        new_partner_zakaz_down = settings.getInt("new_partner_zakaz_down", 0) == 1;
        show_zakaz_class_all = settings.getInt("show_zakaz_class_all", 0) == 1;
        map_old_active = settings.getInt("map_old", 0) == 1;
        // The saved navigator choice is read here, while the map switches are read by
        // load_settings_map.
        map_select_active = settings.getInt("map_select_active", 0) == 1;
        map_select_id = settings.getString("map_select_id", "");
        map_select_name = settings.getString("map_select_name", "");
        zakaz_map_restore = settings.getInt("zakaz_map_restore", 1) == 1;
    }

    // ---- setters: each writes its preference and its static ----
    public static void save_screen_type(int type) { save_int("screen_type", type); screen_type = type; }
    public static void save_param_theme_time_auto(int on) { save_int("theme_time_auto", on); main_theme_auto = on == 1; }
    public static void save_param_theme_time_from(int sec) { save_int("theme_time_from", sec); main_theme_time_from = sec; }
    public static void save_param_theme_time_to(int sec) { save_int("theme_time_to", sec); main_theme_time_to = sec; }

    /** The menu and action labels follow the language, so both catalogues are rebuilt. */
    public static void save_param_my_lang(int lang) {
        // The labels are rebuilt in the new language. The saved menu and action choices are not
        // read again, because keys_loaded still holds them.
        save_int("my_lang", lang);
        my_lang = lang;
        try {
            load_my_menu_list();
            load_my_action_list();
        } catch (Exception e) {
        }
    }

    public static void save_param_play_welcome(int on) { save_int("play_welcome", on); play_welcome = on == 1; }
    public static void save_param_play_zakaz(int on) { save_int("play_zakaz", on); play_zakaz = on == 1; }
    public static void save_param_play_main(int on) { save_int("play_main", on); play_main = on == 1; }
    public static void save_param_play_query(int on) { save_int("play_query", on); play_query = on == 1; }
    public static void save_param_play_client(int on) { save_int("play_client", on); play_client = on == 1; }
    public static void save_param_play_summa(int on) { save_int("play_summa", on); play_summa = on == 1; }
    public static void save_param_play_vibrate(int on) { save_int("play_vibrate", on); play_vibrate = on != 0; }
    public static void save_param_new_zakaz_sound(int id) { save_int("new_zakaz_sound", id); play_new_zakaz_id = id; }
    public static void save_param_new_free_zakaz_sound(int id) { save_int("new_free_zakaz_sound", id); play_new_free_zakaz_id = id; }
    public static void save_param_new_pred_sound(int id) { save_int("new_pred_sound", id); play_new_pred_id = id; }
    public static void save_param_sota_zakaz_sound(int id) { save_int("sota_zakaz_sound", id); play_sota_zakaz_id = id; }
    public static void save_param_sota_free_zakaz_sound(int id) { save_int("sota_free_zakaz_sound", id); play_sota_free_zakaz_id = id; }
    public static void save_param_sota_pred_sound(int id) { save_int("sota_pred_sound", id); play_sota_pred_id = id; }
    /**
     * The percent is saved and turned into the player volume at once: 40 gives 0.4.
     */
    public static void save_param_prog_volume_level(int percent) { save_int("prog_volume_level", percent); prog_volume_level = percent; media_volume_level = percent / 100f; }
    public static void save_param_device_volume_level(int percent) { save_int("device_volume_level", percent); device_volume_level = percent; }
    public static void save_param_zakaz_bery_confirm(int on) { save_int("zakaz_bery_confirm", on); zakaz_bery_confirm = on == 1; }
    public static void save_param_zakaz_close_confirm(int on) { save_int("zakaz_close_confirm", on); zakaz_close_confirm = on == 1; }
    public static void save_param_zakaz_otkaz_confirm(int on) { save_int("zakaz_otkaz_confirm", on); zakaz_otkaz_confirm = on == 1; }
    public static void save_param_zakaz_place_confirm(int on) { save_int("zakaz_place_confirm", on); zakaz_place_confirm = on == 1; }
    public static void save_param_zakaz_client_confirm(int on) { save_int("zakaz_client_confirm", on); zakaz_client_confirm = on == 1; }
    public static void save_param_new_status_confirm(int on) { save_int("new_status_confirm", on); new_status_confirm_active = on == 1; }
    public static void save_param_my_zakaz_rating_off(int off) { save_int("my_zakaz_rating_off", off); my_zakaz_rating_off = off == 1; }
    public static void save_param_my_zakaz_sound_off(int off) { save_int("my_zakaz_sound_off", off); my_zakaz_sound_off = off == 1; }
    public static void save_param_my_busy_sound_off(int off) { save_int("my_busy_sound_off", off); my_busy_sound_off = off == 1; }
    public static void save_param_my_satel_control(int on) { save_int("my_satel_control", on); my_satel_control = on == 1; }
    public static void save_param_my_otkaz_filter(int on) { save_int("my_otkaz_filter", on); my_otkaz_filter = on == 1; }
    public static void save_param_new_zakaz_top(int on) { save_int("new_zakaz_top", on); new_zakaz_top = on == 1; }
    public static void save_param_new_partner_zakaz_down(int on) { save_int("new_partner_zakaz_down", on); new_partner_zakaz_down = on == 1; }
    public static void save_param_show_zakaz_class_all(int on) { save_int("show_zakaz_class_all", on); show_zakaz_class_all = on == 1; }
    public static void save_param_map_old(int on) { save_int("map_old", on); map_old_active = on == 1; }
    public static void save_param_map_select(int on) { save_int("map_select_active", on); map_select_active = on == 1; }
    public static void save_param_map_select_id(String pkg) { save_str("map_select_id", pkg); map_select_id = pkg; }
    public static void save_param_map_select_name(String label) { save_str("map_select_name", label); map_select_name = label; }
    public static void save_param_zakaz_map_restore(int on) { save_int("zakaz_map_restore", on); zakaz_map_restore = on == 1; }

    // ---- order actions catalogue ----
    static void add_action(String key, String ru, String ua, int ico_day, int ico_night) {
        action_cmd_list.add(key);
        action_name_list.add(my_lang == 0 ? ru : ua);
        // The icon is chosen now by the palette, so a palette change shows up only after the next
        // rebuild.
        action_ico_list.add(Theme_Day ? ico_day : ico_night);
    }

    /** Rebuilds the catalogue; reads the saved choice only once (keeps the unsaved edits). */
    public static void load_my_action_list() {
        // The three catalogue lists are rebuilt together, so one index gives an action's key,
        // label and icon.
        action_cmd_list.clear();
        action_name_list.clear();
        action_ico_list.clear();
        add_action("a01", "Настройки", "Налаштування", R.drawable.t_setting_day, R.drawable.t_setting);
        add_action("a02", "Отзывы про клиента", "Відгуки про клієнта", R.drawable.b_log_day, R.drawable.b_log);
        add_action("a03", "Ваш отзыв", "Ваш відгук", R.drawable.b_ball_day, R.drawable.b_ball);
        add_action("a04", "Приложение для клиента", "Додаток для клієнта", R.drawable.b_share_day, R.drawable.b_share);
        add_action("a05", "Черный список", "Чорний список", R.drawable.b_fl_delete_day, R.drawable.b_fl_delete);
        add_action("a06", "Написать сообщение", "Написати повідомлення", R.drawable.b_write_day, R.drawable.b_write);
        add_action("a07", "Протокол по заказу", "Протокол по замовленню", R.drawable.b_log_day, R.drawable.b_log);
        add_action("a08", "Позвонить клиенту", "Подзвонити клієнтові", R.drawable.b_call_day, R.drawable.b_call);
        add_action("a09", "Конференция с клиентом", "Конференція з клієнтом", R.drawable.b_call_car_day, R.drawable.b_call_car);
        add_action("a10", "Потревожить клиента", "Потурбувати клієнта", R.drawable.b_car_help2_day, R.drawable.b_car_help2);
        add_action("a11", "Перезвонить Вам", "Передзвонити Вам", R.drawable.b_call_car_day, R.drawable.b_call_car);
        add_action("a12", "Остановить простой", "Зупинити очікування", R.drawable.b_prostoy_stop_day, R.drawable.b_prostoy_stop);
        add_action("a13", "Продление маршрута", "Продовження маршруту", R.drawable.b_navigator_day, R.drawable.b_navigator);
        add_action("a14", "Позвонить оператору", "Подзвонити оператору", R.drawable.b_call_day, R.drawable.b_call);
        add_action("a15", "Предлагать заказы", "Пропонувати замовлення", R.drawable.b_work2_day, R.drawable.b_work2);
        add_action("a16", "Последний заказ", "Останнє замовлення", R.drawable.b_exit_time_day, R.drawable.b_exit_time);
        add_action("a17", "Отказ от заказа", "Відмова від замовлення", R.drawable.b_del32_day, R.drawable.b_del32);
        add_action("a18", "Клиент не вышел", "Клієнт не вийшов", R.drawable.b_free_img_user_day, R.drawable.b_free_img_user);
        add_action("a19", "Клиент отказался", "Клієнт відмовився", R.drawable.b_user_day, R.drawable.b_user);
        add_action("a20", "Стоимость заказа", "Вартість замовлення", R.drawable.b_summa_day, R.drawable.b_summa);
        add_action("a21", "Нужна помощь", "Потрібна допомога", R.drawable.b_car_help2_day, R.drawable.b_car_help2);
        // Without a saved choice, all actions a01..a21 are shown in catalogue order.
        load_keys(my_action_list, "my_action_list", "a", 21);
    }

    public static void save_my_action_list_xml() {
        save_keys(my_action_list, "my_action_list");
    }

    // ---- sound queue: play_list is played one clip after another through main_player ----
    /** "play_zapros" plays raw zapros_ru / zapros_ua by my_lang (or raw zapros); 0 if there is no such clip. */
    static int play_sound_id(String sound) {
        try {
            // "play_summa" becomes "summa". A name without the prefix, such as "new_zakaz5", is
            // used as it is.
            String clip = sound.indexOf("play_") == 0 ? sound.substring(5) : sound;
            Resources r = main_context.getResources();
            // The language clip is tried first, then the plain one. getIdentifier returns 0 when
            // no such raw resource exists, so for "play_hello" with my_lang 0, "hello_ru" is tried
            // and then "hello".
            int id = r.getIdentifier(clip + (my_lang == 0 ? "_ru" : "_ua"), "raw", main_context.getPackageName());
            if (id == 0) id = r.getIdentifier(clip, "raw", main_context.getPackageName());
            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void play_list_add(String sound) {
        // The name is queued first, so play_list_next can find it.
        play_list.add(sound);
        // idle, or another screen took main_player over (its clip ends without our listener)
        if (play_list_player == null || play_list_player != main_player) play_list_next();
    }

    /** Plays the next queued clip; called again by the completion listener. */
    static void play_list_next() {
        // Only a player this queue started is released here, never one another screen took over.
        if (play_list_player != null && play_list_player == main_player) player_release();
        play_list_player = null;
        while (play_list.size() > 0) {
            // Names without a clip are skipped, so a queue of unknown names drains without playing
            // anything.
            int id = play_sound_id(play_list.remove(0));
            if (id == 0) continue;
            try {
                player_release();
                // MediaPlayer.create returns null when it fails; the following call then throws,
                // the error is caught, and the loop tries the next name.
                main_player = MediaPlayer.create(main_context, id);
                main_player.setVolume(media_volume_level, media_volume_level);
                // The completion listener chains the queue: when a clip ends, the next one starts.
                main_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        play_list_next();
                    }
                });
                play_list_player = main_player;
                main_player.start();
                return;
            } catch (Exception e) {
            }
        }
    }

    static void player_release() {
        try {
            if (main_player != null) {
                // stop and release are wrapped because stop throws for a player that is in a wrong
                // state. main_player is cleared in every case.
                main_player.stop();
                main_player.release();
            }
        } catch (Exception e) {
        }
        main_player = null;
    }

    /** Stops the clip that plays and drops the rest of the queue. */
    public static void player_stop() {
        // The queue is emptied first, so releasing the player cannot start another clip.
        play_list.removeAllElements();
        player_release();
        play_list_player = null;
    }

    /** Queues the spoken fare; the raw sounds hold only the summa_ru / summa_ua phrase, no digits. */
    public static void set_summa_play(double sum) {
        // A zero or negative sum plays nothing.
        if (sum > 0) play_list_add("play_summa");
    }

    // ==== orders ====
    // The current order (push zakaz_info; status 0 none, 1 going, 2 at place, 3 with client, 8 done).
    public static int gps_zakaz_status = 0;
    public static String zakaz_info = "";
    public static String zakaz_id = "";
    /**
     * The order sum from the last zakaz_info push; it is cleared when the order ends.
     */
    public static double gps_oper_summa = 0;
    /**
     * Seconds left on the arrival countdown. zakaz_timer_tick counts it down while the status is
     * 1.
     */
    public static int zakaz_timer_count = 0;
    // The free orders (zakaz_add_map / zakaz_del_map), parallel vectors.
    public static Vector<String> free_id_list = new Vector<String>();
    public static Vector<Double> free_sum_list = new Vector<Double>();
    public static Vector<Double> free_x_list = new Vector<Double>();
    public static Vector<Double> free_y_list = new Vector<Double>();
    public static Vector<String> free_zakaz_list = new Vector<String>();
    public static String main_free_id = "";
    public static String main_lock_id = "";
    public static String main_pred_id = "";
    /**
     * The kind of the last reserv_manual offer: 0 stores its id in main_lock_id, and 1 stores it
     * in main_pred_id.
     */
    public static int main_reserv_type = 0;
    /** The last reserv offer (push line), "" when none is open: b_zakaz_title reopens it. */
    public static String reserv_now = "";
    /** An order-style notice: the message screen with the text. */
    public static void show_message_zakaz(String text) {
        // The title is the word for an order in the current language; the screen shows no answer
        // field.
        start_screen(new Intent(main_context, message.class).putExtra("msg_title", my_lang == 0 ? "Заказ" : "Замовлення")
                .putExtra("msg_text", text).putExtra("msg_answer", false));
    }

    /**
     * The order sound (kind 1: an order for this driver, new_zakaz_sound; kind 2: a new free order,
     * new_free_zakaz_sound; kind 3: a pre-order, new_pred_sound); the "з надбавкою" sound of the kind
     * (sota_*_sound) when the push carries a <doplata>. Tones 1..30 join the sound queue;
     * 31 vibrates (when play_vibrate), 32 is silent.
     */
    public static void zakaz_sound(int kind, String cmd) {
        try {
            // A non-empty <doplata> tag switches to the surcharge tone of the same kind.
            boolean sota = get_xml(cmd, "doplata").length() > 0;
            // With kind 2, no doplata and play_new_free_zakaz_id 5, id is 5 and the clip
            // "free_zakaz5" joins the queue. Kinds 2 and 3 share the free_zakaz clip names.
            int id = kind == 1 ? (sota ? play_sota_zakaz_id : play_new_zakaz_id)
                    : kind == 2 ? (sota ? play_sota_free_zakaz_id : play_new_free_zakaz_id)
                    : (sota ? play_sota_pred_id : play_new_pred_id);
            // Tone 31 vibrates for 500 ms when play_vibrate is set and plays nothing.
            if (id == 31 && play_vibrate) ((Vibrator) main_context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
            // Tones outside 1..30, which include 31, 32 and 0, stop here without adding a clip.
            if (id < 1 || id > 30) return;
            String clip = (kind == 1 ? "new_zakaz" : "free_zakaz") + id;
            // The same clip is not queued twice, so a burst of pushes does not repeat a tone.
            if (!play_list.contains(clip)) play_list_add(clip);
        } catch (Exception e) {
        }
    }

    /** The banner over the menu: the order's state and its first line. */
    static void zakaz_title_show(String text) {
        try {
            // The widget is null before Main's onCreate; that error is swallowed like any other.
            b_zakaz_title.setText(text);
            b_zakaz_title.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    static void zakaz_title_hide() {
        try {
            b_zakaz_title.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /** The banner text: the state, the arrival countdown (car_times sets zakaz_timer_count) and the first line. */
    static void zakaz_title_refresh() {
        String t = zakaz_status_name(gps_zakaz_status);
        // The countdown shows only while the car is on its way: 125 seconds left appears as "
        // 2:05".
        if (gps_zakaz_status == 1 && zakaz_timer_count > 0) {
            t += String.format(" %d:%02d", zakaz_timer_count / 60, zakaz_timer_count % 60);
        }
        // The banner reads as the state, then a colon, then the order's first line, for example
        // "На месте: Street 1".
        zakaz_title_show(t + ": " + zakaz_first_line(zakaz_info));
    }

    /** The banner of the current order again (after an offer, on Main's resume), hidden when there is none. */
    static void zakaz_title_current() {
        // Statuses 1..3 show the order's banner. Any other status, such as 0 or 8, hides it.
        if (gps_zakaz_status >= 1 && gps_zakaz_status <= 3) zakaz_title_refresh();
        else zakaz_title_hide();
    }

    /** Counts the arrival time down once a second while the driver is going to the client. */
    static final Runnable zakaz_timer_tick = new Runnable() {
        public void run() {
            // Returning without posting again ends the chain once the status leaves 1.
            if (gps_zakaz_status != 1) return;
            // While the status is 1, the tick keeps posting itself even at zero, so a later
            // car_times value starts counting at once.
            if (zakaz_timer_count > 0) {
                zakaz_timer_count--;
                zakaz_title_refresh();
            }
            try {
                // Posted on main_handler, so each tick runs on the UI thread and can touch the
                // banner.
                main_handler.postDelayed(this, 1000);
            } catch (Exception e) {
            }
        }
    };

    static String zakaz_first_line(String h) {
        // Only the text before the first "<br>" is used. The markup is converted and then stripped
        // by Html.fromHtml: "<b1>Street 1<b2><br>..." gives "Street 1".
        int br = h.indexOf("<br>");
        String s = br == -1 ? h : h.substring(0, br);
        try {
            return Html.fromHtml(correct_zakaz(s)).toString();
        } catch (Exception e) {
            // When the conversion fails, the first line is returned with its markup.
            return s;
        }
    }

    static String zakaz_status_name(int n) {
        String[] ru = {"", "Еду к клиенту", "На месте", "С клиентом"};
        String[] ua = {"", "Їду до клієнта", "На місці", "З клієнтом"};
        // Index 0 and any status outside 1..3 give "".
        if (n < 1 || n > 3) return "";
        return my_lang == 0 ? ru[n] : ua[n];
    }

    /** Push zakaz_info: the driver's current order changed. */
    static void zakaz_info_set(String cmd) {
        String z = get_xml(cmd, "z_id");
        // A missing or bad status parses as 0, which clears the order below.
        int n = parse_int(get_xml(cmd, "status"));
        gps_zakaz_status = n;
        zakaz_info = get_xml(cmd, "info");
        gps_oper_summa = parse_double(get_xml(cmd, "summa"));
        // Status 0 or 8 ends the order and hides the banner. After status 8, the rating screen
        // opens unless my_zakaz_rating_off is set.
        if (n == 0 || n == 8) {
            zakaz_id = "";
            zakaz_info = "";
            gps_oper_summa = 0;
            zakaz_title_hide();
            if (n == 8 && !my_zakaz_rating_off) {
                start_screen(new Intent(main_context, car_otzuv.class).putExtra("z_id", z).putExtra("zakaz_close", true));
            }
            return;
        }
        // Computed before zakaz_id is overwritten: only status 1 with an id different from the
        // stored one counts as a new order.
        boolean is_new = n == 1 && !z.equals(zakaz_id);
        zakaz_id = z;
        zakaz_title_refresh();
        if (is_new) {
            // A new order drops the route, points and cars of the previous one, so the maps do not
            // show them.
            path_x1 = path_y1 = path_x2 = path_y2 = high_x1 = high_y1 = high_x2 = high_y2 = points_x = points_y = cars_x = cars_y = null;
            cars_name = null;
            cars_status = null;
            zakaz_timer_count = 0;
            try {
                // Removing any pending tick first keeps a single countdown chain. Two chains would
                // count down twice a second.
                main_handler.removeCallbacks(zakaz_timer_tick);
                main_handler.postDelayed(zakaz_timer_tick, 1000);
            } catch (Exception e) {
            }
            zakaz_sound(1, cmd);
            // After the tone, a spoken clip chosen by language is queued when play_zakaz is set.
            if (play_zakaz) play_list_add(my_lang == 0 ? "new_zakaz21" : "new_zakaz22");
            // When zakaz_map_restore is set, a new order opens the old or the Google map screen,
            // as map_old_active chooses.
            if (zakaz_map_restore) {
                start_screen(new Intent(main_context, map_old_active ? map.class : map_google.class));
            }
        }
    }

    /** Push zakaz_add_map: a free order is new or changed. */
    static void zakaz_add_map(String cmd) {
        String z = get_xml(cmd, "z_id");
        // A push without an id is ignored.
        if (z.length() == 0) return;
        double sum = parse_double(get_xml(cmd, "summa"));
        double x = parse_double(get_xml(cmd, "x"));
        double y = parse_double(get_xml(cmd, "y"));
        int i = free_id_list.indexOf(z);
        if (i == -1) {
            free_id_list.add(z);
            free_sum_list.add(sum);
            free_x_list.add(x);
            free_y_list.add(y);
            free_zakaz_list.add(get_xml(cmd, "info"));
            // A new order's tone is played only while connected, and it is suppressed during a
            // running order when my_zakaz_sound_off is set.
            if (connected && !(my_zakaz_sound_off && gps_zakaz_status >= 1 && gps_zakaz_status <= 3)) zakaz_sound(2, cmd);
        } else {
            // A known id is updated in place, with no tone.
            free_sum_list.set(i, sum);
            free_x_list.set(i, x);
            free_y_list.set(i, y);
            free_zakaz_list.set(i, get_xml(cmd, "info"));
        }
        // Screens get a line rebuilt from the push's own text, so they see the server's numbers
        // unchanged instead of the parsed doubles.
        String s = "zakaz_add_map<z_id>" + z + "</z_id><summa>" + get_xml(cmd, "summa") + "</summa><x>"
                + get_xml(cmd, "x") + "</x><y>" + get_xml(cmd, "y") + "</y>";
        post_screen(City.main_handler, City.active, s);
        post_screen(map_google.main_handler, map_google.active, s);
    }

    /** Push zakaz_del_map: a free order is gone (taken or withdrawn). */
    static void zakaz_del_map(String cmd) {
        // An unknown id changes no list, but the line is still forwarded to both map screens.
        int i = free_id_list.indexOf(get_xml(cmd, "z_id"));
        if (i != -1) {
            free_id_list.remove(i);
            free_sum_list.remove(i);
            free_x_list.remove(i);
            free_y_list.remove(i);
            free_zakaz_list.remove(i);
        }
        post_screen(City.main_handler, City.active, cmd);
        post_screen(map_google.main_handler, map_google.active, cmd);
    }

    /** The replies and pushes of the orders part; true when cmd was one of them. */
    static boolean zakaz_dispatch(String cmd) {
        if (cmd.indexOf("zakaz_info") == 0) { zakaz_info_set(cmd); return true; }
        if (cmd.indexOf("zakaz_add_map") == 0) { zakaz_add_map(cmd); return true; }
        if (cmd.indexOf("zakaz_del_map") == 0) { zakaz_del_map(cmd); return true; }
        if (cmd.indexOf("car_times") == 0) {
            if (!car_times.active) start_screen(new Intent(main_context, car_times.class).putExtra("car_times_list", cmd));
            return true;
        }
        // reserv_manual and reserv_close are tested before the plain reserv branch, because both
        // names also start with "reserv".
        if (cmd.indexOf("reserv_manual") == 0) {
            main_reserv_type = parse_int(get_xml(cmd, "type"));
            // Type 0 stores a locked order's id. Type 1 stores a pre-order's id and plays the
            // pre-order tone.
            if (main_reserv_type == 0) main_lock_id = get_xml(cmd, "z_id");
            if (main_reserv_type == 1) main_pred_id = get_xml(cmd, "z_id");
            if (main_reserv_type == 1) zakaz_sound(3, cmd);
            start_screen(new Intent(main_context, reserv_manual.class).putExtra("reserv", cmd));
            return true;
        }
        if (cmd.indexOf("reserv_close") == 0) {
            // Closing an offer clears the reopenable line, closes both offer screens, drops the
            // queued tones and puts back the running order's banner.
            reserv_now = "";
            post_screen(reserv.main_handler, reserv.active, "close");
            post_screen(reserv_manual.main_handler, reserv_manual.active, "close");
            player_stop();
            zakaz_title_current();
            return true;
        }
        if (cmd.indexOf("reserv") == 0) {
            // Kept so a tap on the banner can reopen the offer after its screen was closed.
            reserv_now = cmd;
            zakaz_title_show(my_lang == 0 ? "Бронирование заказа" : "Бронювання замовлення");
            zakaz_sound(1, cmd);
            if (!reserv.active) start_screen(new Intent(main_context, reserv.class).putExtra("reserv", cmd));
            return true;
        }
        if (cmd.indexOf("_sys_net_list_") == 0) {
            start_screen(new Intent(main_context, Query.class).putExtra("query_list", cmd));
            return true;
        }
        if (cmd.indexOf("get_car_zakaz") == 0) {
            start_screen(new Intent(main_context, car_zakaz.class).putExtra("xml", cmd));
            return true;
        }
        if (cmd.indexOf("get_wait_list") == 0) {
            start_screen(new Intent(main_context, wait.class).putExtra("wait_list", cmd));
            return true;
        }
        if (cmd.indexOf("get_predoplata_list") == 0) {
            start_screen(new Intent(main_context, predoplata.class).putExtra("predoplata_list", get_xml(cmd, "list")));
            return true;
        }
        if (cmd.indexOf("get_qrcode_client") == 0) {
            start_screen(new Intent(main_context, car_qrcode.class).putExtra("qrcode", get_xml(cmd, "qrcode")).putExtra("type", 1));
            return true;
        }
        // Lines of other parts fall through to the later checks in dispatch.
        return false;
    }

    /** Main's order buttons: the next step of the current order, each behind its confirm setting. */
    void zakaz_step_show() {
        final int n = gps_zakaz_status;
        // Without a running order, the banner tap reopens a pending reserv offer, if one exists
        // and its screen is not shown.
        if (n < 1 || n > 3) {
            if (reserv_now.length() > 0 && !reserv.active) start_screen(new Intent(main_context, reserv.class).putExtra("reserv", reserv_now));
            return;
        }
        // The arrays are indexed by status. Status 2 gives the label "Встретился", the command
        // set_zakaz_client and the zakaz_client_confirm switch.
        String[] ru = {"", "На месте", "Встретился", "Выполнил"};
        String[] ua = {"", "На місці", "Зустрівся", "Виконав"};
        final String[] cmds = {"", "set_zakaz_place", "set_zakaz_client", "set_zakaz_close"};
        final boolean[] confirm = {false, zakaz_place_confirm, zakaz_client_confirm, zakaz_close_confirm};
        final String step = my_lang == 0 ? ru[n] : ua[n];
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this, Theme_Day ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
            b.setTitle(zakaz_status_name(n));
            b.setMessage(Html.fromHtml(correct_zakaz(zakaz_info)));
            b.setPositiveButton(step, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    // With the switch on, a second dialog asks before sending; otherwise the
                    // step's command is queued at once.
                    if (confirm[n]) zakaz_step_confirm(step, cmds[n]); else Main.send_cmd(cmds[n]);
                }
            });
            b.setNegativeButton("Назад", null);
            b.show();
        } catch (Exception e) {
        }
    }

    void zakaz_step_confirm(String step, final String cmd) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(this, Theme_Day ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
            // The question repeats the step's label, in the current language.
            b.setMessage(step + (my_lang == 0 ? ": вы уверены?" : ": ви впевнені?"));
            b.setPositiveButton(my_lang == 0 ? "Да" : "Так", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    // The step command is queued only after "Yes"; "No" only closes the dialog.
                    Main.send_cmd(cmd);
                }
            });
            b.setNegativeButton(my_lang == 0 ? "Нет" : "Ні", null);
            b.show();
        } catch (Exception e) {
        }
    }

    /** Main's "Действия": the order actions while an order runs. */
    void zakaz_action_show() {
        // Status 0 or 8 means there is no order, so only a notice is shown.
        if (gps_zakaz_status == 0 || gps_zakaz_status == 8) {
            show_message(my_lang == 0 ? "Нет активного заказа" : "Немає активного замовлення");
            return;
        }
        try {
            startActivity(new Intent(this, zakaz_action.class));
        } catch (Exception e) {
        }
    }

    // ==== messages ====
    /** The inbox as the get_car_message reply gave it; msg reads it. */
    public static String message_xml = "";

    // ==== filters and home mode ====
    // ---- filters: one entry per filter at the same index in every p_filters_* list ----
    public static List<String> p_filters_name_list = new ArrayList<String>();
    public static List<Boolean> p_filters_active_list = new ArrayList<Boolean>();
    public static List<Double> p_filters_minimalka_list = new ArrayList<Double>();
    public static List<Double> p_filters_one_list = new ArrayList<Double>();
    public static List<Double> p_filters_km_list = new ArrayList<Double>();
    public static List<Double> p_filters_podacha_city_list = new ArrayList<Double>();
    public static List<Double> p_filters_podacha_free_list = new ArrayList<Double>();
    public static List<Boolean> p_filters_autobery_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_autorun_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_free_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_type_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_pred_list = new ArrayList<Boolean>();
    public static List<String> p_filters_sector_from_list = new ArrayList<String>();
    public static List<String> p_filters_sector_to_list = new ArrayList<String>();
    public static List<Boolean> p_filters_partner_zakaz_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_beznal_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_nal_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_class_min_list = new ArrayList<Boolean>();
    public static List<Boolean> p_filters_class_eco_list = new ArrayList<Boolean>();
    public static List<String> p_filters_params_list = new ArrayList<String>();
    public static List<Boolean> p_filters_time_active_list = new ArrayList<Boolean>();
    public static List<Integer> p_filters_time_from_list = new ArrayList<Integer>();
    public static List<Integer> p_filters_time_to_list = new ArrayList<Integer>();
    public static List<String> p_filters_time_day_list = new ArrayList<String>();

    public static int filters_action = 0;
    public static int filters_id = -1;
    /**
     * True while at least one filter's active flag is set. filter_save, load_settings_filters and
     * filter_reload_zakaz recompute it, and show_b_center shows it.
     */
    public static boolean filters_active = false;
    public static int filters_sectors_select = 0;
    public static String filters_find_sectors = "";
    public static String filters_find_params = "";
    /**
     * The raw sector and parameter lines from dispatch, stored for the filter screens to read.
     */
    public static String filters_sectors_list = "";
    public static String filters_params_list = "";
    public static int main_filter_time_from = 0;
    public static int main_filter_time_to = 0;
    public static String main_filter_time_day = "";

    // ---- home mode ----
    public static String home_sector = "";
    public static Vector<String> home_sectors_check = new Vector<String>();
    public static String home_sectors_list = "";
    static String b01(Boolean b) {
        // A null flag is written as "0", like false.
        return b != null && b ? "1" : "0";
    }

    /** Filter #index as XML tags (booleans 1/0, doubles by Double.toString). */
    public static String get_filter_xml(int index) {
        // Field values are written as they are: active true gives "<active>1</active>", and
        // minimalka 50.0 gives "<minimalka>50.0</minimalka>". add_filter reads this form back.
        int i = index;
        return "<name>" + p_filters_name_list.get(i) + "</name>"
                + "<active>" + b01(p_filters_active_list.get(i)) + "</active>"
                + "<minimalka>" + Double.toString(p_filters_minimalka_list.get(i)) + "</minimalka>"
                + "<one>" + Double.toString(p_filters_one_list.get(i)) + "</one>"
                + "<km>" + Double.toString(p_filters_km_list.get(i)) + "</km>"
                + "<podacha_city>" + Double.toString(p_filters_podacha_city_list.get(i)) + "</podacha_city>"
                + "<podacha_free>" + Double.toString(p_filters_podacha_free_list.get(i)) + "</podacha_free>"
                + "<autobery>" + b01(p_filters_autobery_list.get(i)) + "</autobery>"
                + "<autorun>" + b01(p_filters_autorun_list.get(i)) + "</autorun>"
                + "<free>" + b01(p_filters_free_list.get(i)) + "</free>"
                + "<type>" + b01(p_filters_type_list.get(i)) + "</type>"
                + "<pred>" + b01(p_filters_pred_list.get(i)) + "</pred>"
                + "<sector_from>" + p_filters_sector_from_list.get(i) + "</sector_from>"
                + "<sector_to>" + p_filters_sector_to_list.get(i) + "</sector_to>"
                + "<partner_zakaz>" + b01(p_filters_partner_zakaz_list.get(i)) + "</partner_zakaz>"
                + "<beznal>" + b01(p_filters_beznal_list.get(i)) + "</beznal>"
                + "<nal>" + b01(p_filters_nal_list.get(i)) + "</nal>"
                + "<class_min>" + b01(p_filters_class_min_list.get(i)) + "</class_min>"
                + "<class_eco>" + b01(p_filters_class_eco_list.get(i)) + "</class_eco>"
                + "<params>" + p_filters_params_list.get(i) + "</params>"
                + "<time_active>" + b01(p_filters_time_active_list.get(i)) + "</time_active>"
                + "<time_from>" + p_filters_time_from_list.get(i) + "</time_from>"
                + "<time_to>" + p_filters_time_to_list.get(i) + "</time_to>"
                + "<time_day>" + p_filters_time_day_list.get(i) + "</time_day>";
    }

    static void clear_filters() {
        // Clears every parallel list, so they stay equally long.
        p_filters_name_list.clear(); p_filters_active_list.clear(); p_filters_minimalka_list.clear();
        p_filters_one_list.clear(); p_filters_km_list.clear(); p_filters_podacha_city_list.clear();
        p_filters_podacha_free_list.clear(); p_filters_autobery_list.clear(); p_filters_autorun_list.clear();
        p_filters_free_list.clear(); p_filters_type_list.clear(); p_filters_pred_list.clear();
        p_filters_sector_from_list.clear(); p_filters_sector_to_list.clear(); p_filters_partner_zakaz_list.clear();
        p_filters_beznal_list.clear(); p_filters_nal_list.clear(); p_filters_class_min_list.clear();
        p_filters_class_eco_list.clear(); p_filters_params_list.clear(); p_filters_time_active_list.clear();
        p_filters_time_from_list.clear(); p_filters_time_to_list.clear(); p_filters_time_day_list.clear();
    }

    static int parse_int(String s) {
        // Empty or bad text, and null, give 0.
        try { return Integer.parseInt(s); } catch (Exception e) { return 0; }
    }

    /** Adds one filter read from its get_filter_xml text. */
    static void add_filter(String x) {
        // Missing tags give "", false or 0, so a partial text still adds a complete entry and the
        // lists stay aligned.
        p_filters_name_list.add(get_xml(x, "name"));
        p_filters_active_list.add(get_xml(x, "active").equals("1"));
        p_filters_minimalka_list.add(parse_double(get_xml(x, "minimalka")));
        p_filters_one_list.add(parse_double(get_xml(x, "one")));
        p_filters_km_list.add(parse_double(get_xml(x, "km")));
        p_filters_podacha_city_list.add(parse_double(get_xml(x, "podacha_city")));
        p_filters_podacha_free_list.add(parse_double(get_xml(x, "podacha_free")));
        p_filters_autobery_list.add(get_xml(x, "autobery").equals("1"));
        p_filters_autorun_list.add(get_xml(x, "autorun").equals("1"));
        p_filters_free_list.add(get_xml(x, "free").equals("1"));
        p_filters_type_list.add(get_xml(x, "type").equals("1"));
        p_filters_pred_list.add(get_xml(x, "pred").equals("1"));
        p_filters_sector_from_list.add(get_xml(x, "sector_from"));
        p_filters_sector_to_list.add(get_xml(x, "sector_to"));
        p_filters_partner_zakaz_list.add(get_xml(x, "partner_zakaz").equals("1"));
        p_filters_beznal_list.add(get_xml(x, "beznal").equals("1"));
        p_filters_nal_list.add(get_xml(x, "nal").equals("1"));
        p_filters_class_min_list.add(get_xml(x, "class_min").equals("1"));
        p_filters_class_eco_list.add(get_xml(x, "class_eco").equals("1"));
        p_filters_params_list.add(get_xml(x, "params"));
        p_filters_time_active_list.add(get_xml(x, "time_active").equals("1"));
        p_filters_time_from_list.add(parse_int(get_xml(x, "time_from")));
        p_filters_time_to_list.add(parse_int(get_xml(x, "time_to")));
        p_filters_time_day_list.add(get_xml(x, "time_day"));
    }

    /** Saves every filter to the preference "p_filters" as "<f0>XML</f0><f1>XML</f1>...". */
    public static void filter_save() {
        try {
            String xml = "";
            // Two filters are saved as "<f0>...</f0><f1>...</f1>", each part from get_filter_xml.
            for (int i = 0; i < p_filters_name_list.size(); i++) xml += "<f" + i + ">" + get_filter_xml(i) + "</f" + i + ">";
            save_str("p_filters", xml);
        } catch (Exception e) {
        }
        // Recomputed after the try block, so the flag is updated even when saving fails.
        filters_active = p_filters_active_list.contains(true);
    }

    /** The saved filters and home sectors, read at start (end of load_settings). */
    static void load_settings_filters() {
        clear_filters();
        String saved = settings.getString("p_filters", "");
        // Reads <f0>, <f1>, ... and stops at the first missing or empty tag.
        for (int i = 0; ; i++) {
            String x = get_xml(saved, "f" + i);
            if (x.length() == 0) break;
            add_filter(x);
        }
        filters_active = p_filters_active_list.contains(true);
        home_sector = settings.getString("home_sector", "");
    }

    /** The order lists follow the filters the server now holds; here only b_center shows the new state. */
    public static void filter_reload_zakaz() {
        // Only the flag and the button are refreshed here; no command is sent.
        filters_active = p_filters_active_list.contains(true);
        show_b_center();
    }

    /** b_center: alarm background while a filter is on, inactive background otherwise. */
    static void show_b_center() {
        try {
            // The widget is null before Main's onCreate, and that error is swallowed.
            if (filters_active) b_center.setBackgroundResource(Theme_Day ? R.drawable.b_button_alarm_day : R.drawable.b_button_alarm);
            else b_center.setBackgroundResource(Theme_Day ? R.drawable.b_button_deactive_day : R.drawable.b_button_deactive);
        } catch (Exception e) {
        }
    }

    public static void save_home_sector(String sectors) {
        // Only the preference is written; the home_sector static is not changed here.
        save_str("home_sector", sectors);
    }

    // ==== GPS and taximeter ====
    // ---- position feed, permissions, mock fixes ----
    public static double lat_pos = 0;
    public static double lon_pos = 0;
    /** km/h */
    public static double gps_speed = 0;
    /**
     * The bearing of the last fix that had one, truncated to whole degrees. repaint_map turns the
     * map by it.
     */
    public static int gps_direction = 0;
    /**
     * Filled by gps_check on each start and resume.
     */
    public static boolean Permission_GPS = false;
    public static boolean Permission_GPS_Background = false;
    public static boolean Permission_Phone = false;
    /**
     * Set by the first mock fix, so gps_fake opens once.
     */
    public static boolean gps_fake_show = false;
    /** the last fix came from a mock provider */
    static boolean gps_fake_now = false;
    /**
     * A non-null listener means the feed is registered, so gps_check does not register a second
     * one.
     */
    static LocationManager location_manager;
    static LocationListener location_listener;
    static Application gps_app;
    /**
     * The previous non-mock fix, used to derive speed when a fix carries none and to read the
     * satellite count.
     */
    static Location gps_prev;

    // ---- taximeter (start_taksometr/stop_taksometr); distances in km, idle in minutes ----
    public static boolean gps_work = false;
    public static boolean gps_on = false;
    public static boolean gps_play_always = false;
    /**
     * The fare shown, recomputed by gps_summa_count after each fix the meter counts.
     */
    public static double gps_summa = 0;
    public static double gps_oper_summa_prostoy = 0;
    /**
     * Idle minutes: gps_prostoy_old holds the closed parts, gps_prostoy_now the running part, and
     * gps_prostoy their sum.
     */
    public static double gps_prostoy = 0;
    public static double gps_prostoy_old = 0;
    public static double gps_prostoy_now = 0;
    /**
     * Kilometres in town (gps_km) and out of town (gps_km_dal), split by the town circle of the
     * tariff.
     */
    public static double gps_km = 0;
    public static double gps_km_dal = 0;
    public static double gps_km_temp = 0;
    public static double gps_posadka = 0;
    public static double gps_podacha = 0;
    public static double gps_add_doplata = 0;
    /** percent */
    public static double gps_mul_doplata = 0;
    /**
     * A multiplier on the whole sum. taksometr_start sets it to 1 when the reply has no <coef>
     * tag.
     */
    public static double gps_coef = 1;
    /**
     * Tariff minimums and unit prices from the reply, or from the driver's own tariff below when
     * it is active.
     */
    public static double gps_summa_min = 0;
    public static double gps_km_min = 0;
    public static double gps_prostoy_min = 0;
    public static double gps_km_one_summa = 0;
    public static double gps_km_dal_one_summa = 0;
    public static double gps_prostoy_one_summa = 0;
    /** the town circle of the server's tariff: farther than gps_city_radius km from its centre is out of town */
    static double gps_city_lat = 0, gps_city_lon = 0, gps_city_radius = 0;
    /** the previous fix the meter counted from */
    static Location gps_meter_last;
    /** an idle part is being counted (set_prostoy_start_event sent) */
    static boolean prostoy_now_on = false;
    /** below this speed (km/h) the car stands and idle time runs */
    static final double gps_idle_speed = 3;
    /**
     * True while the idle charge is above zero. prostoy_stop, the flag, pauses idle counting and
     * is a field apart from the method of the same name.
     */
    public static boolean prostoy_on = false;
    public static boolean prostoy_stop = false;
    public static boolean my_gps_setting_active = false;
    /**
     * The driver's own tariff, read in gps_start and used by taksometr_start instead of the
     * server's when my_gps_setting_active is set.
     */
    public static double my_gps_setting_gps_summa_min = 0;
    public static double my_gps_setting_gps_km_min = 0;
    public static double my_gps_setting_gps_prostoy_min = 0;
    public static double my_gps_setting_gps_km_one_summa = 0;
    public static double my_gps_setting_gps_km_dal_one_summa = 0;
    public static double my_gps_setting_gps_prostoy_one_summa = 0;
    public static boolean gps_street_lock = false;
    public static String my_pos_address = "";

    static double parse_double(String s) {
        try {
            // A comma is accepted as the decimal mark: "12,5" gives 12.5. Empty or bad text gives
            // 0.
            return Double.parseDouble(s.replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void save_my_gps_setting(int active, String summa_min, String km_min, String prostoy_min,
                                           String km_one_summa, String km_dal_one_summa, String prostoy_one_summa) {
        // Saved as typed, in one commit; the values are parsed on the next gps_start.
        settings.edit().putInt("my_gps_setting_active", active)
                .putString("my_gps_setting_gps_summa_min", summa_min)
                .putString("my_gps_setting_gps_km_min", km_min)
                .putString("my_gps_setting_gps_prostoy_min", prostoy_min)
                .putString("my_gps_setting_gps_km_one_summa", km_one_summa)
                .putString("my_gps_setting_gps_km_dal_one_summa", km_dal_one_summa)
                .putString("my_gps_setting_gps_prostoy_one_summa", prostoy_one_summa).commit();
    }

    /** Called from Main.onCreate: the saved tariff, the permissions, the position feed, gps_background
     *  (background location missing, API 29 and up). */
    public static void gps_start(Activity a) {
        // The driver's tariff is read here rather than in load_settings, so it is current each
        // time Main starts.
        my_gps_setting_active = settings.getInt("my_gps_setting_active", 0) == 1;
        my_gps_setting_gps_summa_min = parse_double(settings.getString("my_gps_setting_gps_summa_min", ""));
        my_gps_setting_gps_km_min = parse_double(settings.getString("my_gps_setting_gps_km_min", ""));
        my_gps_setting_gps_prostoy_min = parse_double(settings.getString("my_gps_setting_gps_prostoy_min", ""));
        my_gps_setting_gps_km_one_summa = parse_double(settings.getString("my_gps_setting_gps_km_one_summa", ""));
        my_gps_setting_gps_km_dal_one_summa = parse_double(settings.getString("my_gps_setting_gps_km_dal_one_summa", ""));
        my_gps_setting_gps_prostoy_one_summa = parse_double(settings.getString("my_gps_setting_gps_prostoy_one_summa", ""));
        // When the Application differs from the one the feed was set up for, the old manager and
        // listener are dropped, so gps_check registers again.
        if (gps_app != a.getApplication()) {
            gps_app = a.getApplication();
            location_manager = null;
            location_listener = null;
        }
        gps_check(a);
        // gps_background opens while background location is missing, unless it is already shown.
        if (!Permission_GPS_Background && !gps_background.active) start_screen(new Intent(main_context, gps_background.class));
    }

    static boolean granted(Context c, String permission) {
        // checkCallingOrSelfPermission gives this app's own grant when no other process is
        // calling.
        return c.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the permissions and starts the position feed once fine location is granted. */
    static void gps_check(Context c) {
        // The grants are read every time, so a change made in system settings is seen on the next
        // resume.
        Permission_GPS = granted(c, Manifest.permission.ACCESS_FINE_LOCATION);
        Permission_Phone = granted(c, Manifest.permission.CALL_PHONE);
        // below API 29 background location comes with the foreground one
        if (Build.VERSION.SDK_INT >= 29) Permission_GPS_Background = granted(c, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        else Permission_GPS_Background = true;
        try {
            // The manager comes from the application context, so it does not keep an Activity
            // alive.
            if (location_manager == null) location_manager = (LocationManager) c.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // The feed is registered once, and only after fine location is granted.
            if (location_listener != null || !Permission_GPS) return;
            location_listener = new LocationListener() {
                public void onLocationChanged(Location loc) {
                    gps_fix(loc);
                }
                public void onProviderEnabled(String provider) {
                    // When the provider comes back on, the gps_control screen is closed.
                    if (isGPS()) post_screen(gps_control.main_handler, gps_control.active, "close");
                }
                public void onProviderDisabled(String provider) { }
                public void onStatusChanged(String provider, int status, Bundle extras) { }
            };
            // Asks for a fix every 1000 ms with no minimum distance. Callbacks run on the main
            // looper, so gps_fix and dispatch never run at the same time.
            location_manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, location_listener, Looper.getMainLooper());
        } catch (Exception e) {
            // A failed registration leaves the listener null, so the next gps_check tries again.
            location_listener = null;
        }
    }

    public static boolean isGPS() {
        try {
            // The manager is created on demand, because this can be called before gps_check has
            // run.
            if (location_manager == null) location_manager = (LocationManager) main_context.getSystemService(Context.LOCATION_SERVICE);
            return location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** One fix of the position feed. Mock fixes open gps_fake and are not used. */
    static void gps_fix(Location loc) {
        // Mock fixes set gps_fake_now and change neither the position nor the meter.
        if (loc.isFromMockProvider()) {
            gps_fake_now = true;
            if (!gps_fake_show) {
                gps_fake_show = true;
                start_screen(new Intent(main_context, gps_fake.class));
            }
            return;
        }
        // The first real fix after mock ones closes the gps_fake screen.
        if (gps_fake_now) {
            gps_fake_now = false;
            post_screen(gps_fake.main_handler, gps_fake.active, "close");
        }
        if (isGPS()) post_screen(gps_control.main_handler, gps_control.active, "close");
        lat_pos = loc.getLatitude();
        lon_pos = loc.getLongitude();
        // Speed in m/s times 3.6 gives km/h: 10 m/s gives 36. Without a reported speed it is
        // derived from the last fix: 500 m in 60000 ms gives 0.5 km / (1/60 h) = 30 km/h.
        if (loc.hasSpeed()) gps_speed = loc.getSpeed() * 3.6;
        else if (gps_prev != null && loc.getTime() > gps_prev.getTime()) gps_speed = gps_prev.distanceTo(loc) / 1000.0 / ((loc.getTime() - gps_prev.getTime()) / 3600000.0);
        else gps_speed = 0;
        // A fix without a bearing keeps the previous direction.
        if (loc.hasBearing()) gps_direction = (int) loc.getBearing();
        // Stored after the speed is computed, because the derived speed needs the previous fix.
        gps_prev = loc;
        gps_diag_show();
        map_gps_fix(lat_pos, lon_pos);
        // The meter only counts while gps_work is set.
        if (gps_work) taksometr_fix(loc);
    }

    /** gps_title_diag while my_satel_control is on: no fix yet, or the satellites the last fix used. */
    static void gps_diag_show() {
        try {
            gps_title_diag.setVisibility(my_satel_control ? View.VISIBLE : View.GONE);
            // The satellite count comes from the fix's extras under "satellites". Missing extras,
            // or a missing value, give 0.
            int n = gps_prev == null || gps_prev.getExtras() == null ? 0 : gps_prev.getExtras().getInt("satellites");
            gps_title_diag.setText(gps_prev == null ? (my_lang == 0 ? "GPS: нет данных" : "GPS: немає даних")
                    : (my_lang == 0 ? "GPS: спутников " : "GPS: супутників ") + n);
        } catch (Exception e) {
        }
    }

    /** The reply to start_taksometr: the tariff (the driver's own one when my_gps_setting_active), then the meter runs. */
    static void taksometr_start(String cmd) {
        // A refusal shows the server's text and resets the taximeter screen's button to its start
        // state.
        if (!get_xml(cmd, "status").equals("yes")) {
            show_message(get_xml(cmd, "info"));
            try {
                if (gps.active) gps.b_gps_start.setText("Старт");
            } catch (Exception e) {
            }
            return;
        }
        gps_summa_min = parse_double(get_xml(cmd, "summa_min"));
        gps_km_min = parse_double(get_xml(cmd, "km_min"));
        gps_prostoy_min = parse_double(get_xml(cmd, "prostoy_min"));
        gps_km_one_summa = parse_double(get_xml(cmd, "km_one_summa"));
        gps_km_dal_one_summa = parse_double(get_xml(cmd, "km_dal_one_summa"));
        gps_prostoy_one_summa = parse_double(get_xml(cmd, "prostoy_one_summa"));
        // The driver's tariff replaces the server's six tariff values, while the fees, the
        // surcharges and the town circle still come from the reply.
        if (my_gps_setting_active) {
            gps_summa_min = my_gps_setting_gps_summa_min;
            gps_km_min = my_gps_setting_gps_km_min;
            gps_prostoy_min = my_gps_setting_gps_prostoy_min;
            gps_km_one_summa = my_gps_setting_gps_km_one_summa;
            gps_km_dal_one_summa = my_gps_setting_gps_km_dal_one_summa;
            gps_prostoy_one_summa = my_gps_setting_gps_prostoy_one_summa;
        }
        gps_posadka = parse_double(get_xml(cmd, "posadka"));
        gps_podacha = parse_double(get_xml(cmd, "podacha"));
        gps_add_doplata = parse_double(get_xml(cmd, "add_doplata"));
        gps_mul_doplata = parse_double(get_xml(cmd, "mul_doplata"));
        // Without a <coef> tag the multiplier is 1, so a missing tag leaves the sum as it is.
        gps_coef = get_xml(cmd, "coef").length() == 0 ? 1 : parse_double(get_xml(cmd, "coef"));
        gps_city_lat = parse_double(get_xml(cmd, "city_lat"));
        gps_city_lon = parse_double(get_xml(cmd, "city_lon"));
        gps_city_radius = parse_double(get_xml(cmd, "city_radius"));
        // With no last fix, the first fix only sets the origin, so no distance is counted from a
        // stale point.
        gps_meter_last = null;
        prostoy_now_on = false;
        gps_work = true;
        gps_on = true;
        if (play_main) play_list_add("play_taksometr_on");
        // The sum is computed before any fix, so the screen starts with the boarding amount.
        gps_summa_count();
        try {
            if (gps.active) gps.b_gps_start.setText("Стоп");
        } catch (Exception e) {
        }
        gps_show();
    }

    /** The meter's part of a fix: distance while moving (in or out of town), idle time while standing. */
    static void taksometr_fix(Location loc) {
        // The meter keeps its own previous fix, apart from gps_prev, so its distances start at the
        // meter's start.
        Location last = gps_meter_last;
        gps_meter_last = loc;
        if (last == null) {
            gps_show();
            return;
        }
        // Minutes since the previous fix, and never negative: a fix 60000 ms later adds 1.0.
        double minutes = Math.max(0, (loc.getTime() - last.getTime()) / 60000.0);
        // Below 3 km/h the car counts as standing. The first standing fix tells the server that an
        // idle part starts, and each later one adds its minutes.
        if (gps_speed < gps_idle_speed) {
            // While idle is paused, a running idle part is closed and no time is counted.
            if (prostoy_stop) {
                prostoy_stop();
            } else {
                if (!prostoy_now_on) {
                    prostoy_now_on = true;
                    send_cmd("set_prostoy_start_event");
                }
                gps_prostoy_now += minutes;
            }
        } else {
            // Moving ends any running idle part before its distance is counted.
            prostoy_stop();
            float[] from_centre = new float[1];
            Location.distanceBetween(gps_city_lat, gps_city_lon, loc.getLatitude(), loc.getLongitude(), from_centre);
            // A fix farther from the town centre than the radius counts as out of town. With
            // radius 10 and a fix 12 km out, the step adds to gps_km_dal. A radius of 0 puts all
            // distance in town.
            if (gps_city_radius > 0 && from_centre[0] / 1000.0 > gps_city_radius) gps_km_dal += last.distanceTo(loc) / 1000.0;
            else gps_km += last.distanceTo(loc) / 1000.0;
        }
        // Closed idle parts plus the running one.
        gps_prostoy = gps_prostoy_old + gps_prostoy_now;
        gps_summa_count();
        gps_show();
    }

    /** Ends the idle part being counted (moving again, idle paused, or the meter stopped). */
    public static void prostoy_stop() {
        // Without a running part it returns at once, so it can be called on every moving fix.
        if (!prostoy_now_on) return;
        prostoy_now_on = false;
        gps_prostoy_old += gps_prostoy_now;
        gps_prostoy_now = 0;
        gps_prostoy = gps_prostoy_old;
        // The server hears of the end once for each idle part it heard the start of.
        send_cmd("set_prostoy_stop_event");
    }

    /** The boarding sum includes gps_km_min km (town first) and gps_prostoy_min idle minutes; the rest is charged
     *  per km in and out of town and per idle minute; then the fees, the surcharge and the coefficient. */
    static void gps_summa_count() {
        // The included kilometres are taken from town first. With km_min 2, gps_km 1.5 and
        // gps_km_dal 3, km_town is 0, and the half kilometre still free comes off the out-of-town
        // part, so km_dal is 2.5.
        double km_town = Math.max(0, gps_km - gps_km_min);
        double km_dal = Math.max(0, gps_km_dal - Math.max(0, gps_km_min - gps_km));
        // Idle beyond the free minutes is charged: 7 minutes with 5 free at 2 per minute gives 4.
        gps_oper_summa_prostoy = Math.max(0, gps_prostoy - gps_prostoy_min) * gps_prostoy_one_summa;
        prostoy_on = gps_oper_summa_prostoy > 0;
        // With summa_min 40, the 2.5 km above at 10 and idle 4, the sum is 40 + 25 + 4 = 69 before
        // any fees.
        double s = gps_summa_min + km_town * gps_km_one_summa + km_dal * gps_km_dal_one_summa + gps_oper_summa_prostoy
                + gps_posadka + gps_podacha + gps_add_doplata;
        // Applies the coefficient and the surcharge percent, then rounds to cents: 69 with coef 1
        // and mul 10 gives 75.9.
        gps_summa = Math.round(s * gps_coef * (1 + gps_mul_doplata / 100) * 100) / 100.0;
    }

    /** The meter on the taximeter screen. */
    static void gps_show() {
        try {
            if (!gps.active || !gps_work) return;
            // Locale.ROOT keeps '.' as the decimal mark in every language.
            String f = my_lang == 0 ? "Скорость: %.0f км/ч\nПо городу: %.2f км\nЗа городом: %.2f км\nПростой: %.1f мин\nСумма: %.2f грн"
                    : "Швидкість: %.0f км/год\nПо місту: %.2f км\nЗа містом: %.2f км\nОчікування: %.1f хв\nСума: %.2f грн";
            gps.l_gps.setText(String.format(Locale.ROOT, f, gps_speed, gps_km, gps_km_dal, gps_prostoy, gps_summa));
            // The button reads "Стоп" whenever the meter is shown.
            gps.b_gps_start.setText("Стоп");
        } catch (Exception e) {
        }
    }

    /** Stops the meter's tracking (gps "Стоп"); the screen resets the counters itself. */
    public static void gps_stop() {
        // Only tracking stops here: the sums stay, and a running idle part is not closed.
        gps_work = false;
        gps_on = false;
        gps_meter_last = null;
        prostoy_on = false;
    }

    // ==== maps ====
    // ---- route and map state ----
    public static int[] path_x1, path_y1, path_x2, path_y2;
    public static int[] high_x1, high_y1, high_x2, high_y2;
    /**
     * Route points from the last route reply; the first is drawn green and the last red.
     */
    public static int[] points_x, points_y;
    public static int[] cars_x, cars_y;
    public static String[] cars_name;
    public static int[] cars_status;
    /**
     * repaint_map draws into canvas, whose pixels are in bitmap, and shows ob. It draws nothing
     * while canvas or bitmap is null.
     */
    public static Bitmap bitmap;
    public static Canvas canvas;
    public static BitmapDrawable ob;
    /**
     * The map is centred at half these sizes.
     */
    public static int screen_width = 0;
    public static int screen_height = 0;
    /**
     * Pan offset in grid units and zoom factor used by map_pixel.
     */
    public static int map_x = 0;
    public static int map_y = 0;
    public static float map_scale = 1;
    public static int help_count = 0;
    /**
     * repaint_map draws only while this is set.
     */
    public static boolean map_open_old = false;
    public static boolean map_open_google = false;
    public static boolean map_open_active = false;
    public static boolean map_city_active = false;
    public static boolean map_3d_active = false;
    public static boolean map_sota_active = false;
    public static boolean map_cars_active = false;
    public static boolean map_clients_active = false;
    public static boolean map_cars_city_active = false;
    public static boolean map_clients_city_active = false;
    public static boolean map_zoom_active = false;
    public static int map_theme = 0;
    public static String map_select_path = "";
    public static String my_cars = "";
    public static String my_sota = "";
    public static String my_cars_city = "";
    public static String my_cars_city_info = "";
    public static String my_cars_city_class = "";
    public static boolean address_street_lock = false;

    /**
     * These setters only write preferences; load_settings_map reads them into the map_* statics.
     */
    public static void save_param_map_3d(int on) { save_int("map_3d", on); }
    public static void save_param_map_sota(int on) { save_int("map_sota", on); }
    public static void save_param_map_cars(int on) { save_int("map_cars", on); }
    public static void save_param_map_clients(int on) { save_int("map_clients", on); }
    public static void save_param_map_cars_city(int on) { save_int("map_cars_city", on); }
    public static void save_param_map_clients_city(int on) { save_int("map_clients_city", on); }

    /** Reads the map switches and the chosen navigator saved by the screens above. */
    public static void load_settings_map() {
        // Without saved values, 3D, sota and cars are off, while clients, cars in town and clients
        // in town are on.
        map_3d_active = settings.getInt("map_3d", 0) == 1;
        map_sota_active = settings.getInt("map_sota", 0) == 1;
        map_cars_active = settings.getInt("map_cars", 0) == 1;
        map_clients_active = settings.getInt("map_clients", 1) == 1;
        map_cars_city_active = settings.getInt("map_cars_city", 1) == 1;
        map_clients_city_active = settings.getInt("map_clients_city", 1) == 1;
    }

    /** Grid of map_google.gps_to_xy (zoom 17) -> longitude. */
    public static double x_to_lon(double x, double y) {
        // map_google.xy_to_gps returns {longitude, latitude}, so index 0 is the longitude.
        return map_google.xy_to_gps(x, y)[0];
    }

    /** Grid of map_google.gps_to_xy (zoom 17) -> latitude. */
    public static double y_to_lat(double x, double y) {
        return map_google.xy_to_gps(x, y)[1];
    }

    /** Posts a text to the Google map screen, if it exists. */
    public static void send_cmd_map_google(String cmd) {
        try {
            // Posted whenever the Google map's handler exists, whether or not the screen is
            // active.
            if (map_google.main_handler != null) map_google.main_handler.sendMessage(map_google.main_handler.obtainMessage(1, cmd));
        } catch (Exception e) {
        }
    }

    /** A GPS fix for the Google map; the GPS part calls it on every fix. */
    public static void map_gps_fix(double lat, double lon) {
        // Only sent while the Google map is active, so fixes do not pile up for a hidden screen.
        if (map_google.active) send_cmd_map_google("<status>complete</status><lat>" + lat + "</lat><lon>" + lon + "</lon>");
    }

    /** "lat,lon;lat,lon;..." -> {xs, ys} on the zoom-17 grid; null when empty. */
    static int[][] grid_list(String list) {
        ArrayList<int[]> pts = new ArrayList<int[]>();
        // Pairs without exactly two parts and pairs that fail to parse are skipped:
        // "50.4,30.5;bad;50.5,30.6" gives two points.
        for (String p : list.split(";")) {
            String[] ll = p.split(",");
            if (ll.length != 2) continue;
            try {
                // gps_to_xy leaves its result in find_x and find_y, so they must be read right
                // after the call and before any other conversion.
                map_google.gps_to_xy(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
                pts.add(new int[]{map_google.find_x, map_google.find_y});
            } catch (Exception e) {
            }
        }
        // No usable point gives null rather than empty arrays.
        if (pts.size() == 0) return null;
        int[][] r = new int[2][pts.size()];
        for (int i = 0; i < pts.size(); i++) { r[0][i] = pts.get(i)[0]; r[1][i] = pts.get(i)[1]; }
        return r;
    }

    /** ROUTE reply (get_my_path_map, get_reload_path_map, get_my_map_point): fills the route arrays. */
    static void route_fill(String cmd) {
        int[][] path = grid_list(get_xml(cmd, "path"));
        // A route needs at least two points. Otherwise the <info> text is shown and the old route
        // stays.
        if (path == null || path[0].length < 2) {
            if (get_xml(cmd, "info").length() > 0) show_message(get_xml(cmd, "info"));
            return;
        }
        // n points make n - 1 segments: three points give (p0,p1) and (p1,p2).
        int n = path[0].length - 1;
        path_x1 = new int[n]; path_y1 = new int[n]; path_x2 = new int[n]; path_y2 = new int[n];
        for (int i = 0; i < n; i++) {
            path_x1[i] = path[0][i]; path_y1[i] = path[1][i]; path_x2[i] = path[0][i + 1]; path_y2[i] = path[1][i + 1];
        }
        int[][] high = grid_list(get_xml(cmd, "high"));
        // The old highlight is cleared first, so a reply without one does not keep it.
        high_x1 = null; high_y1 = null; high_x2 = null; high_y2 = null;
        if (high != null && high[0].length >= 2) {
            int m = high[0].length - 1;
            high_x1 = new int[m]; high_y1 = new int[m]; high_x2 = new int[m]; high_y2 = new int[m];
            for (int i = 0; i < m; i++) {
                high_x1[i] = high[0][i]; high_y1[i] = high[1][i]; high_x2[i] = high[0][i + 1]; high_y2[i] = high[1][i + 1];
            }
        }
        int[][] points = grid_list(get_xml(cmd, "points"));
        points_x = points == null ? null : points[0];
        points_y = points == null ? null : points[1];
        // The cars drawn on the old map belong to the previous view and are dropped.
        cars_x = null; cars_y = null; cars_name = null; cars_status = null;
        send_cmd_map_google("map_path_reload");
        // The Google map is told to reload, and the old map is redrawn at once if it is active.
        if (map.active) repaint_map();
    }

    /** The old map's title and route button after a route reply, as map.java sets them when it opens. */
    static void map_labels() {
        try {
            if (!map.active) return;
            map.map_title.setText(my_lang == 0 ? "Поиск" : "Пошук");
            // The button text changes only when a route now exists.
            if (path_x1 != null) map.b_test2.setText(my_lang == 0 ? "Очистить" : "Очистити");
        } catch (Exception e) {
        }
    }

    /** Grid point -> pixel of the old map: pan map_x/map_y, zoom map_scale, turned by gps_direction. */
    static float[] map_pixel(int gx, int gy, int cx, int cy) {
        // The grid offset from the centre is panned, scaled and moved to the screen centre: gx -
        // cx = 100 with map_x 0, scale 2 and width 1080 gives 740. map.get_x and map.get_y then
        // turn it by -gps_direction.
        int sx = Math.round((gx - cx + map_x) * map_scale) + screen_width / 2;
        int sy = Math.round((gy - cy + map_y) * map_scale) + screen_height / 2;
        return new float[]{map.get_x(sx, sy, -gps_direction), map.get_y(sx, sy, -gps_direction)};
    }

    static void map_lines(int[] x1, int[] y1, int[] x2, int[] y2, int cx, int cy, Paint paint) {
        // A null array draws nothing. The four arrays are equally long, as route_fill makes them.
        if (x1 == null) return;
        for (int i = 0; i < x1.length; i++) {
            float[] a = map_pixel(x1[i], y1[i], cx, cy);
            float[] b = map_pixel(x2[i], y2[i], cx, cy);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
    }

    /** Draws the old map (map.java) into bitmap/canvas and shows ob in map.mapview; centred on the car or the route. */
    public static void repaint_map() {
        try {
            if (!map_open_old || canvas == null || bitmap == null) return;
            canvas.drawColor(Theme_Day ? theme_fon_color_day : theme_fon_color_night);
            int cx = 0, cy = 0;
            // The centre is the car when its position is known, else the route start, else the
            // first point, else the grid origin.
            if (lat_pos > 0 && lon_pos > 0) {
                map_google.gps_to_xy(lat_pos, lon_pos);
                cx = map_google.find_x;
                cy = map_google.find_y;
            } else if (path_x1 != null && path_x1.length > 0) {
                cx = path_x1[0];
                cy = path_y1[0];
            } else if (points_x != null && points_x.length > 0) {
                cx = points_x[0];
                cy = points_y[0];
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The route is drawn wide and dark, and the highlight narrower and brighter on top of
            // it.
            paint.setStrokeWidth(10);
            paint.setColor(Color.rgb(158, 1, 158));
            map_lines(path_x1, path_y1, path_x2, path_y2, cx, cy, paint);
            paint.setStrokeWidth(6);
            paint.setColor(Color.rgb(255, 1, 255));
            map_lines(high_x1, high_y1, high_x2, high_y2, cx, cy, paint);
            if (points_x != null) {
                for (int i = 0; i < points_x.length; i++) {
                    int last = points_x.length - 1;
                    // The first point is green, the last red and the others blue. A single point
                    // is green, because i == 0 is tested first.
                    paint.setColor(i == 0 ? Color.rgb(0, 160, 0) : i == last ? Color.RED : Color.BLUE);
                    float[] p = map_pixel(points_x[i], points_y[i], cx, cy);
                    canvas.drawCircle(p[0], p[1], 12, paint);
                }
            }
            if (lat_pos > 0 && lon_pos > 0) {
                paint.setColor(Theme_Day ? Color.BLACK : Color.WHITE);
                // The car is drawn at the centre, so it stays in the middle while the map moves.
                float[] p = map_pixel(cx, cy, cx, cy);
                canvas.drawCircle(p[0], p[1], 14, paint);
            }
            if (map.mapview != null) {
                // ob is set again and invalidated, so the view shows the new pixels.
                map.mapview.setImageDrawable(ob);
                map.mapview.invalidate();
            }
        } catch (Exception e) {
        }
    }

    // ==== driver profile and money ====
    // profile, money, shifts, fuel
    public static String pay_list_xml = "";
    public static String pay_xml = "";
    /**
     * Reset to 0 by each set_pay_now reply that carries a pay system, before Pay opens.
     */
    public static int pay_status = 0;
    public static String bt_car = "";
    public static String bt_summa = "";
    public static String email_period_xml = "";
    public static String my_email = "";
    public static String my_city_list = "";
    public static List<String> p_car_params_name_list = new ArrayList<String>();
    public static List<Boolean> p_car_params_check_list = new ArrayList<Boolean>();
    public static String cars_smena_xml = "";
    public static String fuel_list_xml = "";
    /**
     * Set by menu_click to 2 or 3 before my_clone opens.
     */
    public static int clone_id = 2;

    public static void save_param_my_email(String email) {
        // Only the preference is written; my_email in memory is read from it in profile_reply when
        // it is empty.
        save_str("my_email", email);
    }
    /** Replies of the profile, money, shift, fuel and help screens; true when the line was one of them. */
    static boolean profile_reply(String cmd) {
        // Each reply is stored where its screen reads it. The screen opens only when it is not
        // already shown.
        if (cmd.indexOf("get_car_profile") == 0) {
            car_profile_xml = get_xml(cmd, "car_profile_xml");
            if (!car_profile.active) start_screen(new Intent(main_context, car_profile.class));
            return true;
        }
        if (cmd.indexOf("get_pay_now") == 0) {
            pay_list_xml = cmd;
            if (!bank_add.active) start_screen(new Intent(main_context, bank_add.class));
            return true;
        }
        if (cmd.indexOf("set_pay_now") == 0) {
            // A reply without <pay_system> is only a notice; Pay opens only with a payment to
            // show.
            if (get_xml(cmd, "pay_system").length() == 0) {
                show_message(get_xml(cmd, "info"));
                return true;
            }
            pay_xml = cmd;
            pay_status = 0;
            if (!Pay.active) start_screen(new Intent(main_context, Pay.class));
            return true;
        }
        if (cmd.indexOf("get_my_card_transfer") == 0) {
            if (!balans_card.active) start_screen(new Intent(main_context, balans_card.class).putExtra("info", cmd));
            return true;
        }
        if (cmd.indexOf("_get_rating_now_") == 0) {
            if (!rating.active) start_screen(new Intent(main_context, rating.class).putExtra("list", get_xml(cmd, "list")));
            return true;
        }
        if (cmd.indexOf("_get_car_stat_") == 0) {
            email_period_xml = cmd;
            // The saved e-mail is read only while the static is empty.
            if (my_email.length() == 0) my_email = settings.getString("my_email", "");
            if (!stat.active) start_screen(new Intent(main_context, stat.class));
            return true;
        }
        if (cmd.indexOf("_get_car_change_city_") == 0) {
            my_city_list = cmd;
            if (!my_city.active) start_screen(new Intent(main_context, my_city.class));
            return true;
        }
        if (cmd.indexOf("_get_car_params_") == 0) {
            p_car_params_name_list.clear();
            p_car_params_check_list.clear();
            // The reply counts its parameters: param_count 2 gives names p1 and p2, and flags c1
            // and c2 that are true when they start with "1".
            int count = parse_int(get_xml(cmd, "param_count"));
            for (int i = 1; i <= count; i++) {
                p_car_params_name_list.add(get_xml(cmd, "p" + i));
                p_car_params_check_list.add(get_xml(cmd, "c" + i).indexOf("1") == 0);
            }
            if (!car_params.active) start_screen(new Intent(main_context, car_params.class));
            return true;
        }
        if (cmd.indexOf("get_bonus_list") == 0) {
            if (!bonus.active) start_screen(new Intent(main_context, bonus.class).putExtra("bonus_list", get_xml(cmd, "list")));
            return true;
        }
        if (cmd.indexOf("get_referal_list") == 0) {
            if (!referal.active) start_screen(new Intent(main_context, referal.class).putExtra("list", get_xml(cmd, "list")));
            return true;
        }
        if (cmd.indexOf("get_cars_smena") == 0) {
            cars_smena_xml = cmd;
            if (!car_smena.active) start_screen(new Intent(main_context, car_smena.class));
            return true;
        }
        if (cmd.indexOf("cars_smena_add") == 0) {
            // A confirmed shift replaces the stored list and tells an open car_smena to reload; a
            // refusal only shows its text.
            if (get_xml(cmd, "status").equals("yes")) {
                cars_smena_xml = cmd;
                post_screen(car_smena.main_handler, car_smena.active, "reload");
            } else {
                show_message(get_xml(cmd, "info"));
            }
            return true;
        }
        if (cmd.indexOf("get_fuel_info") == 0) {
            // A line with a <cmd> tag goes to my_fuel; one without is the fuel list, which
            // fuel_select shows.
            if (get_xml(cmd, "cmd").length() > 0) {
                my_fuel.send_cmd(cmd);
            } else {
                fuel_list_xml = cmd;
                if (!fuel_select.active) start_screen(new Intent(main_context, fuel_select.class));
            }
            return true;
        }
        if (cmd.indexOf("get_fuel_qrcode") == 0) {
            my_fuel.send_cmd(cmd);
            return true;
        }
        if (cmd.indexOf("get_qrcode_car") == 0 || cmd.indexOf("get_qrcode_client") == 0) {
            // Type 2 marks the car's own code and type 1 the client's.
            int type = cmd.indexOf("get_qrcode_car") == 0 ? 2 : 1;
            if (!car_qrcode.active) start_screen(new Intent(main_context, car_qrcode.class)
                    .putExtra("qrcode", get_xml(cmd, "qrcode")).putExtra("type", type));
            return true;
        }
        return false;
    }

    // ==== admin screens ====
    public static boolean user_lock = false;
    public static String new_car = "";
    public static List<String> p_car_params_name_list_new = new ArrayList<String>();
    public static List<Boolean> p_car_params_check_list_new = new ArrayList<Boolean>();
    /**
     * The a_* lists are parallel: index i of each holds one alarm. fill_alarms replaces them
     * together.
     */
    public static List<String> a_id_list = new ArrayList<String>();
    public static List<String> a_name_list = new ArrayList<String>();
    public static List<Boolean> a_status_list = new ArrayList<Boolean>();
    public static List<Boolean> a_hide_list = new ArrayList<Boolean>();
    public static List<String> a_firma_list = new ArrayList<String>();
    public static List<String> a_text_list = new ArrayList<String>();
    public static List<String> a_data_list = new ArrayList<String>();
    public static int a_id_active = -1;
    public static String a_firms = "";
    public static List<String> p_autodoplata_id_list = new ArrayList<String>();
    public static List<String> p_autodoplata_name_list = new ArrayList<String>();
    public static List<Boolean> p_autodoplata_check_list = new ArrayList<Boolean>();

    static List<Boolean> flags(String joined) {
        List<Boolean> out = new ArrayList<Boolean>();
        // The limit -1 keeps trailing empty fields, so positions stay aligned: "1~~0~~" gives
        // true, false, false.
        for (String f : joined.split("~~", -1)) out.add(f.equals("1"));
        return out;
    }

    static List<String> items(String joined) {
        List<String> out = new ArrayList<String>();
        // Same split as flags, keeping trailing empty items.
        for (String f : joined.split("~~", -1)) out.add(f);
        return out;
    }

    /** The alarm lists from a get_root_alarm / set_root_alarm reply. */
    static void fill_alarms(String cmd) {
        String ids = get_xml(cmd, "a_id");
        // Empty ids give empty lists whatever the other tags hold. Splitting "" would give one
        // empty item.
        a_id_list = ids.length() == 0 ? new ArrayList<String>() : items(ids);
        int n = a_id_list.size();
        // New lists replace the old ones, so a screen still holding an old list keeps its old
        // content.
        a_data_list = n == 0 ? new ArrayList<String>() : items(get_xml(cmd, "a_data"));
        a_name_list = n == 0 ? new ArrayList<String>() : items(get_xml(cmd, "a_name"));
        a_status_list = n == 0 ? new ArrayList<Boolean>() : flags(get_xml(cmd, "a_status"));
        a_hide_list = n == 0 ? new ArrayList<Boolean>() : flags(get_xml(cmd, "a_hide"));
        a_firma_list = n == 0 ? new ArrayList<String>() : items(get_xml(cmd, "a_firma"));
        a_text_list = n == 0 ? new ArrayList<String>() : items(get_xml(cmd, "a_text"));
        a_firms = get_xml(cmd, "a_firms");
    }

    /** Replies to the admin screens' commands. */
    static boolean root_reply(String cmd) {
        if (cmd.indexOf("get_root_users") == 0 || cmd.indexOf("get_root_cars") == 0 || cmd.indexOf("get_root_clients") == 0) {
            // The list goes to the first active screen in this order. When none is active, the
            // reply is dropped.
            if (root_balans.active) show_list(cmd, root_balans.b_user);
            else if (root_call.active) show_list(cmd, root_call.c_user);
            else if (root_lock.active) show_list(cmd, root_lock.l_user);
            else if (root_message.active) show_list(cmd, root_message.m_user);
            return true;
        }
        if (cmd.indexOf("get_root_car_info") == 0) {
            if (root_car.active) show_list(cmd, root_car.d_user);
            return true;
        }
        if (cmd.indexOf("get_root_client_info") == 0) {
            if (root_clients.active) show_list(cmd, root_clients.rc_user);
            return true;
        }
        if (cmd.indexOf("get_root_phone") == 0) {
            // The number is written straight into root_call's field while it is active.
            if (root_call.active) root_call.c_mobil.setText(get_xml(cmd, "mobil"));
            return true;
        }
        if (cmd.indexOf("send_root_new_car") == 0) {
            new_car = cmd;
            start_screen(root_new_car.class);
            return true;
        }
        if (cmd.indexOf("_get_new_car_params_") == 0) {
            // New lists replace the old ones. As with car parameters, a flag is true when its
            // value starts with "1".
            p_car_params_name_list_new = new ArrayList<String>();
            p_car_params_check_list_new = new ArrayList<Boolean>();
            int count = parse_int(get_xml(cmd, "param_count"));
            for (int i = 1; i <= count; i++) {
                p_car_params_name_list_new.add(get_xml(cmd, "p" + i));
                p_car_params_check_list_new.add(get_xml(cmd, "c" + i).startsWith("1"));
            }
            start_screen(car_params_new.class);
            return true;
        }
        if (cmd.indexOf("set_root_rating") == 0) {
            post_screen(root_rating.main_handler, root_rating.active, cmd);
            return true;
        }
        if (cmd.indexOf("set_root_alarm") == 0) {
            fill_alarms(cmd);
            // delete mode rebuilds its own list and stays
            post_screen(activity_root_alarms.main_handler, activity_root_alarms.active
                    && activity_root_alarms.alarms_list.getAdapter() != activity_root_alarms.delete_adapter, "reload");
            return true;
        }
        if (cmd.indexOf("get_root_alarm") == 0) {
            // The lists are filled before the screen starts, so it reads them in its onCreate.
            fill_alarms(cmd);
            if (!activity_root_alarms.active) start_screen(activity_root_alarms.class);
            return true;
        }
        if (cmd.indexOf("get_root_doplata") == 0) {
            // The whole reply goes to the screen as its "info" extra.
            start_screen(root_doplata.class, "info", cmd);
            return true;
        }
        if (cmd.indexOf("get_root_autodoplata") == 0) {
            start_screen(root_autodoplata.class, "xml", cmd);
            return true;
        }
        return false;
    }

}
