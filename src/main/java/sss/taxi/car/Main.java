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
        if (cmd.indexOf("start_taksometr") == 0) {
            taksometr_start(cmd);
            return;
        }
        if (cmd.indexOf("get_my_gps_address") == 0) {
            if (my_gps.active) gps_list(cmd, my_gps.address_street);
            return;
        }
        if (cmd.indexOf("get_my_gps_house") == 0) {
            if (my_gps.active) gps_list(cmd, my_gps.address_house);
            return;
        }
        if (cmd.indexOf("get_my_gps_point") == 0) {
            if (get_xml(cmd, "info").length() > 0) show_message(get_xml(cmd, "info"));
            return;
        }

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
        add_menu("m08", "Таксометр", "Таксометр", Theme_Day ? R.drawable.t_summa2_day : R.drawable.t_summa2);
        add_menu("m09", "Настройки таксометра", "Налаштування таксометра", Theme_Day ? R.drawable.t_setting_day : R.drawable.t_setting);
        add_menu("m13", "Где я", "Де я", Theme_Day ? R.drawable.b_search_day : R.drawable.b_search);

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
            if (key.equals("m08")) startActivity(new Intent(this, gps.class));
            if (key.equals("m09")) startActivity(new Intent(this, gps_setting.class));
            if (key.equals("m13")) startActivity(new Intent(this, my_gps.class).putExtra("p_city", p_city_list));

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
        if (my_login.length() == 0) startActivity(new Intent(this, Login.class));
        if (server_ip1.length() == 0 && server_ip2.length() == 0) startActivity(new Intent(this, Net.class));
        gps_start(this);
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
    // ---- position feed, permissions, mock fixes (protocol.md C2, D) ----
    public static double lat_pos = 0;
    public static double lon_pos = 0;
    /** km/h */
    public static double gps_speed = 0;
    public static int gps_direction = 0;
    public static boolean Permission_GPS = false;
    public static boolean Permission_GPS_Background = false;
    public static boolean Permission_Phone = false;
    public static boolean gps_fake_show = false;
    /** the last fix came from a mock provider */
    static boolean gps_fake_now = false;
    static android.location.LocationManager location_manager;
    static android.location.LocationListener location_listener;
    static android.app.Application gps_app;
    static android.location.Location gps_prev;

    // ---- taximeter (protocol.md B1 start_taksometr/stop_taksometr); distances in km, idle in minutes ----
    public static boolean gps_work = false;
    public static boolean gps_on = false;
    public static boolean gps_play_always = false;
    public static double gps_summa = 0;
    public static double gps_oper_summa = 0;
    public static double gps_oper_summa_prostoy = 0;
    public static double gps_prostoy = 0;
    public static double gps_prostoy_old = 0;
    public static double gps_prostoy_now = 0;
    public static double gps_km = 0;
    public static double gps_km_dal = 0;
    public static double gps_km_temp = 0;
    public static double gps_posadka = 0;
    public static double gps_podacha = 0;
    public static double gps_add_doplata = 0;
    /** percent */
    public static double gps_mul_doplata = 0;
    public static double gps_coef = 1;
    public static double gps_summa_min = 0;
    public static double gps_km_min = 0;
    public static double gps_prostoy_min = 0;
    public static double gps_km_one_summa = 0;
    public static double gps_km_dal_one_summa = 0;
    public static double gps_prostoy_one_summa = 0;
    /** the town circle of the server's tariff: farther than gps_city_radius km from its centre is out of town */
    static double gps_city_lat = 0, gps_city_lon = 0, gps_city_radius = 0;
    /** the previous fix the meter counted from */
    static android.location.Location gps_meter_last;
    /** an idle part is being counted (set_prostoy_start_event sent) */
    static boolean prostoy_now_on = false;
    /** below this speed (km/h) the car stands and idle time runs */
    static final double gps_idle_speed = 3;
    public static boolean prostoy_on = false;
    public static boolean prostoy_stop = false;
    public static boolean my_gps_setting_active = false;
    public static double my_gps_setting_gps_summa_min = 0;
    public static double my_gps_setting_gps_km_min = 0;
    public static double my_gps_setting_gps_prostoy_min = 0;
    public static double my_gps_setting_gps_km_one_summa = 0;
    public static double my_gps_setting_gps_km_dal_one_summa = 0;
    public static double my_gps_setting_gps_prostoy_one_summa = 0;
    public static boolean gps_street_lock = false;
    public static String my_pos_address = "";

    // ---- members of other issues that these screens need to compile (issue 5: order status; issue 4: sounds) ----
    public static int gps_zakaz_status = 0;
    public static android.media.MediaPlayer main_player;
    public static float media_volume_level = 1.0f;
    public static java.util.Vector<String> play_list = new java.util.Vector<String>();
    public static boolean play_main = true;
    public static boolean play_summa = true;

    public static void play_list_add(String sound) {
        play_list.add(sound);
    }

    public static void set_summa_play(double sum) {
        play_list_add("summa_" + Math.round(sum));
    }

    static double parse_double(String s) {
        try {
            return Double.parseDouble(s.replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void save_my_gps_setting(int active, String summa_min, String km_min, String prostoy_min,
                                           String km_one_summa, String km_dal_one_summa, String prostoy_one_summa) {
        settings.edit().putInt("my_gps_setting_active", active)
                .putString("my_gps_setting_gps_summa_min", summa_min)
                .putString("my_gps_setting_gps_km_min", km_min)
                .putString("my_gps_setting_gps_prostoy_min", prostoy_min)
                .putString("my_gps_setting_gps_km_one_summa", km_one_summa)
                .putString("my_gps_setting_gps_km_dal_one_summa", km_dal_one_summa)
                .putString("my_gps_setting_gps_prostoy_one_summa", prostoy_one_summa).commit();
    }

    /** Called from Main.onCreate: the saved tariff, the permissions, the position feed, gps_background,
     *  and gps_control on every resume of Main while location is off (protocol.md D). */
    public static void gps_start(android.app.Activity a) {
        my_gps_setting_active = settings.getInt("my_gps_setting_active", 0) == 1;
        my_gps_setting_gps_summa_min = parse_double(settings.getString("my_gps_setting_gps_summa_min", ""));
        my_gps_setting_gps_km_min = parse_double(settings.getString("my_gps_setting_gps_km_min", ""));
        my_gps_setting_gps_prostoy_min = parse_double(settings.getString("my_gps_setting_gps_prostoy_min", ""));
        my_gps_setting_gps_km_one_summa = parse_double(settings.getString("my_gps_setting_gps_km_one_summa", ""));
        my_gps_setting_gps_km_dal_one_summa = parse_double(settings.getString("my_gps_setting_gps_km_dal_one_summa", ""));
        my_gps_setting_gps_prostoy_one_summa = parse_double(settings.getString("my_gps_setting_gps_prostoy_one_summa", ""));
        if (gps_app != a.getApplication()) {
            gps_app = a.getApplication();
            location_manager = null;
            location_listener = null;
            gps_app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(android.app.Activity r) {
                    if (!(r instanceof Main)) return;
                    gps_check(r);
                    if (!isGPS() && !gps_control.active) gps_open(gps_control.class);
                }
                public void onActivityCreated(android.app.Activity r, Bundle b) { }
                public void onActivityStarted(android.app.Activity r) { }
                public void onActivityPaused(android.app.Activity r) { }
                public void onActivityStopped(android.app.Activity r) { }
                public void onActivitySaveInstanceState(android.app.Activity r, Bundle b) { }
                public void onActivityDestroyed(android.app.Activity r) { }
            });
        }
        gps_check(a);
        if (!Permission_GPS_Background && !gps_background.active) gps_open(gps_background.class);
    }

    static boolean granted(Context c, String permission) {
        return c.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Reads the permissions and starts the position feed once fine location is granted. */
    static void gps_check(Context c) {
        Permission_GPS = granted(c, android.Manifest.permission.ACCESS_FINE_LOCATION);
        Permission_Phone = granted(c, android.Manifest.permission.CALL_PHONE);
        // below API 29 background location comes with the foreground one
        if (android.os.Build.VERSION.SDK_INT >= 29) Permission_GPS_Background = granted(c, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        else Permission_GPS_Background = true;
        try {
            if (location_manager == null) location_manager = (android.location.LocationManager) c.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (location_listener != null || !Permission_GPS) return;
            location_listener = new android.location.LocationListener() {
                public void onLocationChanged(android.location.Location loc) {
                    gps_fix(loc);
                }
                public void onProviderEnabled(String provider) {
                    if (isGPS()) post_screen(gps_control.main_handler, gps_control.active, "close");
                }
                public void onProviderDisabled(String provider) { }
                public void onStatusChanged(String provider, int status, Bundle extras) { }
            };
            location_manager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, location_listener, android.os.Looper.getMainLooper());
        } catch (Exception e) {
            location_listener = null;
        }
    }

    public static boolean isGPS() {
        try {
            if (location_manager == null) location_manager = (android.location.LocationManager) main_context.getSystemService(Context.LOCATION_SERVICE);
            return location_manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    static void gps_open(Class<?> screen) {
        try {
            main_context.startActivity(new Intent(main_context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }

    static void post_screen(Handler h, boolean active, String text) {
        try {
            if (h != null && active) h.sendMessage(h.obtainMessage(1, text));
        } catch (Exception e) {
        }
    }

    /** One fix of the position feed. Mock fixes open gps_fake and are not used. */
    static void gps_fix(android.location.Location loc) {
        if (loc.isFromMockProvider()) {
            gps_fake_now = true;
            if (!gps_fake_show) {
                gps_fake_show = true;
                gps_open(gps_fake.class);
            }
            return;
        }
        if (gps_fake_now) {
            gps_fake_now = false;
            post_screen(gps_fake.main_handler, gps_fake.active, "close");
        }
        if (isGPS()) post_screen(gps_control.main_handler, gps_control.active, "close");
        lat_pos = loc.getLatitude();
        lon_pos = loc.getLongitude();
        if (loc.hasSpeed()) gps_speed = loc.getSpeed() * 3.6;
        else if (gps_prev != null && loc.getTime() > gps_prev.getTime()) gps_speed = gps_prev.distanceTo(loc) / 1000.0 / ((loc.getTime() - gps_prev.getTime()) / 3600000.0);
        else gps_speed = 0;
        if (loc.hasBearing()) gps_direction = (int) loc.getBearing();
        gps_prev = loc;
        if (gps_work) taksometr_fix(loc);
    }

    /** The reply to start_taksometr: the tariff (the driver's own one when my_gps_setting_active), then the meter runs. */
    static void taksometr_start(String cmd) {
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
        gps_coef = get_xml(cmd, "coef").length() == 0 ? 1 : parse_double(get_xml(cmd, "coef"));
        gps_city_lat = parse_double(get_xml(cmd, "city_lat"));
        gps_city_lon = parse_double(get_xml(cmd, "city_lon"));
        gps_city_radius = parse_double(get_xml(cmd, "city_radius"));
        gps_meter_last = null;
        prostoy_now_on = false;
        gps_work = true;
        gps_on = true;
        if (play_main) play_list_add("play_taksometr_on");
        gps_summa_count();
        try {
            if (gps.active) gps.b_gps_start.setText("Стоп");
        } catch (Exception e) {
        }
        gps_show();
    }

    /** The meter's part of a fix: distance while moving (in or out of town), idle time while standing. */
    static void taksometr_fix(android.location.Location loc) {
        android.location.Location last = gps_meter_last;
        gps_meter_last = loc;
        if (last == null) {
            gps_show();
            return;
        }
        double minutes = Math.max(0, (loc.getTime() - last.getTime()) / 60000.0);
        if (gps_speed < gps_idle_speed) {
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
            prostoy_stop();
            float[] from_centre = new float[1];
            android.location.Location.distanceBetween(gps_city_lat, gps_city_lon, loc.getLatitude(), loc.getLongitude(), from_centre);
            if (gps_city_radius > 0 && from_centre[0] / 1000.0 > gps_city_radius) gps_km_dal += last.distanceTo(loc) / 1000.0;
            else gps_km += last.distanceTo(loc) / 1000.0;
        }
        gps_prostoy = gps_prostoy_old + gps_prostoy_now;
        gps_summa_count();
        gps_show();
    }

    /** Ends the idle part being counted (moving again, idle paused, or the meter stopped). */
    public static void prostoy_stop() {
        if (!prostoy_now_on) return;
        prostoy_now_on = false;
        gps_prostoy_old += gps_prostoy_now;
        gps_prostoy_now = 0;
        gps_prostoy = gps_prostoy_old;
        send_cmd("set_prostoy_stop_event");
    }

    /** The boarding sum includes gps_km_min km (town first) and gps_prostoy_min idle minutes; the rest is charged
     *  per km in and out of town and per idle minute; then the fees, the surcharge and the coefficient. */
    static void gps_summa_count() {
        double km_town = Math.max(0, gps_km - gps_km_min);
        double km_dal = Math.max(0, gps_km_dal - Math.max(0, gps_km_min - gps_km));
        gps_oper_summa_prostoy = Math.max(0, gps_prostoy - gps_prostoy_min) * gps_prostoy_one_summa;
        prostoy_on = gps_oper_summa_prostoy > 0;
        double s = gps_summa_min + km_town * gps_km_one_summa + km_dal * gps_km_dal_one_summa + gps_oper_summa_prostoy
                + gps_posadka + gps_podacha + gps_add_doplata;
        gps_summa = Math.round(s * gps_coef * (1 + gps_mul_doplata / 100) * 100) / 100.0;
    }

    /** The meter on the taximeter screen. */
    static void gps_show() {
        try {
            if (!gps.active || !gps_work) return;
            String f = my_lang == 0 ? "Скорость: %.0f км/ч\nПо городу: %.2f км\nЗа городом: %.2f км\nПростой: %.1f мин\nСумма: %.2f грн"
                    : "Швидкість: %.0f км/год\nПо місту: %.2f км\nЗа містом: %.2f км\nОчікування: %.1f хв\nСума: %.2f грн";
            gps.l_gps.setText(String.format(java.util.Locale.ROOT, f, gps_speed, gps_km, gps_km_dal, gps_prostoy, gps_summa));
            gps.b_gps_start.setText("Стоп");
        } catch (Exception e) {
        }
    }

    /** Stops the meter's tracking (gps "Стоп"); the screen resets the counters itself. */
    public static void gps_stop() {
        gps_work = false;
        gps_on = false;
        gps_meter_last = null;
        prostoy_on = false;
    }

    /** A LIST reply (protocol.md A3) into one of my_gps's address fields. */
    static void gps_list(String cmd, android.widget.AutoCompleteTextView v) {
        try {
            List<String> items = new ArrayList<String>();
            for (String i : get_xml(cmd, "list").split("~")) if (i.length() > 0) items.add(i);
            gps_street_lock = true;
            v.setAdapter(new android.widget.ArrayAdapter<String>(v.getContext(), theme_list_color_now, items));
            v.showDropDown();
        } catch (Exception e) {
        }
        gps_street_lock = false;
    }

    // ==== issue 9 members ====

    // ==== issue 10 members ====

    // ==== issue 11 members ====

}
