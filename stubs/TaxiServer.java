/*
 * Stand-in for the taxi dispatch server the app talks to; not the real server.
 * It keeps drivers, the firm and orders in memory, loaded from a small data file (stubs/taxi-data.txt,
 * UTF-8, lines "kind|field|field...", '#' starts a comment; the field lists are in that file's header),
 * and answers from that state and the request. Wire: TCP on 127.0.0.1, Cp1251 text, one message per
 * line ending "\r\n" both ways, one thread per client (protocol.md A1, E).
 *
 * Run:        java stubs/TaxiServer.java [port] [dataFile]    (default 6666, stubs/taxi-data.txt)
 *             then type operator commands on standard input ("help" lists them).
 * In-process: TaxiServer s = TaxiServer.start(0, "stubs/taxi-data.txt"); s.port(); ...; s.stop();
 *
 * Adding a command: write one method  String cmd_NAME(Session s, String line)  (NAME = the request's
 * text up to the first '|' or '<'); answer() finds it by name, so nothing else needs editing. Return
 * the reply line, or null for no reply; use s.later(line) for pushes that must follow the reply.
 * Put it in the section of protocol.md it belongs to (markers below). Operator commands work the same
 * way: String con_NAME(String[] a) where a = the console line split on spaces (a[0] = NAME).
 * Data kinds nobody parses yet are still kept: rows("kind") returns their fields.
 */
package stubs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaxiServer {
    public static final Charset CP1251 = Charset.forName("windows-1251");
    /** Call sign shown in {@link #received} for a session that has not logged in. */
    public static final String NO_CALL_SIGN = "-----";

    // ------------------------------------------------------------------ state

    public static class Driver {
        public String login, pass, c, fio, balance, rating, phone, card, car, car_class, city, account;
        public String park_id, park_pass, park_fio, lock_info, params, zakaz, commission, abonplata;
        public String predoplata, car_admin, admin_phone;
        public boolean lock, park_work_lock, home_active;
        /** dogovor and novosti were pushed to this driver in this server run. */
        public boolean greeted;
        public final List<Msg> messages = new ArrayList<>();
    }

    public static class Order {
        /** status: 0 free, 1 going to client, 2 at place, 3 with client, 8 finished, 9 cancelled. */
        public String z, lat, lon, summa, text, driver, points;
        public int status;
    }

    public static class Firm {
        public String name = "", call_mobil1 = "", call_mobil2 = "", call_mobil3 = "", clone_link2 = "";
        public String clone_link3 = "", client_android = "", client_iphone = "", car_android = "";
        public String car_iphone = "", city_list = "", f_summa = "", f_km = "", f_podacha = "", f_count = "";
        public String filter_lock = "0", prostoy_stop_lock = "0", class_list = "", dogovor = "", novosti = "";
    }

    public static class Msg {
        /** type: 0 from the dispatcher, 1 from the driver. */
        public int id, type;
        public String text;
        public boolean hidden;
    }

    public static class Session {
        public final Socket socket;
        public Driver driver;
        /** true after car_login answered yes. */
        public boolean logged;
        public String park_id = "";
        final List<String> later = new ArrayList<>();
        final TaxiServer server;
        private final Writer out;

        Session(TaxiServer server, Socket socket) throws IOException {
            this.server = server;
            this.socket = socket;
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), CP1251));
        }

        public String call_sign() {
            Driver d = driver;
            return d == null ? NO_CALL_SIGN : d.c;
        }

        /** Queues a line to send right after the reply of the command being answered. */
        public void later(String line) {
            later.add(line);
        }

        public synchronized void send(String line) {
            line = line.replace("\r", "").replace("\n", "<br>");
            try {
                out.write(line + "\r\n");
                out.flush();
                server.log(">> " + call_sign() + " " + line);
            } catch (IOException e) {
                server.log("!! " + call_sign() + " send failed: " + e.getMessage());
            }
        }
    }

    public final List<Driver> drivers = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public Firm firm = new Firm();
    /** Every data-file row by kind, including kinds this file does not parse yet. */
    public final Map<String, List<String[]>> tables = new LinkedHashMap<>();
    /** Questions sent with vopros: id -> text. */
    public final Map<String, String> questions = new ConcurrentHashMap<>();
    /** set_car_otvet answers: question id -> (call sign -> "yes"/"no"). */
    public final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();
    /** Every line received, as "C line" (C = the session's call sign, or NO_CALL_SIGN). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Print traffic to {@link #console_out} (set when run as a program). */
    public volatile boolean verbose;
    public PrintStream console_out = System.out;

    private final ServerSocket server_socket;
    private Thread accept_thread;
    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int next_id = 1;

    // ------------------------------------------------------------------ start / stop

    TaxiServer(int port, String data_file) throws IOException {
        load(data_file);
        server_socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), loaded from data_file. */
    public static TaxiServer start(int port, String data_file) throws IOException {
        final TaxiServer server = new TaxiServer(port, data_file);
        Thread t = new Thread(new Runnable() {
            public void run() {
                server.accept_loop();
            }
        }, "TaxiServer-accept");
        t.setDaemon(true);
        server.accept_thread = t;
        t.start();
        return server;
    }

    public int port() {
        return server_socket.getLocalPort();
    }

    /** Closes the listening socket (waits until the port no longer accepts) and every client. */
    public void stop() {
        try {
            server_socket.close();
            accept_thread.join(2000);
        } catch (Exception e) {
        }
        for (Session s : sessions) {
            try {
                s.socket.close();
            } catch (IOException e) {
            }
        }
    }

    void accept_loop() {
        while (!server_socket.isClosed()) {
            try {
                final Socket socket = server_socket.accept();
                final Session s = new Session(this, socket);
                sessions.add(s);
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "TaxiServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    void serve(Session s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.socket.getInputStream(), CP1251));
            String line;
            while ((line = in.readLine()) != null) {
                received.add(s.call_sign() + " " + line);
                log("<< " + s.call_sign() + " " + line);
                handle(s, line);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            sessions.remove(s);
            try {
                s.socket.close();
            } catch (IOException e) {
            }
            log("-- " + s.call_sign() + " disconnected");
        }
    }

    /** Answers one line and sends the reply and the queued pushes, all under the state lock. */
    synchronized void handle(Session s, String line) {
        s.later.clear();
        String reply = answer(s, line);
        if (reply != null) s.send(reply);
        for (String l : s.later) s.send(l);
        s.later.clear();
    }

    // ------------------------------------------------------------------ dispatch

    /** The command name: the text up to the first '|' or '<'. */
    public static String command_name(String line) {
        int end = line.length();
        int i = line.indexOf('|');
        if (i >= 0) end = i;
        i = line.indexOf('<');
        if (i >= 0 && i < end) end = i;
        return line.substring(0, end);
    }

    /** Calls cmd_NAME(s, line) and returns its reply; unknown names give null (no reply). */
    public synchronized String answer(Session s, String line) {
        Method m = find("cmd_", command_name(line), Session.class, String.class);
        if (m == null) return null;
        try {
            return (String) m.invoke(this, s, line);
        } catch (Exception e) {
            log("!! " + command_name(line) + " failed: " + cause(e));
            return null;
        }
    }

    private Method find(String prefix, String name, Class<?>... types) {
        if (!name.matches("[A-Za-z0-9_]+")) return null;
        String key = prefix + name;
        Method m = methods.get(key);
        if (m != null) return m;
        try {
            m = TaxiServer.class.getDeclaredMethod(key, types);
            m.setAccessible(true);
            methods.put(key, m);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    static String cause(Exception e) {
        Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
        return String.valueOf(t);
    }

    // ------------------------------------------------------------------ pushes

    /** Sends line to every session logged in (or locked) as call sign c. */
    public void push(String c, String line) {
        for (Session s : sessions) {
            Driver d = s.driver;
            if (d != null && d.c.equals(c)) s.send(line);
        }
    }

    /** Sends line to every logged-in session. */
    public void pushAll(String line) {
        for (Session s : sessions) {
            if (s.logged) s.send(line);
        }
    }

    public boolean online(String c) {
        for (Session s : sessions) {
            Driver d = s.driver;
            if (d != null && d.c.equals(c)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    public static String xml(String s, String tag) {
        int a = s.indexOf("<" + tag + ">");
        if (a < 0) return "";
        a += tag.length() + 2;
        int b = s.indexOf("</" + tag + ">", a);
        return b < 0 ? "" : s.substring(a, b);
    }

    /** Field i of line split on '|' (field 0 is the name), "" if missing. */
    public static String field(String line, int i) {
        String[] f = line.split("\\|", -1);
        return i < f.length ? f[i] : "";
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    public Driver driver(String c) {
        for (Driver d : drivers) if (d.c.equals(c)) return d;
        return null;
    }

    public Driver driver_by_login(String login) {
        for (Driver d : drivers) if (d.login.equals(login)) return d;
        return null;
    }

    public Order order(String z) {
        for (Order o : orders) if (o.z.equals(z)) return o;
        return null;
    }

    /** The driver's current order (status 1..3), or null. */
    public Order current_order(Driver d) {
        for (Order o : orders) if (d.c.equals(o.driver) && o.status >= 1 && o.status <= 3) return o;
        return null;
    }

    public List<Order> free_orders() {
        List<Order> r = new ArrayList<>();
        for (Order o : orders) if (o.status == 0) r.add(o);
        return r;
    }

    /** Data-file rows of a kind (fields after the kind), empty if none. */
    public List<String[]> rows(String kind) {
        List<String[]> r = tables.get(kind);
        return r == null ? new ArrayList<String[]>() : r;
    }

    synchronized int next_id() {
        return next_id++;
    }

    public synchronized Msg add_message(Driver d, int type, String text) {
        Msg m = new Msg();
        m.id = next_id();
        m.type = type;
        m.text = text;
        d.messages.add(m);
        return m;
    }

    void log(String text) {
        if (verbose) console_out.println(text);
    }

    static String add_map_line(Order o) {
        return "zakaz_add_map" + tag("z_id", o.z) + tag("summa", o.summa) + tag("x", o.lat) + tag("y", o.lon)
                + tag("info", o.text);
    }

    static String del_map_line(Order o) {
        return "zakaz_del_map" + tag("z_id", o.z);
    }

    static String zakaz_info_line(Order o, int status) {
        return "zakaz_info" + tag("z_id", o.z) + tag("status", String.valueOf(status)) + tag("summa", o.summa)
                + tag("info", o.text);
    }

    String profile_xml(Driver d) {
        return tag("code", d.c) + tag("fio", d.fio) + tag("balance", d.balance) + tag("rating", d.rating)
                + tag("phone", d.phone) + tag("card", d.card) + tag("car", d.car) + tag("class", d.car_class)
                + tag("class_list", firm.class_list) + tag("zakaz", d.zakaz) + tag("commission", d.commission)
                + tag("abonplata", d.abonplata) + tag("predoplata", d.predoplata) + tag("city", d.city)
                + tag("car_admin", d.car_admin) + tag("admin_phone", d.admin_phone)
                + tag("param", d.params.replace("~", ", "));
    }

    // ------------------------------------------------------------------ data file

    void load(String data_file) throws IOException {
        for (String raw : Files.readAllLines(Paths.get(data_file), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.length() == 0 || line.startsWith("#")) continue;
            if (bad_text(line)) System.err.println("TaxiServer: data line contains close/reload: " + line);
            String[] all = line.split("\\|", -1);
            String[] f = new String[all.length - 1];
            System.arraycopy(all, 1, f, 0, f.length);
            List<String[]> list = tables.get(all[0]);
            if (list == null) tables.put(all[0], list = new ArrayList<String[]>());
            list.add(f);
            if (all[0].equals("driver")) drivers.add(load_driver(f));
            if (all[0].equals("firm")) firm = load_firm(f);
            if (all[0].equals("order")) orders.add(load_order(f));
            if (all[0].equals("msg")) {
                Driver d = driver(f(f, 0));
                if (d != null) add_message(d, Integer.parseInt(f(f, 1)), f(f, 2));
            }
            if (all[0].equals("dogovor")) firm.dogovor = f(f, 0);
            if (all[0].equals("novosti")) firm.novosti = f(f, 0);
        }
    }

    static String f(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    static Driver load_driver(String[] f) {
        Driver d = new Driver();
        d.login = f(f, 0); d.pass = f(f, 1); d.c = f(f, 2); d.fio = f(f, 3); d.balance = f(f, 4);
        d.rating = f(f, 5); d.phone = f(f, 6); d.card = f(f, 7); d.car = f(f, 8); d.car_class = f(f, 9);
        d.city = f(f, 10); d.account = f(f, 11); d.park_id = f(f, 12); d.park_pass = f(f, 13);
        d.park_fio = f(f, 14); d.lock = f(f, 15).equals("1"); d.park_work_lock = f(f, 16).equals("1");
        d.lock_info = f(f, 17); d.params = f(f, 18); d.home_active = f(f, 19).equals("1");
        d.zakaz = f(f, 20); d.commission = f(f, 21); d.abonplata = f(f, 22); d.predoplata = f(f, 23);
        d.car_admin = f(f, 24); d.admin_phone = f(f, 25);
        return d;
    }

    static Firm load_firm(String[] f) {
        Firm m = new Firm();
        m.name = f(f, 0); m.call_mobil1 = f(f, 1); m.call_mobil2 = f(f, 2); m.call_mobil3 = f(f, 3);
        m.clone_link2 = f(f, 4); m.clone_link3 = f(f, 5); m.client_android = f(f, 6); m.client_iphone = f(f, 7);
        m.car_android = f(f, 8); m.car_iphone = f(f, 9); m.city_list = f(f, 10); m.f_summa = f(f, 11);
        m.f_km = f(f, 12); m.f_podacha = f(f, 13); m.f_count = f(f, 14); m.filter_lock = f(f, 15);
        m.prostoy_stop_lock = f(f, 16); m.class_list = f(f, 17);
        return m;
    }

    static Order load_order(String[] f) {
        Order o = new Order();
        o.z = f(f, 0); o.lat = f(f, 1); o.lon = f(f, 2); o.summa = f(f, 3); o.text = f(f, 4);
        o.status = f(f, 5).length() == 0 ? 0 : Integer.parseInt(f(f, 5)); o.driver = f(f, 6); o.points = f(f, 7);
        return o;
    }

    // ================================================================== commands (protocol.md B, E)
    // Each command: String cmd_NAME(Session s, String line); return the reply or null.

    // ------------------------------------------------------------------ E: login

    String cmd_car_login(Session s, String line) {
        Driver d = driver_by_login(xml(line, "login"));
        if (d == null) return "car_login<status>no</status><info>Логін не знайдено</info>";
        if (!d.pass.equals(xml(line, "pass"))) return "car_login<status>no</status><info>Невірний пароль</info>";
        s.driver = d;
        if (d.lock) {
            s.logged = false;
            String info = d.lock_info.length() > 0 ? d.lock_info : "Позивний заблоковано/Зверніться до диспетчера";
            return "car_login<status>lock</status>" + tag("info", info);
        }
        s.logged = true;
        for (Order o : free_orders()) s.later(add_map_line(o));
        Order o = current_order(d);
        if (o != null) s.later(zakaz_info_line(o, o.status));
        if (!d.greeted) {
            d.greeted = true;
            if (firm.dogovor.length() > 0) s.later("dogovor|" + firm.dogovor);
            if (firm.novosti.length() > 0) s.later("novosti" + tag("info", firm.novosti));
        }
        String account = d.account.length() > 0 ? tag("account", d.account) : "";
        return "car_login<status>yes</status>" + tag("my_car", d.c) + tag("my_account", account)
                + tag("my_firma_name", firm.name) + tag("car_profile_xml", profile_xml(d))
                + tag("p_city_list", firm.city_list) + tag("f_summa", firm.f_summa) + tag("f_km", firm.f_km)
                + tag("f_podacha", firm.f_podacha) + tag("f_count", firm.f_count)
                + tag("filter_lock", firm.filter_lock) + tag("prostoy_stop_lock", firm.prostoy_stop_lock)
                + tag("home_active", d.home_active ? "1" : "0") + tag("park_work_lock", d.park_work_lock ? "1" : "0")
                + tag("call_mobil1", firm.call_mobil1) + tag("call_mobil2", firm.call_mobil2)
                + tag("call_mobil3", firm.call_mobil3)
                + tag("root_links", tag("client_android", firm.client_android) + tag("client_iphone", firm.client_iphone)
                        + tag("car_android", firm.car_android) + tag("car_iphone", firm.car_iphone))
                + tag("clone_link2", firm.clone_link2) + tag("clone_link3", firm.clone_link3);
    }

    // ------------------------------------------------------------------ B1: orders and order actions

    // ------------------------------------------------------------------ B2: maps, GPS and addresses

    // ------------------------------------------------------------------ B3: profile, money, shifts, logs

    String cmd__sys_send_msg_(Session s, String line) {
        if (s.driver == null) return null;
        String[] f = line.split("\\|", 4);
        String text = f.length > 3 ? f[3] : "";
        add_message(s.driver, 1, text);
        if (verbose) console_out.println("** message from " + s.driver.c + " (" + field(line, 1) + ", "
                + field(line, 2) + "): " + text);
        return null;
    }

    // ------------------------------------------------------------------ B4: filters, sectors, park

    String cmd_car_park_entry(Session s, String line) {
        String id = xml(line, "id");
        String pass = xml(line, "pass");
        List<Driver> look = new ArrayList<>();
        if (s.driver != null) look.add(s.driver);
        look.addAll(drivers);
        for (Driver d : look) {
            if (d.park_id.length() > 0 && d.park_id.equals(id) && d.park_pass.equals(pass)) {
                s.park_id = id;
                return "car_park_entry<status>yes</status>" + tag("fio", d.park_fio);
            }
        }
        return "car_park_entry<status>no</status><info>Невірний ID або пароль парку/Перевірте дані та спробуйте ще раз</info>";
    }

    // ------------------------------------------------------------------ B5: root (admin) screens

    // ------------------------------------------------------------------ B7: commands only Main sends

    // ------------------------------------------------------------------ C: answers to pushes

    String cmd_set_car_otvet(Session s, String line) {
        String id = field(line, 1);
        Map<String, String> m = answers.get(id);
        if (m == null) answers.put(id, m = new ConcurrentHashMap<>());
        m.put(s.call_sign(), field(line, 2));
        log("** answer of " + s.call_sign() + " to question " + id + ": " + field(line, 2));
        return null;
    }

    // ------------------------------------------------------------------ issue 4 commands

    // ------------------------------------------------------------------ issue 5 commands

    // ------------------------------------------------------------------ issue 6 commands

    // ------------------------------------------------------------------ issue 7 commands

    // ------------------------------------------------------------------ issue 8 commands

    // ------------------------------------------------------------------ issue 9 commands

    // Maps (protocol.md B2). Data rows: pos|C|lat|lon|wait, sota_r|R, sota|lat|lon|r|g|b|info,
    // geo|city|street|house|lat|lon (house '' = a street without houses).

    /** Car positions by call sign: {lat, lon, wait minutes}; a driver's own requests move it. */
    Map<String, String[]> car_pos;

    Map<String, String[]> car_pos() {
        if (car_pos == null) {
            car_pos = new LinkedHashMap<>();
            for (String[] r : rows("pos")) car_pos.put(f(r, 0), new String[]{f(r, 1), f(r, 2), f(r, 3)});
        }
        return car_pos;
    }

    void move_car(Session s, String lat, String lon) {
        if (s.driver == null) return;
        try {
            if (Double.parseDouble(lat) <= 0 || Double.parseDouble(lon) <= 0) return;
        } catch (Exception e) {
            return;
        }
        String[] old = car_pos().get(s.driver.c);
        car_pos().put(s.driver.c, new String[]{lat, lon, old == null ? "0" : old[2]});
    }

    /** Zoom-17 grid of the app (map_google.gps_to_xy). */
    static long[] grid(double lat, double lon) {
        double n = Math.pow(2, 17);
        double x = n * ((lon + 180) / 360);
        double r = Math.toRadians(lat);
        double y = n * (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
        return new long[]{Math.round(256 * (x - 71680)), Math.round(256 * (y - 40960))};
    }

    static String fmt(String v) {
        return String.format(Locale.ROOT, "%08.5f", Double.parseDouble(v));
    }

    boolean busy(Driver d) {
        return current_order(d) != null;
    }

    String car_info(String c) {
        Driver d = driver(c);
        if (d == null) return tag("info", "Авто " + c + " не знайдено");
        return tag("info", "<b>" + d.c + "</b><br>" + d.fio + "<br>" + d.car + "<br>Клас: " + d.car_class
                + "<br>Рейтинг: " + d.rating);
    }

    String cmd_get_cars_city(Session s, String line) {
        String[] classes = firm.class_list.split("<br>");
        StringBuilder g = new StringBuilder(), info = new StringBuilder(), cls = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, String[]> e : car_pos().entrySet()) {
            Driver d = driver(e.getKey());
            if (d == null) continue;
            n++;
            g.append(tag("g" + n, tag("x", e.getValue()[0]) + tag("y", e.getValue()[1]) + tag("c", d.c)
                    + tag("s", busy(d) ? "1" : "0")));
            int k = java.util.Arrays.asList(classes).indexOf(d.car_class) + 1;
            info.append(tag(d.c, tag("t", e.getValue()[2]) + tag("r", d.rating) + tag("k", String.valueOf(k))));
        }
        for (int i = 0; i < classes.length; i++) cls.append(tag("k" + (i + 1), classes[i]));
        return "get_cars_city" + tag("count", String.valueOf(n)) + g + tag("cars_info", info.toString())
                + tag("cars_class", cls.toString());
    }

    String cmd__get_car_info_(Session s, String line) {
        return "_get_car_info_" + car_info(xml(line, "car"));
    }

    String cmd__get_car_map_info_(Session s, String line) {
        return "_get_car_map_info_" + car_info(xml(line, "car"));
    }

    String cmd__send_message_car_(Session s, String line) {
        String c = xml(line, "c_car");
        String t = xml(line, "c_msg");
        Driver d = driver(c);
        if (d == null || s.driver == null || bad_text(t)) {
            log("!! message to " + c + " not forwarded (unknown car or close/reload in the text)");
            return null;
        }
        push(c, "message" + tag("info", "Повідомлення від " + s.driver.c + ": " + t));
        return null;
    }

    /** Fixed-width records joined by '~' (protocol.md B2 get_cars_view). */
    String cmd_get_cars_view(Session s, String line) {
        List<String> r = new ArrayList<>();
        for (Map.Entry<String, String[]> e : car_pos().entrySet()) {
            Driver d = driver(e.getKey());
            if (d == null) continue;
            long rating = Math.max(0, Math.min(9, Math.round(Double.parseDouble(d.rating))));
            String wait = e.getValue()[2];
            r.add(fmt(e.getValue()[0]) + fmt(e.getValue()[1]) + (busy(d) ? "0" : "1") + rating + d.c
                    + wait.length() + wait);
        }
        return "get_cars_view" + String.join("~", r);
    }

    String cmd_get_sota_view(Session s, String line) {
        List<String[]> cells = rows("sota");
        String r = rows("sota_r").isEmpty() ? "300" : f(rows("sota_r").get(0), 0);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            String[] c = cells.get(i);
            long[] xy = grid(Double.parseDouble(f(c, 0)), Double.parseDouble(f(c, 1)));
            b.append(tag(String.valueOf(i + 1), xy[0] + ";" + xy[1] + ";" + f(c, 2) + ";" + f(c, 3) + ";" + f(c, 4)
                    + ";" + f(c, 5)));
        }
        return "get_sota_view" + tag("count", String.valueOf(cells.size() + 1)) + tag("r", r) + b;
    }

    /** The current order's points as {address, lat, lon}. */
    List<String[]> order_points(Session s) {
        List<String[]> r = new ArrayList<>();
        Order o = s.driver == null ? null : current_order(s.driver);
        if (o == null) return r;
        for (String p : o.points.split("~")) {
            String[] f = p.split(";");
            if (f.length == 3) r.add(f);
        }
        return r;
    }

    static String route(String name, String from, List<String[]> points, boolean high, String info) {
        StringBuilder path = new StringBuilder(from), pts = new StringBuilder();
        for (String[] p : points) {
            path.append(";").append(p[1]).append(",").append(p[2]);
            pts.append(pts.length() > 0 ? ";" : "").append(p[1]).append(",").append(p[2]);
        }
        String h = high && points.size() > 0 ? from + ";" + points.get(0)[1] + "," + points.get(0)[2] : "";
        return name + tag("path", points.isEmpty() ? "" : path.toString()) + tag("high", h)
                + tag("points", pts.toString()) + tag("info", info);
    }

    String path_map(String name, Session s, String line) {
        move_car(s, field(line, 1), field(line, 2));
        List<String[]> points = order_points(s);
        Order o = s.driver == null ? null : current_order(s.driver);
        String info = points.isEmpty() ? "Немає замовлення для маршруту" : "Маршрут: " + points.size() + " адрес";
        return route(name, field(line, 1) + "," + field(line, 2), points, o != null && o.status == 1, info);
    }

    String cmd_get_my_path_map(Session s, String line) {
        return path_map("get_my_path_map", s, line);
    }

    String cmd_get_reload_path_map(Session s, String line) {
        return path_map("get_reload_path_map", s, line);
    }

    String cmd_get_my_path_nav(Session s, String line) {
        move_car(s, field(line, 1), field(line, 2));
        List<String[]> points = order_points(s);
        StringBuilder b = new StringBuilder(tag("g_count", String.valueOf(points.size())));
        for (int i = 0; i < points.size(); i++) {
            b.append(tag("a" + i, points.get(i)[0])).append(tag("g" + i, points.get(i)[1] + "," + points.get(i)[2]));
        }
        return "get_my_path_nav" + b;
    }

    /** A street matches when its name or one of its words starts with x (any case). */
    static boolean street_match(String street, String x) {
        String l = street.toLowerCase(Locale.ROOT), p = x.toLowerCase(Locale.ROOT);
        if (l.startsWith(p)) return true;
        for (String w : l.split(" ")) if (w.startsWith(p)) return true;
        return false;
    }

    String cmd_get_gps_address(Session s, String line) {
        List<String> r = new ArrayList<>();
        for (String[] g : rows("geo")) {
            String name = f(g, 1) + (f(g, 2).length() == 0 ? "*" : "");
            if (f(g, 0).equals(field(line, 1)) && street_match(f(g, 1), field(line, 2)) && !r.contains(name)) r.add(name);
        }
        return "get_gps_address" + tag("list", String.join("~", r));
    }

    String cmd_get_gps_house(Session s, String line) {
        List<String> r = new ArrayList<>();
        for (String[] g : rows("geo")) {
            if (f(g, 0).equals(field(line, 1)) && f(g, 1).equals(field(line, 2)) && f(g, 2).length() > 0
                    && f(g, 2).startsWith(field(line, 3))) r.add(f(g, 2));
        }
        return "get_gps_house" + tag("list", String.join("~", r));
    }

    String cmd_get_my_map_point(Session s, String line) {
        String house = xml(line, "house").equals("0") ? "" : xml(line, "house");
        String from = xml(line, "lat") + "," + xml(line, "lon");
        move_car(s, xml(line, "lat"), xml(line, "lon"));
        List<String[]> points = new ArrayList<>();
        for (String[] g : rows("geo")) {
            if (f(g, 0).equals(xml(line, "city")) && f(g, 1).equals(xml(line, "street")) && f(g, 2).equals(house)) {
                String a = f(g, 1) + (house.length() > 0 ? ", " + house : "");
                points.add(new String[]{a, f(g, 3), f(g, 4)});
                break;
            }
        }
        return route("get_my_map_point", from, points, false,
                points.isEmpty() ? "Адресу не знайдено" : points.get(0)[0]);
    }

    // ------------------------------------------------------------------ issue 10 commands

    // ------------------------------------------------------------------ issue 11 commands

    // ================================================================== operator console
    // Each console command: String con_NAME(String[] a), a = the line split on spaces; returns the text to print.

    /** Runs one operator line (also usable in-process) and returns what it prints. */
    public synchronized String console(String line) {
        line = line.trim();
        if (line.length() == 0) return "";
        String[] a = line.split(" +");
        Method m = find("con_", a[0], String[].class);
        if (m == null) return "unknown command, type help";
        try {
            return (String) m.invoke(this, (Object) a);
        } catch (Exception e) {
            String c = cause(e);
            return c.contains("ArrayIndexOutOfBounds") ? "missing arguments, type help" : "failed: " + c;
        }
    }

    /** Words a[from..] joined by spaces. */
    static String rest(String[] a, int from) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < a.length; i++) b.append(i > from ? " " : "").append(a[i]);
        return b.toString();
    }

    static boolean bad_text(String t) {
        String l = t.toLowerCase(Locale.ROOT);
        return l.contains("close") || l.contains("reload");
    }

    static final String BAD = "refused: the text must not contain \"close\" or \"reload\" (the app's screens react to them)";

    /** Pushes to driver c, or to everyone logged in when c is "*". */
    String send_to(String c, String line) {
        if (c.equals("*")) {
            pushAll(line);
            return "sent to all: " + line;
        }
        if (driver(c) == null) return "no driver " + c;
        if (!online(c)) return c + " is offline, nothing sent";
        push(c, line);
        return "sent to " + c + ": " + line;
    }

    String con_help(String[] a) {
        return "lock C text            block driver C (push lock; '/' = line break)\n"
                + "unlock C               unblock driver C (push unlock)\n"
                + "novosti C|* text       news\n"
                + "dogovor C|* text       contract\n"
                + "vopros C|* ID text     question (answers come as set_car_otvet)\n"
                + "message C|* text       dispatcher message\n"
                + "zakaz_add_map [lat lon summa text]   new free order (generated without args)\n"
                + "zakaz_del_map Z        remove a free order\n"
                + "zakaz_info C N [text]  driver C's order gets status N (0 none,1,2,3,8 done); takes a free order if C has none\n"
                + "list                   drivers online and orders\n"
                + "help";
    }

    String con_lock(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        String t = rest(a, 2);
        if (bad_text(t)) return BAD;
        d.lock = true;
        if (t.length() > 0) d.lock_info = t;
        String info = d.lock_info.length() > 0 ? d.lock_info : "Позивний заблоковано/Зверніться до диспетчера";
        return "locked; " + send_to(d.c, "lock" + tag("info", info));
    }

    String con_unlock(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        d.lock = false;
        return "unlocked; " + send_to(d.c, "unlock");
    }

    String con_novosti(String[] a) {
        String t = rest(a, 2);
        if (bad_text(t)) return BAD;
        return send_to(a[1], "novosti" + tag("info", t));
    }

    String con_dogovor(String[] a) {
        String t = rest(a, 2);
        if (bad_text(t)) return BAD;
        return send_to(a[1], "dogovor|" + t);
    }

    String con_vopros(String[] a) {
        String t = rest(a, 3);
        if (bad_text(t)) return BAD;
        questions.put(a[2], t);
        return send_to(a[1], "vopros|" + a[2] + "|" + t);
    }

    String con_message(String[] a) {
        String t = rest(a, 2);
        if (bad_text(t)) return BAD;
        if (a[1].equals("*")) {
            for (Driver d : drivers) add_message(d, 0, t);
        } else if (driver(a[1]) != null) {
            add_message(driver(a[1]), 0, t);
        }
        return send_to(a[1], "message" + tag("info", t));
    }

    static final String[] STREETS = {"вул. Хрещатик, 22", "вул. Саксаганського, 41", "просп. Перемоги, 37",
            "вул. Велика Васильківська, 100", "Контрактова пл., 4", "вул. Січових Стрільців, 15",
            "бульв. Лесі Українки, 26", "вул. Антоновича, 50", "Залізничний вокзал (Центральний)"};

    String con_zakaz_add_map(String[] a) {
        Order o = new Order();
        int n = next_id();
        o.z = String.format("Z%019d", 900 + n);
        if (a.length >= 4) {
            o.lat = a[1];
            o.lon = a[2];
            o.summa = a[3];
            o.text = rest(a, 4);
            Double.parseDouble(o.lat);
            Double.parseDouble(o.lon);
            Double.parseDouble(o.summa);
        } else {
            o.lat = String.format(Locale.ROOT, "%.5f", 50.40 + random.nextDouble() * 0.09);
            o.lon = String.format(Locale.ROOT, "%.5f", 30.45 + random.nextDouble() * 0.14);
            o.summa = String.valueOf(60 + 5 * random.nextInt(40));
            o.text = "";
        }
        if (o.text.length() == 0) {
            int from = random.nextInt(STREETS.length);
            int to = (from + 1 + random.nextInt(STREETS.length - 1)) % STREETS.length;
            o.text = STREETS[from] + " - " + STREETS[to] + "<br>Готівка, " + o.summa + " грн";
        }
        if (bad_text(o.text)) return BAD;
        o.driver = "";
        o.points = "";
        o.status = 0;
        orders.add(o);
        String l = add_map_line(o);
        pushAll(l);
        return "new order " + o.z + "; sent to all: " + l;
    }

    String con_zakaz_del_map(String[] a) {
        Order o = order(a[1]);
        if (o == null) return "no order " + a[1];
        if (o.status != 0) return "order " + o.z + " is not free (status " + o.status + ")";
        orders.remove(o);
        String l = del_map_line(o);
        pushAll(l);
        return "sent to all: " + l;
    }

    String con_zakaz_info(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        int n = Integer.parseInt(a[2]);
        String t = rest(a, 3);
        if (bad_text(t)) return BAD;
        String note = "";
        Order o = current_order(d);
        if (o == null) {
            if (n == 0 || n == 8) return d.c + " has no order";
            List<Order> free = free_orders();
            if (free.isEmpty()) return "no free order to give " + d.c;
            o = free.get(0);
            o.driver = d.c;
            pushAll(del_map_line(o));
            note = "gave " + o.z + " to " + d.c + " (zakaz_del_map sent to all); ";
        }
        if (t.length() > 0) o.text = t;
        o.status = n == 0 ? 9 : n;
        return note + send_to(d.c, zakaz_info_line(o, n));
    }

    String con_list(String[] a) {
        StringBuilder b = new StringBuilder("drivers:\n");
        for (Driver d : drivers) {
            b.append("  ").append(d.c).append(" ").append(d.login).append("/").append(d.pass).append(" ")
                    .append(d.fio).append(online(d.c) ? "  ONLINE" : "  offline").append(d.lock ? "  LOCKED" : "")
                    .append(d.account.length() > 0 ? "  admin " + d.account : "").append("\n");
        }
        b.append("orders:");
        for (Order o : orders) {
            b.append("\n  ").append(o.z).append(" status ").append(o.status).append(" ").append(o.driver)
                    .append(" ").append(o.lat).append(",").append(o.lon).append(" ").append(o.summa).append(" ")
                    .append(o.text);
        }
        return b.toString();
    }

    // ================================================================== program

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6666;
        String data = args.length > 1 ? args[1] : "stubs/taxi-data.txt";
        Charset cs = Charset.defaultCharset();
        if (cs.name().equals("US-ASCII")) cs = StandardCharsets.UTF_8;
        TaxiServer server = start(port, data);
        server.console_out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, cs.name());
        server.verbose = true;
        server.console_out.println("TaxiServer (stand-in) on 127.0.0.1:" + server.port() + ", data " + data
                + "; type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, cs));
        String line;
        while ((line = in.readLine()) != null) {
            String out = server.console(line);
            if (out.length() > 0) server.console_out.println(out);
        }
        // standard input closed: keep serving until killed
        while (true) Thread.sleep(60000);
    }
}
