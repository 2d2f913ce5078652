package sss.taxi.car;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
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
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The launcher: holds the app's shared state (settings, theme, texts, menu), shows the main menu and
 * routes what the servers send to the screens.
 */
public class Main extends Activity {

    public static boolean active = false;
    public static Context main_context;

    // ---- theme & display ----
    public static boolean Theme_Day = true;
    public static int font_size = 2;
    public static boolean font_bold = false;
    public static int screen_type = 0;
    public static int my_lang = 1;
    public static boolean main_theme_auto = false;
    public static int main_theme_time_from = 0;
    public static int main_theme_time_to = 0;
    public static int theme_fon_color_day = 0xFFF5F5F5;
    public static int theme_fon_color_night = 0xFF202020;
    public static int theme_text_color_day = 0xFF252525;
    public static int theme_text_color_night = 0xFFF5F5F5;
    public static int theme_hint_color_day = 0xFF8A8A8A;
    public static int theme_hint_color_night = 0xFF8A8A8A;
    public static int theme_row_color_day = 0xFFE0E0E0;
    public static int theme_row_color_night = 0xFF353535;
    public static boolean table_color_active = true;
    public static int theme_list_color_now = R.layout.list_item_day;
    public static int theme_checklist_color_now = R.layout.check_item_day;

    // ---- settings & identity ----
    public static SharedPreferences settings;
    public static String my_login = "";
    public static String my_pass = "";
    public static String my_imei_new = "";
    public static String my_version = "1.0";
    public static String my_firma_id = "";
    public static String my_firma_name = "";
    public static String server_ip1 = "";
    public static String server_ip2 = "";
    public static String my_server = "";

    // ---- messages & taxi server connection (protocol.md A1, E) ----
    public static Handler main_handler;
    public static Message main_message;
    public static int server_port = 6666;
    public static volatile boolean connected = false;
    public static volatile boolean recovery_cancel = false;
    static Thread connection;
    static Socket socket;
    static final LinkedBlockingQueue<String> send_queue = new LinkedBlockingQueue<String>();

    // ---- what the login reply gives (protocol.md E3) ----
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
        main_context = ctx.getApplicationContext();
        settings = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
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
        if (my_imei_new.length() == 0) {
            my_imei_new = Long.toString(System.currentTimeMillis(), 36);
            settings.edit().putString("my_imei_new", my_imei_new).commit();
        }
        set_theme_day();
    }

    /** Day palette inside the automatic window [from, to), else the day palette unless the window is set. */
    public static void set_theme_day() {
        if (main_theme_auto && main_theme_time_from != main_theme_time_to) {
            Calendar c = Calendar.getInstance();
            int now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
            if (main_theme_time_from < main_theme_time_to) Theme_Day = now >= main_theme_time_from && now < main_theme_time_to;
            else Theme_Day = now >= main_theme_time_from || now < main_theme_time_to;
        } else {
            Theme_Day = true;
        }
        theme_list_color_now = Theme_Day ? R.layout.list_item_day : R.layout.list_item;
        theme_checklist_color_now = Theme_Day ? R.layout.check_item_day : R.layout.check_item;
    }

    // ---- settings setters ----
    static void save_int(String key, int value) {
        settings.edit().putInt(key, value).commit();
    }

    static void save_str(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    public static void save_font_size(int size) { save_int("font_size", size); font_size = size; }
    public static void save_font_bold(int bold) { save_int("font_bold", bold); font_bold = bold == 1; }
    public static void save_param_login(String login, String pass) { save_str("my_login", login); save_str("my_pass", pass); login_refused = false; }
    public static void save_param_ip(String ip1, String ip2) { save_str("my_ip1", ip1); save_str("my_ip2", ip2); }
    public static void save_param_my_firma(String id, String name) { save_str("my_firma_id", id); save_str("my_firma_name", name); }

    // ---- text helpers ----
    public static void show_message(String text) {
        try {
            Toast.makeText(main_context, text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    public static String get_xml(String xml, String tag) {
        try {
            int from = xml.indexOf("<" + tag + ">");
            if (from == -1) return "";
            from += tag.length() + 2;
            int to = xml.indexOf("</" + tag + ">", from);
            if (to == -1) return "";
            return xml.substring(from, to);
        } catch (Exception e) {
            return "";
        }
    }

    public static String get_line(String list, int i) {
        try {
            return list.split("\\|")[i];
        } catch (Exception e) {
            return "";
        }
    }

    public static int get_line_count(String list) {
        int count = 0;
        for (int i = 0; i < list.length(); i++) if (list.charAt(i) == '|') count++;
        return count;
    }

    public static String correct_str(String s) {
        return s.replace("\r", " ").replace("\n", " ").replace("\t", " ");
    }

    public static String correct_zakaz(String s) {
        String green = Theme_Day ? "#2e7d32" : "#81c784";
        String red = Theme_Day ? "#c62828" : "#ef9a9a";
        return s.replace("<b1>", "<b>").replace("<b2>", "</b>")
                .replace("<r1>", "<font color='" + red + "'>").replace("<r2>", "</font>")
                .replace("<g1>", "<font color='" + green + "'>").replace("<g2>", "</font>");
    }

    public static int timetoint(String hhmmss) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return (int) (f.parse(hhmmss).getTime() / 1000);
        } catch (Exception e) {
            throw new IllegalArgumentException(hhmmss);
        }
    }

    public static String inttotime2(int sec) {
        return String.format("%02d:%02d", sec / 3600, (sec % 3600) / 60);
    }

    public static String time_convert(int from, int to, String days) {
        String[] ru = {"Пн.", "Вт.", "Ср.", "Чт.", "Пт.", "Сб.", "Вс."};
        String[] ua = {"Пн.", "Вт.", "Ср.", "Чт.", "Пт.", "Сб.", "Нд."};
        String out = inttotime2(from) + "-" + inttotime2(to) + " ";
        for (String d : days.split("~")) {
            try {
                int n = Integer.parseInt(d.trim());
                if (n >= 1 && n <= 7) out += (my_lang == 0 ? ru : ua)[n - 1];
            } catch (Exception e) {
            }
        }
        return out.trim();
    }

    // ---- registration server (UDP) ----
    public static String pack_str(String plain) {
        return plain;
    }

    public static String unpack_str(String packed) {
        return packed;
    }

    public static void send_cmd_main(String cmd) {
        try {
            main_message = main_handler.obtainMessage(1, cmd);
            main_handler.sendMessage(main_message);
        } catch (Exception e) {
        }
    }

    /** Sends one request to the registration server and posts its answer to the given handler. */
    static void send_udp(final String text, final Handler to) {
        new Thread() {
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setSoTimeout(7000);
                    byte[] data = pack_str(text).getBytes(Charset.forName("Cp1251"));
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(my_server), 6666));
                    byte[] buf = new byte[65000];
                    DatagramPacket answer = new DatagramPacket(buf, buf.length);
                    socket.receive(answer);
                    String read = unpack_str(new String(buf, 0, answer.getLength(), Charset.forName("Cp1251")));
                    if (to != null) to.sendMessage(to.obtainMessage(1, read));
                } catch (Exception e) {
                } finally {
                    if (socket != null) socket.close();
                }
            }
        }.start();
    }

    /** Queues one command for the taxi server; the writer thread sends it once the login is accepted. */
    public static void send_cmd(String cmd) {
        send_queue.add(cmd.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", ""));
    }

    static void post_main(String line) {
        try {
            main_handler.sendMessage(main_handler.obtainMessage(1, line));
        } catch (Exception e) {
        }
    }

    /** Starts the connection thread once: connect, log in, read lines, reconnect when the line drops. */
    public static synchronized void connect_start() {
        if (connection != null && connection.isAlive()) {
            // a new start (Main, MyService) retries now instead of waiting out the pause between attempts
            if (!connected) connection.interrupt();
            return;
        }
        connection = new Thread("taxi-connection") {
            public void run() {
                int attempt = 0;
                while (!recovery_cancel) {
                    String ip = attempt % 2 == 0 || server_ip2.length() == 0 ? server_ip1 : server_ip2;
                    if (ip.length() == 0) ip = server_ip2;
                    attempt++;
                    if (my_login.length() == 0 || ip.length() == 0 || login_refused) {
                        sleep_ms(1000);
                        continue;
                    }
                    progress_post(ip);
                    final Socket s = new Socket();
                    try {
                        s.connect(new InetSocketAddress(ip, server_port), 5000);
                        socket = s;
                        final OutputStream out = s.getOutputStream();
                        write_line(out, "car_login|<login>" + my_login + "</login><pass>" + my_pass + "</pass><imei>"
                                + my_imei_new + "</imei><version>" + my_version + "</version>");
                        Thread writer = new Thread("taxi-writer") {
                            public void run() {
                                try {
                                    while (!s.isClosed()) {
                                        if (!connected) { sleep_ms(50); continue; }
                                        String cmd = send_queue.poll(200, TimeUnit.MILLISECONDS);
                                        if (cmd != null) write_line(out, cmd);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        };
                        writer.start();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "Cp1251"));
                        for (String line; (line = in.readLine()) != null; ) post_main(line);
                    } catch (Exception e) {
                    }
                    connected = false;
                    try { s.close(); } catch (Exception e) { }
                    if (s.isConnected()) attempt = 0; // a session ended: step 1 again, server_ip1 first (E5)
                    if (!recovery_cancel) sleep_ms(attempt % 2 == 1 || attempt == 0 ? 500 : 5000);
                }
            }
        };
        connection.start();
    }

    /** Drops the connection; the connection thread then reconnects unless recovery_cancel is set. */
    public static void disconnect() {
        try { socket.close(); } catch (Exception e) { }
    }

    static void write_line(OutputStream out, String line) throws java.io.IOException {
        synchronized (out) {
            out.write((line + "\r\n").getBytes("Cp1251"));
            out.flush();
        }
    }

    static void sleep_ms(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    /** Fills the fields the accepted login carries (protocol.md E3). */
    static void login_yes(String cmd) {
        my_car = get_xml(cmd, "my_car");
        my_account = get_xml(cmd, "my_account");
        my_firma_name = get_xml(cmd, "my_firma_name");
        my_firma = my_firma_name;
        car_profile_xml = get_xml(cmd, "car_profile_xml");
        p_city_list = get_xml(cmd, "p_city_list").split("~");
        f_summa = get_xml(cmd, "f_summa");
        f_km = get_xml(cmd, "f_km");
        f_podacha = get_xml(cmd, "f_podacha");
        f_count = get_xml(cmd, "f_count");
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
        try {
            main_title.setText("RegSat [ " + my_firma_name + " ]");
        } catch (Exception e) {
        }
        connected = true;
    }

    /** Every line from the servers and every local post arrives here. */
    public static void dispatch(String cmd) {
        if (cmd.indexOf("car_login") == 0) {
            if (get_xml(cmd, "status").equals("yes")) login_yes(cmd);
            login_reply(cmd);
            return;
        }
        if (cmd.indexOf("transfer_firma_id") == 0) {
            send_udp(cmd, Net.main_handler);
            return;
        }
        // issue 3 replies
        if (cmd.indexOf("_progress_") == 0) {
            progress_show(get_xml(cmd, "info"));
            return;
        }
        if (cmd.indexOf("car_park_entry") == 0) {
            try {
                if (Park.main_handler != null) Park.main_handler.sendMessage(Park.main_handler.obtainMessage(1, cmd));
            } catch (Exception e) {
            }
            return;
        }
        if (cmd.indexOf("unlock") == 0) {
            try {
                if (lock.main_handler != null && lock.active) lock.main_handler.sendMessage(lock.main_handler.obtainMessage(1, "close"));
            } catch (Exception e) {
            }
            // a login answered with lock left the session waiting: log in again now
            if (!connected) disconnect();
            return;
        }
        if (cmd.indexOf("lock") == 0) {
            if (!lock.active) start_screen(new Intent(main_context, lock.class).putExtra("info", get_xml(cmd, "info")));
            return;
        }
        if (cmd.indexOf("novosti") == 0) {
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
            start_screen(new Intent(main_context, message.class).putExtra("msg_title", "")
                    .putExtra("msg_text", get_xml(cmd, "info")).putExtra("msg_answer", true));
            return;
        }

        // issue 4 replies

        // issue 5 replies

        // issue 6 replies

        // issue 7 replies

        // issue 8 replies

        // issue 9 replies

        // issue 10 replies

        // issue 11 replies

    }

    // ---- main menu (protocol.md A4, D2) ----
    static void add_menu(String key, String ru, String ua, int ico) {
        cmd_list.add(key);
        name_list.add(my_lang == 0 ? ru : ua);
        ico_list.add(ico);
    }

    public static void load_my_menu_list() {
        cmd_list.clear();
        name_list.clear();
        ico_list.clear();
        add_menu("m29", "Связь", "Зв'язок", Theme_Day ? R.drawable.b_setting_map_day : R.drawable.b_setting_map);
        add_menu("m30", "Позывной", "Позивний", Theme_Day ? R.drawable.b_user_day : R.drawable.b_user);
        // issue 3 menu items

        // issue 4 menu items

        // issue 5 menu items

        // issue 6 menu items

        // issue 7 menu items

        // issue 8 menu items

        // issue 9 menu items

        // issue 10 menu items

        // issue 11 menu items

        my_menu_list.clear();
        String saved = settings.getString("my_menu_list", "");
        if (saved.length() == 0) {
            for (int i = 1; i <= 31; i++) my_menu_list.add(String.format("m%02d", i));
        } else {
            for (int i = 0; ; i++) {
                String key = get_xml(saved, "i" + i);
                if (key.length() == 0) break;
                my_menu_list.add(key);
            }
        }
    }

    public static void save_my_menu_list_xml() {
        String xml = "";
        for (int i = 0; i < my_menu_list.size(); i++) xml += "<i" + i + ">" + my_menu_list.get(i) + "</i" + i + ">";
        save_str("my_menu_list", xml);
    }

    /** A tap on a menu item opens its screen or sends its command. */
    public void menu_click(String key) {
        try {
            if (key.equals("m29")) startActivity(new Intent(this, Net.class));
            if (key.equals("m30")) startActivity(new Intent(this, Login.class));
            // issue 3 menu taps

            // issue 4 menu taps

            // issue 5 menu taps

            // issue 6 menu taps

            // issue 7 menu taps

            // issue 8 menu taps

            // issue 9 menu taps

            // issue 10 menu taps

            // issue 11 menu taps

        } catch (Exception e) {
        }
    }

    public void show_menu() {
        try {
            menu_now.clear();
            ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < my_menu_list.size(); i++) {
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
            main_list.setAdapter(new SimpleAdapter(getBaseContext(), rows, Theme_Day ? R.layout.row_layout_day : R.layout.row_layout, sfrm, sto));
        } catch (Exception e) {
        }
    }

    public void load_lang() {
        try {
            if (main_title.getText().toString().length() == 0 || main_title.getText().toString().indexOf("RegSat") == 0) {
                main_title.setText(my_firma_name.length() == 0 ? "RegSat-" + my_version : "RegSat [ " + my_firma_name + " ]");
            }
        } catch (Exception e) {
        }
    }

    public void apply_theme() {
        try {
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
        super.onCreate(savedInstanceState);
        load_settings(this);
        load_theme();
        setContentView(R.layout.activity_main);
        main_title = (TextView) findViewById(R.id.main_title);
        gps_title_diag = (TextView) findViewById(R.id.gps_title_diag);
        b_zakaz_title = (Button) findViewById(R.id.b_zakaz_title);
        b_center = (Button) findViewById(R.id.b_center);
        main_list = (ListView) findViewById(R.id.main_list);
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
                menu_click(menu_now.get(position));
            }
        });
        load_my_menu_list();
        connect_start();
        try { startService(new Intent(this, MyService.class)); } catch (Exception e) { }
        if (my_login.length() == 0) startActivity(new Intent(this, Login.class));
        if (server_ip1.length() == 0 && server_ip2.length() == 0) startActivity(new Intent(this, Net.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        set_theme_day();
        try {
            if (screen_type == 0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (screen_type == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (screen_type == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        load_lang();
        apply_theme();
        show_menu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    public void b_center_click(View v) {
    }

    public void b_action_click(View v) {
    }

    public void b_zakaz_title_click(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    // ==== issue 3 members ====
    public static boolean start_progress = false;
    /** The server refused the login: no new attempt until Login saves the credentials again. */
    public static volatile boolean login_refused = false;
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

    public static void save_param_park_checkbox(int on) { save_int("my_park_save_me", on); }

    /** Starts a screen from Main's (application) context. */
    static void start_screen(Intent i) {
        try {
            if (!(main_context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main_context.startActivity(i);
        } catch (Exception e) {
        }
    }

    static void progress_send(String xml) {
        try {
            if (Progress.progress_handler != null) Progress.progress_handler.sendMessage(Progress.progress_handler.obtainMessage(1, xml));
        } catch (Exception e) {
        }
    }

    /** Connection thread: tells Main's handler a connection attempt to ip begins. */
    static void progress_post(String ip) {
        post_main("_progress_<info>" + (my_lang == 0 ? "Подключение к " : "Підключення до ") + ip + "...</info>");
    }

    /** Opens Progress while not connected (unless it is open or cancelled) and adds text to its log. */
    static void progress_show(String text) {
        if (connected) return;
        final String xml = "<cmd>msg</cmd><info>" + text + "</info>";
        if (!start_progress && !recovery_cancel) {
            start_progress = true;
            start_screen(new Intent(main_context, Progress.class));
            // the new screen makes its handler in onCreate
            try {
                main_handler.postDelayed(new Runnable() {
                    public void run() {
                        if (Progress.active) progress_send(xml);
                    }
                }, 500);
            } catch (Exception e) {
            }
            return;
        }
        progress_send(xml);
    }

    /** What follows a login reply (protocol.md E3, E4): Progress, Park, refusal, lock. */
    static void login_reply(String cmd) {
        String status = get_xml(cmd, "status");
        String info = get_xml(cmd, "info");
        if (status.equals("yes")) {
            progress_send("<cmd>close</cmd>");
            if (park_work_lock) start_screen(new Intent(main_context, Park.class));
        }
        if (status.equals("no")) {
            login_refused = true;
            disconnect();
            if (info.length() > 0) {
                show_message(info);
                progress_send("<cmd>msg</cmd><info>" + info + "</info>");
            }
            start_screen(new Intent(main_context, Login.class));
        }
        if (status.equals("lock")) {
            if (!lock.active) start_screen(new Intent(main_context, lock.class).putExtra("info", info));
        }
    }

    // ==== issue 4 members ====

    // ==== issue 5 members ====

    // ==== issue 6 members ====

    // ==== issue 7 members ====

    // ==== issue 8 members ====

    // ==== issue 9 members ====

    // ==== issue 10 members ====

    // ==== issue 11 members ====

}
