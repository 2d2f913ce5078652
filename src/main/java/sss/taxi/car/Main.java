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
        if (zakaz_dispatch(cmd)) return;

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
        add_menu("m11", "Очередь", "Черга", Theme_Day ? R.drawable.b_sota_day : R.drawable.b_sota);
        add_menu("m14", "Мои заказы", "Мої замовлення", Theme_Day ? R.drawable.b_log_day : R.drawable.b_log);
        add_menu("m15", "Ожидание", "Очікування", Theme_Day ? R.drawable.b_exit_time_day : R.drawable.b_exit_time);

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
            if (key.equals("m11")) send_cmd("_sys_net_list_|13");
            if (key.equals("m14")) send_cmd("get_car_zakaz");
            if (key.equals("m15")) send_cmd("get_wait_list");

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
    // ==== issue 3 members ====

    // ==== issue 4 members ====

    // ==== issue 5 members ====
    // The current order (protocol.md C zakaz_info; status 0 none, 1 going, 2 at place, 3 with client, 8 done).
    public static int gps_zakaz_status = 0;
    public static String zakaz_info = "";
    public static String zakaz_id = "";
    public static double gps_oper_summa = 0;
    public static int zakaz_timer_count = 0;
    // The free orders (zakaz_add_map / zakaz_del_map), parallel vectors.
    public static java.util.Vector<String> free_id_list = new java.util.Vector<String>();
    public static java.util.Vector<Double> free_sum_list = new java.util.Vector<Double>();
    public static java.util.Vector<Double> free_x_list = new java.util.Vector<Double>();
    public static java.util.Vector<Double> free_y_list = new java.util.Vector<Double>();
    public static java.util.Vector<String> free_zakaz_list = new java.util.Vector<String>();
    public static String main_free_id = "";
    public static String main_lock_id = "";
    public static String main_pred_id = "";
    public static int main_reserv_type = 0;
    /** The last reserv offer (push line), "" when none is open: b_zakaz_title reopens it. */
    public static String reserv_now = "";
    // Order settings (prefs of tuning_confirm / tuning_other / map_list).
    public static boolean zakaz_bery_confirm = true;
    public static boolean zakaz_close_confirm = true;
    public static boolean zakaz_otkaz_confirm = true;
    public static boolean zakaz_place_confirm = false;
    public static boolean zakaz_client_confirm = false;
    public static boolean zakaz_map_restore = true;
    public static boolean my_zakaz_rating_off = false;

    public static void load_zakaz_settings() {
        try {
            zakaz_bery_confirm = settings.getInt("zakaz_bery_confirm", 1) == 1;
            zakaz_close_confirm = settings.getInt("zakaz_close_confirm", 1) == 1;
            zakaz_otkaz_confirm = settings.getInt("zakaz_otkaz_confirm", 1) == 1;
            zakaz_place_confirm = settings.getInt("zakaz_place_confirm", 0) == 1;
            zakaz_client_confirm = settings.getInt("zakaz_client_confirm", 0) == 1;
            zakaz_map_restore = settings.getInt("zakaz_map_restore", 1) == 1;
            my_zakaz_rating_off = settings.getInt("my_zakaz_rating_off", 0) == 1;
        } catch (Exception e) {
        }
    }

    public static void save_param_my_zakaz_rating_off(int off) { save_int("my_zakaz_rating_off", off); my_zakaz_rating_off = off == 1; }

    /** Starts a screen from Main's static context. */
    static void zakaz_start(Intent i) {
        try {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main_context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /** Starts a screen of a group that may not be in this build yet (map, car_qrcode) by its name. */
    static Intent zakaz_intent(String screen) {
        return new Intent().setClassName(main_context, "sss.taxi.car." + screen);
    }

    /** Posts s to a screen's main_handler while it is open (City and map_google: by name, see zakaz_intent). */
    static void zakaz_post(String screen, String s) {
        try {
            Class<?> c = Class.forName("sss.taxi.car." + screen);
            Handler h = (Handler) c.getField("main_handler").get(null);
            if (h != null && c.getField("active").getBoolean(null)) h.sendMessage(h.obtainMessage(1, s));
        } catch (Throwable e) {
        }
    }

    static void zakaz_post(Handler h, boolean open, String s) {
        try {
            if (h != null && open) h.sendMessage(h.obtainMessage(1, s));
        } catch (Exception e) {
        }
    }

    /** An order-style notice: the message screen with the text. */
    public static void show_message_zakaz(String text) {
        zakaz_start(new Intent(main_context, message.class).putExtra("msg_title", my_lang == 0 ? "Заказ" : "Замовлення")
                .putExtra("msg_text", text).putExtra("msg_answer", false));
    }

    /**
     * The order sound (kind 1: an order for this driver, new_zakaz_sound; kind 2: a new free order,
     * new_free_zakaz_sound). Tones 1..30; 31 (vibration) and 32 (silent) play nothing here.
     */
    public static void zakaz_sound(int kind) {
        try {
            int id = kind == 1 ? settings.getInt("new_zakaz_sound", 1) : settings.getInt("new_free_zakaz_sound", 1);
            if (id < 1 || id > 30) return;
            int res = main_context.getResources().getIdentifier((kind == 1 ? "new_zakaz" : "free_zakaz") + id, "raw", main_context.getPackageName());
            player_stop();
            main_player = android.media.MediaPlayer.create(main_context, res);
            main_player.setVolume(media_volume_level, media_volume_level);
            main_player.start();
        } catch (Exception e) {
        }
    }

    /** The banner over the menu: the order's state and its first line. */
    static void zakaz_title_show(String text) {
        try {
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
        if (gps_zakaz_status == 1 && zakaz_timer_count > 0) {
            t += String.format(" %d:%02d", zakaz_timer_count / 60, zakaz_timer_count % 60);
        }
        zakaz_title_show(t + ": " + zakaz_first_line(zakaz_info));
    }

    /** Counts the arrival time down once a second while the driver is going to the client. */
    static final Runnable zakaz_timer_tick = new Runnable() {
        public void run() {
            if (gps_zakaz_status != 1) return;
            if (zakaz_timer_count > 0) {
                zakaz_timer_count--;
                zakaz_title_refresh();
            }
            try {
                main_handler.postDelayed(this, 1000);
            } catch (Exception e) {
            }
        }
    };

    static String zakaz_first_line(String h) {
        int br = h.indexOf("<br>");
        String s = br == -1 ? h : h.substring(0, br);
        try {
            return android.text.Html.fromHtml(correct_zakaz(s)).toString();
        } catch (Exception e) {
            return s;
        }
    }

    static String zakaz_status_name(int n) {
        String[] ru = {"", "Еду к клиенту", "На месте", "С клиентом"};
        String[] ua = {"", "Їду до клієнта", "На місці", "З клієнтом"};
        if (n < 1 || n > 3) return "";
        return my_lang == 0 ? ru[n] : ua[n];
    }

    /** Push zakaz_info: the driver's current order changed. */
    static void zakaz_info_set(String cmd) {
        load_zakaz_settings();
        String z = get_xml(cmd, "z_id");
        int n = 0;
        try { n = Integer.parseInt(get_xml(cmd, "status")); } catch (Exception e) { }
        gps_zakaz_status = n;
        zakaz_info = get_xml(cmd, "info");
        try { gps_oper_summa = Double.parseDouble(get_xml(cmd, "summa")); } catch (Exception e) { gps_oper_summa = 0; }
        if (n == 0 || n == 8) {
            zakaz_id = "";
            zakaz_info = "";
            gps_oper_summa = 0;
            zakaz_title_hide();
            if (n == 8 && !my_zakaz_rating_off) {
                zakaz_start(new Intent(main_context, car_otzuv.class).putExtra("z_id", z).putExtra("zakaz_close", true));
            }
            return;
        }
        boolean is_new = n == 1 && !z.equals(zakaz_id);
        zakaz_id = z;
        zakaz_title_refresh();
        if (is_new) {
            zakaz_timer_count = 0;
            try {
                main_handler.removeCallbacks(zakaz_timer_tick);
                main_handler.postDelayed(zakaz_timer_tick, 1000);
            } catch (Exception e) {
            }
            zakaz_sound(1);
            if (zakaz_map_restore) {
                zakaz_start(zakaz_intent(settings.getInt("map_old", 0) == 1 ? "map" : "map_google"));
            }
        }
    }

    /** Push zakaz_add_map: a free order is new or changed. */
    static void zakaz_add_map(String cmd) {
        String z = get_xml(cmd, "z_id");
        if (z.length() == 0) return;
        double sum = 0, x = 0, y = 0;
        try { sum = Double.parseDouble(get_xml(cmd, "summa")); } catch (Exception e) { }
        try { x = Double.parseDouble(get_xml(cmd, "x")); } catch (Exception e) { }
        try { y = Double.parseDouble(get_xml(cmd, "y")); } catch (Exception e) { }
        int i = free_id_list.indexOf(z);
        if (i == -1) {
            free_id_list.add(z);
            free_sum_list.add(sum);
            free_x_list.add(x);
            free_y_list.add(y);
            free_zakaz_list.add(get_xml(cmd, "info"));
            if (connected) zakaz_sound(2);
        } else {
            free_sum_list.set(i, sum);
            free_x_list.set(i, x);
            free_y_list.set(i, y);
            free_zakaz_list.set(i, get_xml(cmd, "info"));
        }
        String s = "zakaz_add_map<z_id>" + z + "</z_id><summa>" + get_xml(cmd, "summa") + "</summa><x>"
                + get_xml(cmd, "x") + "</x><y>" + get_xml(cmd, "y") + "</y>";
        zakaz_post("City", s);
        zakaz_post("map_google", s);
    }

    /** Push zakaz_del_map: a free order is gone (taken or withdrawn). */
    static void zakaz_del_map(String cmd) {
        int i = free_id_list.indexOf(get_xml(cmd, "z_id"));
        if (i != -1) {
            free_id_list.remove(i);
            free_sum_list.remove(i);
            free_x_list.remove(i);
            free_y_list.remove(i);
            free_zakaz_list.remove(i);
        }
        zakaz_post("City", cmd);
        zakaz_post("map_google", cmd);
    }

    /** Commands whose reply is only an optional <info>T</info> notice (protocol.md A3 ACK). */
    static final String[] zakaz_ack_list = {"set_free_zakaz", "set_reserv_lock_zakaz", "set_reserv_pred_zakaz",
            "car_zakaz_otkaz", "car_zakaz_cancel", "car_zakaz_client_cancel", "car_zakaz_reserv", "car_zakaz_last",
            "callback_me", "get_car_callback", "wait_me", "new_ars_client", "car_connect_client", "car_zakaz_alarm",
            "call_zakaz_mobil", "car_help", "set_car_client_blacklist", "_sys_net_id_query_", "_sys_net_zakaz_query_",
            "set_wait_use", "set_predoplata_buy"};

    /** Commands whose reply opens the message screen (protocol.md A3 MSG). */
    static final String[] zakaz_msg_list = {"get_car_client_otzuv", "get_zakaz_protocol", "get_wait_log",
            "get_predoplata_log", "_get_car_tarifs_"};

    /** The replies and pushes of the orders part; true when cmd was one of them. */
    static boolean zakaz_dispatch(String cmd) {
        if (cmd.indexOf("zakaz_info") == 0) { zakaz_info_set(cmd); return true; }
        if (cmd.indexOf("zakaz_add_map") == 0) { zakaz_add_map(cmd); return true; }
        if (cmd.indexOf("zakaz_del_map") == 0) { zakaz_del_map(cmd); return true; }
        if (cmd.indexOf("car_times") == 0) {
            if (!car_times.active) zakaz_start(new Intent(main_context, car_times.class).putExtra("car_times_list", cmd));
            return true;
        }
        if (cmd.indexOf("reserv_manual") == 0) {
            try { main_reserv_type = Integer.parseInt(get_xml(cmd, "type")); } catch (Exception e) { main_reserv_type = 0; }
            if (main_reserv_type == 0) main_lock_id = get_xml(cmd, "z_id");
            if (main_reserv_type == 1) main_pred_id = get_xml(cmd, "z_id");
            zakaz_start(new Intent(main_context, reserv_manual.class).putExtra("reserv", cmd));
            return true;
        }
        if (cmd.indexOf("reserv_close") == 0) {
            reserv_now = "";
            zakaz_post(reserv.main_handler, reserv.active, "close");
            zakaz_post(reserv_manual.main_handler, reserv_manual.active, "close");
            player_stop();
            zakaz_title_hide();
            return true;
        }
        if (cmd.indexOf("reserv") == 0) {
            load_zakaz_settings();
            reserv_now = cmd;
            zakaz_title_show(my_lang == 0 ? "Бронирование заказа" : "Бронювання замовлення");
            zakaz_sound(1);
            if (!reserv.active) zakaz_start(new Intent(main_context, reserv.class).putExtra("reserv", cmd));
            return true;
        }
        if (cmd.indexOf("_sys_net_list_") == 0) {
            zakaz_start(new Intent(main_context, Query.class).putExtra("query_list", cmd));
            return true;
        }
        if (cmd.indexOf("get_car_zakaz") == 0) {
            zakaz_start(new Intent(main_context, car_zakaz.class).putExtra("xml", cmd));
            return true;
        }
        if (cmd.indexOf("get_wait_list") == 0) {
            zakaz_start(new Intent(main_context, wait.class).putExtra("wait_list", cmd));
            return true;
        }
        if (cmd.indexOf("get_predoplata_list") == 0) {
            zakaz_start(new Intent(main_context, predoplata.class).putExtra("predoplata_list", get_xml(cmd, "list")));
            return true;
        }
        if (cmd.indexOf("get_qrcode_client") == 0) {
            zakaz_start(zakaz_intent("car_qrcode").putExtra("qrcode", get_xml(cmd, "qrcode")).putExtra("type", 1));
            return true;
        }
        for (String name : zakaz_msg_list) {
            if (cmd.indexOf(name) == 0) {
                zakaz_start(new Intent(main_context, message.class).putExtra("msg_title", get_xml(cmd, "title"))
                        .putExtra("msg_text", get_xml(cmd, "info")).putExtra("msg_answer", false));
                return true;
            }
        }
        for (String name : zakaz_ack_list) {
            if (cmd.indexOf(name) == 0) {
                String t = get_xml(cmd, "info");
                if (t.length() > 0) show_message(t);
                return true;
            }
        }
        return false;
    }

    /** Main's order buttons: the next step of the current order, each behind its confirm setting. */
    void zakaz_step_show() {
        load_zakaz_settings();
        final int n = gps_zakaz_status;
        if (n < 1 || n > 3) {
            if (reserv_now.length() > 0 && !reserv.active) zakaz_start(new Intent(main_context, reserv.class).putExtra("reserv", reserv_now));
            return;
        }
        String[] ru = {"", "На месте", "Встретился", "Выполнил"};
        String[] ua = {"", "На місці", "Зустрівся", "Виконав"};
        final String[] cmds = {"", "set_zakaz_place", "set_zakaz_client", "set_zakaz_close"};
        final boolean[] confirm = {false, zakaz_place_confirm, zakaz_client_confirm, zakaz_close_confirm};
        final String step = my_lang == 0 ? ru[n] : ua[n];
        try {
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this, Theme_Day ? android.app.AlertDialog.THEME_HOLO_LIGHT : android.app.AlertDialog.THEME_HOLO_DARK);
            b.setTitle(zakaz_status_name(n));
            b.setMessage(android.text.Html.fromHtml(correct_zakaz(zakaz_info)));
            b.setPositiveButton(step, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface d, int w) {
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
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this, Theme_Day ? android.app.AlertDialog.THEME_HOLO_LIGHT : android.app.AlertDialog.THEME_HOLO_DARK);
            b.setMessage(step + (my_lang == 0 ? ": вы уверены?" : ": ви впевнені?"));
            b.setPositiveButton(my_lang == 0 ? "Да" : "Так", new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface d, int w) {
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
        if (gps_zakaz_status == 0 || gps_zakaz_status == 8) {
            show_message(my_lang == 0 ? "Нет активного заказа" : "Немає активного замовлення");
            return;
        }
        try {
            startActivity(new Intent(this, zakaz_action.class));
        } catch (Exception e) {
        }
    }

    // -- the order-actions catalogue (protocol.md A4, D3); issue 4 (tuning_action) has the same: keep one at merge.
    public static List<String> action_cmd_list = new ArrayList<String>();
    public static List<String> action_name_list = new ArrayList<String>();
    public static List<Integer> action_ico_list = new ArrayList<Integer>();
    public static List<String> my_action_list = new ArrayList<String>();

    static void add_action(String key, String ru, String ua, int ico_day, int ico) {
        action_cmd_list.add(key);
        action_name_list.add(my_lang == 0 ? ru : ua);
        action_ico_list.add(Theme_Day ? ico_day : ico);
    }

    /** Rebuilds the catalogue in the current language; the driver's list is read once (unsaved edits stay). */
    public static void load_my_action_list() {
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
        if (my_action_list.size() > 0) return;
        String saved = settings.getString("my_action_list", "");
        if (saved.length() == 0) {
            for (int i = 1; i <= 21; i++) my_action_list.add(String.format("a%02d", i));
        } else {
            for (int i = 0; ; i++) {
                String key = get_xml(saved, "i" + i);
                if (key.length() == 0) break;
                my_action_list.add(key);
            }
        }
    }

    public static void save_my_action_list_xml() {
        String xml = "";
        for (int i = 0; i < my_action_list.size(); i++) xml += "<i" + i + ">" + my_action_list.get(i) + "</i" + i + ">";
        save_str("my_action_list", xml);
    }

    // -- members of other issues that zakaz_action (and tuning, which it opens) need to compile;
    //    issue 4 (sound, settings) and the taximeter issue own them: keep theirs at merge.
    public static android.media.MediaPlayer main_player;
    public static android.media.AudioManager audioManager;
    public static float media_volume_level = 1f;
    public static int prog_volume_level = 100;
    public static int device_volume_level = 0;
    public static java.util.Vector<String> play_list = new java.util.Vector<String>();
    public static boolean play_main = true, play_welcome = true, play_zakaz = true, play_query = true;
    public static boolean play_client = true, play_summa = true, play_vibrate = true;
    public static int play_new_zakaz_id = 1, play_new_free_zakaz_id = 1, play_new_pred_id = 1;
    public static int play_sota_zakaz_id = 25, play_sota_free_zakaz_id = 25, play_sota_pred_id = 25;
    public static int setting_type = 1, setting_sound = 1, setting_volume = 1;
    public static boolean new_status_confirm_active = true;
    public static boolean my_zakaz_sound_off = false, my_busy_sound_off = false, my_satel_control = true;
    public static boolean my_otkaz_filter = true, new_zakaz_top = false, new_partner_zakaz_down = false;
    public static boolean show_zakaz_class_all = false, map_old_active = false;
    public static boolean map_select_active = false;
    public static String map_select_id = "", map_select_name = "";
    public static boolean gps_on = false, gps_play_always = false, prostoy_on = false, prostoy_stop = false;
    public static double gps_summa = 0, gps_oper_summa_prostoy = 0, lat_pos = 0, lon_pos = 0;

    public static void play_list_add(String sound) { play_list.add(sound); }
    public static void set_summa_play(double sum) { play_list.add("summa|" + sum); }

    public static void player_stop() {
        try {
            if (main_player != null) {
                main_player.stop();
                main_player.release();
            }
        } catch (Exception e) {
        }
        main_player = null;
    }

    public static void save_screen_type(int type) { save_int("screen_type", type); screen_type = type; }
    public static void save_param_my_lang(int lang) { save_int("my_lang", lang); my_lang = lang; }
    public static void save_param_theme_time_auto(int on) { save_int("theme_time_auto", on); }
    public static void save_param_theme_time_from(int sec) { save_int("theme_time_from", sec); }
    public static void save_param_theme_time_to(int sec) { save_int("theme_time_to", sec); }
    public static void save_param_play_welcome(int on) { save_int("play_welcome", on); }
    public static void save_param_play_zakaz(int on) { save_int("play_zakaz", on); }
    public static void save_param_play_main(int on) { save_int("play_main", on); }
    public static void save_param_play_query(int on) { save_int("play_query", on); }
    public static void save_param_play_client(int on) { save_int("play_client", on); }
    public static void save_param_play_summa(int on) { save_int("play_summa", on); }
    public static void save_param_play_vibrate(int on) { save_int("play_vibrate", on); }
    public static void save_param_new_zakaz_sound(int id) { save_int("new_zakaz_sound", id); }
    public static void save_param_new_free_zakaz_sound(int id) { save_int("new_free_zakaz_sound", id); }
    public static void save_param_new_pred_sound(int id) { save_int("new_pred_sound", id); }
    public static void save_param_sota_zakaz_sound(int id) { save_int("sota_zakaz_sound", id); }
    public static void save_param_sota_free_zakaz_sound(int id) { save_int("sota_free_zakaz_sound", id); }
    public static void save_param_sota_pred_sound(int id) { save_int("sota_pred_sound", id); }
    public static void save_param_prog_volume_level(int percent) { save_int("prog_volume_level", percent); }
    public static void save_param_device_volume_level(int percent) { save_int("device_volume_level", percent); }
    public static void save_param_zakaz_bery_confirm(int on) { save_int("zakaz_bery_confirm", on); }
    public static void save_param_zakaz_close_confirm(int on) { save_int("zakaz_close_confirm", on); }
    public static void save_param_zakaz_otkaz_confirm(int on) { save_int("zakaz_otkaz_confirm", on); }
    public static void save_param_zakaz_place_confirm(int on) { save_int("zakaz_place_confirm", on); }
    public static void save_param_zakaz_client_confirm(int on) { save_int("zakaz_client_confirm", on); }
    public static void save_param_new_status_confirm(int on) { save_int("new_status_confirm", on); }
    public static void save_param_my_zakaz_sound_off(int off) { save_int("my_zakaz_sound_off", off); }
    public static void save_param_my_busy_sound_off(int off) { save_int("my_busy_sound_off", off); }
    public static void save_param_my_satel_control(int on) { save_int("my_satel_control", on); }
    public static void save_param_my_otkaz_filter(int on) { save_int("my_otkaz_filter", on); }
    public static void save_param_new_zakaz_top(int on) { save_int("new_zakaz_top", on); }
    public static void save_param_new_partner_zakaz_down(int on) { save_int("new_partner_zakaz_down", on); }
    public static void save_param_show_zakaz_class_all(int on) { save_int("show_zakaz_class_all", on); }
    public static void save_param_map_old(int on) { save_int("map_old", on); }
    public static void save_param_zakaz_map_restore(int on) { save_int("zakaz_map_restore", on); }
    public static void save_param_map_select(int on) { save_int("map_select", on); }
    public static void save_param_map_select_id(String pkg) { save_str("map_select_id", pkg); }
    public static void save_param_map_select_name(String label) { save_str("map_select_name", label); }


    // ==== issue 6 members ====

    // ==== issue 7 members ====

    // ==== issue 8 members ====

    // ==== issue 9 members ====

    // ==== issue 10 members ====

    // ==== issue 11 members ====

}
