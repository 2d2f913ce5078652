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
    public static void save_param_login(String login, String pass) { save_str("my_login", login); save_str("my_pass", pass); }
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
        if (connection != null && connection.isAlive()) return;
        connection = new Thread("taxi-connection") {
            public void run() {
                int attempt = 0;
                while (!recovery_cancel) {
                    String ip = attempt % 2 == 0 || server_ip2.length() == 0 ? server_ip1 : server_ip2;
                    if (ip.length() == 0) ip = server_ip2;
                    attempt++;
                    if (my_login.length() == 0 || ip.length() == 0) {
                        sleep_ms(1000);
                        continue;
                    }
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
                    if (!recovery_cancel) sleep_ms(attempt % 2 == 1 ? 500 : 5000);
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
            return;
        }
        if (cmd.indexOf("transfer_firma_id") == 0) {
            send_udp(cmd, Net.main_handler);
            return;
        }
        // issue 3 replies

        // issue 4 replies

        // issue 5 replies

        // issue 6 replies

        // issue 7 replies

        // issue 8 replies

        // issue 9 replies
        if (cmd.indexOf("get_my_path_map") == 0 || cmd.indexOf("get_reload_path_map") == 0 || cmd.indexOf("get_my_map_point") == 0) {
            route_fill(cmd);
            return;
        }
        if (cmd.indexOf("get_cars_city") == 0) {
            my_cars_city = cmd;
            my_cars_city_info = get_xml(cmd, "cars_info");
            my_cars_city_class = get_xml(cmd, "cars_class");
            if (City.main_handler != null && City.active) City.main_handler.sendMessage(City.main_handler.obtainMessage(1, cmd));
            return;
        }
        if (cmd.indexOf("_get_car_info_") == 0) {
            if (City.main_handler != null && City.active) City.main_handler.sendMessage(City.main_handler.obtainMessage(1, cmd));
            return;
        }
        if (cmd.indexOf("_get_car_map_info_") == 0) {
            if (map_google.active) send_cmd_map_google(cmd);
            return;
        }
        if (cmd.indexOf("get_cars_view") == 0) {
            my_cars = cmd.substring(13);
            if (map_google.active) send_cmd_map_google("get_cars_view");
            return;
        }
        if (cmd.indexOf("get_sota_view") == 0) {
            my_sota = cmd;
            if (map_google.active) send_cmd_map_google("get_sota_view");
            return;
        }
        if (cmd.indexOf("get_my_path_nav") == 0) {
            map_select_path = cmd;
            if (map_select.main_handler != null && map_select.active) map_select.main_handler.sendMessage(map_select.main_handler.obtainMessage(1, "get_my_path_nav"));
            return;
        }
        if (cmd.indexOf("get_gps_address") == 0) {
            if (address.active) address_list(address.address_street, cmd);
            return;
        }
        if (cmd.indexOf("get_gps_house") == 0) {
            if (address.active) address_list(address.address_house, cmd);
            return;
        }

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
        add_menu("m05", "Авто в городе", "Авто в місті", Theme_Day ? R.drawable.b_cars_info_day : R.drawable.b_cars_info);
        add_menu("m06", "Карта", "Карта", Theme_Day ? R.drawable.b_map_32_day : R.drawable.b_map_32);
        add_menu("m07", "Навигатор", "Навігатор", Theme_Day ? R.drawable.b_navigator_day : R.drawable.b_navigator);
        load_settings_map(); // the map switches: this runs at every start, after load_settings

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
            if (key.equals("m05")) startActivity(new Intent(this, City.class));
            if (key.equals("m06")) startActivity(new Intent(this, map_old_active ? map.class : map_google.class));
            if (key.equals("m07")) {
                map_select_path = "";
                startActivity(new Intent(this, map_select.class));
            }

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

    // ==== issue 4 members ====

    // ==== issue 5 members ====

    // ==== issue 6 members ====

    // ==== issue 7 members ====

    // ==== issue 8 members ====

    // ==== issue 9 members ====
    // ---- route and map state (protocol.md B2, C2) ----
    public static int[] path_x1, path_y1, path_x2, path_y2;
    public static int[] high_x1, high_y1, high_x2, high_y2;
    public static int[] points_x, points_y;
    public static int[] cars_x, cars_y;
    public static String[] cars_name;
    public static int[] cars_status;
    public static android.graphics.Bitmap bitmap;
    public static android.graphics.Canvas canvas;
    public static android.graphics.drawable.BitmapDrawable ob;
    public static int screen_width = 0;
    public static int screen_height = 0;
    public static int map_x = 0;
    public static int map_y = 0;
    public static float map_scale = 1;
    public static int help_count = 0;
    public static boolean map_open_old = false;
    public static boolean map_open_google = false;
    public static boolean map_open_active = false;
    public static boolean map_city_active = false;
    public static boolean map_old_active = false;
    public static boolean map_3d_active = false;
    public static boolean map_sota_active = false;
    public static boolean map_cars_active = false;
    public static boolean map_clients_active = false;
    public static boolean map_cars_city_active = false;
    public static boolean map_clients_city_active = false;
    public static boolean map_zoom_active = false;
    public static int map_theme = 0;
    public static String map_select_id = "";
    public static String map_select_name = "";
    public static boolean map_select_active = false;
    public static String map_select_path = "";
    public static boolean zakaz_map_restore = true;
    public static String my_cars = "";
    public static String my_sota = "";
    public static String my_cars_city = "";
    public static String my_cars_city_info = "";
    public static String my_cars_city_class = "";
    public static boolean address_street_lock = false;
    // declared here to compile the map screens; GPS (issue 8) and orders (issue 5) fill them
    public static double lat_pos = 0;
    public static double lon_pos = 0;
    public static double gps_speed = 0;
    public static int gps_direction = 0;
    public static int gps_zakaz_status = 0;
    public static java.util.Vector<String> free_id_list = new java.util.Vector<String>();
    public static java.util.Vector<Double> free_sum_list = new java.util.Vector<Double>();
    public static java.util.Vector<Double> free_x_list = new java.util.Vector<Double>();
    public static java.util.Vector<Double> free_y_list = new java.util.Vector<Double>();
    public static java.util.Vector<String> free_zakaz_list = new java.util.Vector<String>();
    public static String main_free_id = "";
    public static String main_lock_id = "";
    public static int main_reserv_type = 0;

    public static void save_param_map_3d(int on) { save_int("map_3d", on); }
    public static void save_param_map_sota(int on) { save_int("map_sota", on); }
    public static void save_param_map_cars(int on) { save_int("map_cars", on); }
    public static void save_param_map_clients(int on) { save_int("map_clients", on); }
    public static void save_param_map_cars_city(int on) { save_int("map_cars_city", on); }
    public static void save_param_map_clients_city(int on) { save_int("map_clients_city", on); }
    public static void save_param_map_select(int on) { save_int("map_select", on); }
    public static void save_param_map_select_id(String pkg) { save_str("map_select_id", pkg); }
    public static void save_param_map_select_name(String label) { save_str("map_select_name", label); }
    public static void save_param_zakaz_map_restore(int on) { save_int("zakaz_map_restore", on); }

    /** Reads the map switches and the chosen navigator saved by the screens above. */
    public static void load_settings_map() {
        map_old_active = settings.getInt("map_old", 0) == 1;
        map_3d_active = settings.getInt("map_3d", 0) == 1;
        map_sota_active = settings.getInt("map_sota", 0) == 1;
        map_cars_active = settings.getInt("map_cars", 0) == 1;
        map_clients_active = settings.getInt("map_clients", 1) == 1;
        map_cars_city_active = settings.getInt("map_cars_city", 1) == 1;
        map_clients_city_active = settings.getInt("map_clients_city", 1) == 1;
        map_select_active = settings.getInt("map_select", 0) == 1;
        map_select_id = settings.getString("map_select_id", "");
        map_select_name = settings.getString("map_select_name", "");
        zakaz_map_restore = settings.getInt("zakaz_map_restore", 1) == 1;
    }

    /** Grid of map_google.gps_to_xy (zoom 17) -> longitude. */
    public static double x_to_lon(double x, double y) {
        return map_google.xy_to_gps(x, y)[0];
    }

    /** Grid of map_google.gps_to_xy (zoom 17) -> latitude. */
    public static double y_to_lat(double x, double y) {
        return map_google.xy_to_gps(x, y)[1];
    }

    /** Posts a text to the Google map screen, if it exists. */
    public static void send_cmd_map_google(String cmd) {
        try {
            if (map_google.main_handler != null) map_google.main_handler.sendMessage(map_google.main_handler.obtainMessage(1, cmd));
        } catch (Exception e) {
        }
    }

    /** A GPS fix for the Google map (protocol.md C2); the GPS part calls it on every fix. */
    public static void map_gps_fix(double lat, double lon) {
        if (map_google.active) send_cmd_map_google("<status>complete</status><lat>" + lat + "</lat><lon>" + lon + "</lon>");
    }

    /** "lat,lon;lat,lon;..." -> {xs, ys} on the zoom-17 grid; null when empty. */
    static int[][] grid_list(String list) {
        ArrayList<int[]> pts = new ArrayList<int[]>();
        for (String p : list.split(";")) {
            String[] ll = p.split(",");
            if (ll.length != 2) continue;
            try {
                map_google.gps_to_xy(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
                pts.add(new int[]{map_google.find_x, map_google.find_y});
            } catch (Exception e) {
            }
        }
        if (pts.size() == 0) return null;
        int[][] r = new int[2][pts.size()];
        for (int i = 0; i < pts.size(); i++) { r[0][i] = pts.get(i)[0]; r[1][i] = pts.get(i)[1]; }
        return r;
    }

    /** ROUTE reply (get_my_path_map, get_reload_path_map, get_my_map_point): fills the route arrays. */
    static void route_fill(String cmd) {
        int[][] path = grid_list(get_xml(cmd, "path"));
        if (path == null || path[0].length < 2) {
            if (get_xml(cmd, "info").length() > 0) show_message(get_xml(cmd, "info"));
            return;
        }
        int n = path[0].length - 1;
        path_x1 = new int[n]; path_y1 = new int[n]; path_x2 = new int[n]; path_y2 = new int[n];
        for (int i = 0; i < n; i++) {
            path_x1[i] = path[0][i]; path_y1[i] = path[1][i]; path_x2[i] = path[0][i + 1]; path_y2[i] = path[1][i + 1];
        }
        int[][] high = grid_list(get_xml(cmd, "high"));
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
        cars_x = null; cars_y = null; cars_name = null; cars_status = null;
        send_cmd_map_google("map_path_reload");
        if (map.active) repaint_map();
    }

    /** LIST reply into an address field (protocol.md A3). */
    static void address_list(android.widget.AutoCompleteTextView v, String cmd) {
        try {
            ArrayList<String> items = new ArrayList<String>();
            for (String s : get_xml(cmd, "list").split("~")) if (s.length() > 0) items.add(s);
            address_street_lock = true;
            v.setAdapter(new android.widget.ArrayAdapter<String>(v.getContext(), theme_list_color_now, items));
            v.showDropDown();
        } catch (Exception e) {
        }
        address_street_lock = false;
    }

    /** Grid point -> pixel of the old map: pan map_x/map_y, zoom map_scale, turned by gps_direction. */
    static float[] map_pixel(int gx, int gy, int cx, int cy) {
        int sx = Math.round((gx - cx + map_x) * map_scale) + screen_width / 2;
        int sy = Math.round((gy - cy + map_y) * map_scale) + screen_height / 2;
        return new float[]{map.get_x(sx, sy, -gps_direction), map.get_y(sx, sy, -gps_direction)};
    }

    static void map_lines(int[] x1, int[] y1, int[] x2, int[] y2, int cx, int cy, android.graphics.Paint paint) {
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
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setAntiAlias(true);
            paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            paint.setStrokeWidth(10);
            paint.setColor(android.graphics.Color.rgb(158, 1, 158));
            map_lines(path_x1, path_y1, path_x2, path_y2, cx, cy, paint);
            paint.setStrokeWidth(6);
            paint.setColor(android.graphics.Color.rgb(255, 1, 255));
            map_lines(high_x1, high_y1, high_x2, high_y2, cx, cy, paint);
            if (points_x != null) {
                for (int i = 0; i < points_x.length; i++) {
                    int last = points_x.length - 1;
                    paint.setColor(i == 0 ? android.graphics.Color.rgb(0, 160, 0) : i == last ? android.graphics.Color.RED : android.graphics.Color.BLUE);
                    float[] p = map_pixel(points_x[i], points_y[i], cx, cy);
                    canvas.drawCircle(p[0], p[1], 12, paint);
                }
            }
            if (lat_pos > 0 && lon_pos > 0) {
                paint.setColor(Theme_Day ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
                float[] p = map_pixel(cx, cy, cx, cy);
                canvas.drawCircle(p[0], p[1], 14, paint);
            }
            if (map.mapview != null) {
                map.mapview.setImageDrawable(ob);
                map.mapview.invalidate();
            }
        } catch (Exception e) {
        }
    }


    // ==== issue 10 members ====

    // ==== issue 11 members ====

}
