/*
 * Stand-in for the taxi dispatch server the app talks to; not the real server. It answers every command
 * the screens send from its state and the request: TCP on 127.0.0.1, Cp1251 text, one message per line
 * ending "\r\n" both ways, one thread per client.
 *
 * Run:        java stubs/TaxiServer.java [port] [dataFile]    (default 6666, stubs/taxi-data.txt)
 *             then type operator commands on standard input ("help" lists them).
 * In-process: TaxiServer s = TaxiServer.start(0, "stubs/taxi-data.txt"); s.port(); ...; s.stop();
 *
 * It keeps in memory the drivers, the firm, the orders and every row of the data file (UTF-8, lines
 * "kind|field|field...", '#' starts a comment; the field lists are in that file's header), and what the
 * drivers do: messages, filters, car positions, order and money logs, rating changes, answers.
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
    /** Every data-file row by kind. */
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
                String from = s.call_sign();
                log("<< " + from + " " + line);
                handle(s, line);
                received.add(from + " " + line); // after its answer, so a test that sees it sees the new state too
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

    String add_map_line(Order o) {
        return "zakaz_add_map" + tag("z_id", o.z) + tag("summa", o.summa) + tag("x", o.lat) + tag("y", o.lon)
                + tag("info", o.text) + doplata_tag();
    }

    /** The firm's surcharge while its doplata row is active ("yes"), else "". */
    String doplata_tag() {
        String[] d = rows("doplata").get(0);
        return d[0].equals("yes") ? tag("doplata", d[1]) : "";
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

    // ------------------------------------------------------------------ login, fleet login, answers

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

    String cmd_car_park_entry(Session s, String line) {
        String id = xml(line, "id");
        String pass = xml(line, "pass");
        List<Driver> look = new ArrayList<>();
        if (s.driver != null) look.add(s.driver);
        else look.addAll(drivers);
        for (Driver d : look) {
            if (d.park_id.length() > 0 && d.park_id.equals(id) && d.park_pass.equals(pass)) {
                s.park_id = id;
                return "car_park_entry<status>yes</status>" + tag("fio", d.park_fio);
            }
        }
        return "car_park_entry<status>no</status><info>Невірний ID або пароль парку/Перевірте дані та спробуйте ще раз</info>";
    }

    String cmd_set_car_otvet(Session s, String line) {
        String id = field(line, 1);
        Map<String, String> m = answers.get(id);
        if (m == null) answers.put(id, m = new ConcurrentHashMap<>());
        m.put(s.call_sign(), field(line, 2));
        log("** answer of " + s.call_sign() + " to question " + id + ": " + field(line, 2));
        return null;
    }

    // ------------------------------------------------------------------ orders
    // Taking, reserving, order steps and actions, history, reviews, sector queues, wait and prepayment.
    // Order status: 0 free, 1..3 in work, 5 reserved for the driver (assigned when the driver's current
    // order ends), 6 pre-order bound to the driver, 8 done, 9 cancelled.

    /** Driver C -> order Z offered with a reserv push and not yet answered. */
    public final Map<String, String> reserv_offer = new ConcurrentHashMap<>();
    /** Drivers who asked for offers (car_zakaz_reserv) / said this is their last order (car_zakaz_last). */
    public final List<String> offer_next = new CopyOnWriteArrayList<>();
    public final List<String> last_order = new CopyOnWriteArrayList<>();
    /** Order Z -> its event log (get_zakaz_protocol). */
    public final Map<String, List<String>> zakaz_log = new ConcurrentHashMap<>();
    /** Order Z -> the arrival time the driver chose (set_car_times). */
    public final Map<String, String> zakaz_times = new ConcurrentHashMap<>();
    /** Client phone -> reviews "C|rating|text"; driver C -> blacklisted client phones. */
    public final Map<String, List<String>> client_reviews = new ConcurrentHashMap<>();
    public final Map<String, List<String>> blacklist = new ConcurrentHashMap<>();
    /** Sector -> call signs in its queue. */
    public final Map<String, List<String>> sector_queue = new ConcurrentHashMap<>();
    /** Driver C -> lines of the wait / prepayment logs. */
    public final Map<String, List<String>> wait_log = new ConcurrentHashMap<>();
    public final Map<String, List<String>> predoplata_log = new ConcurrentHashMap<>();

    static List<String> list_of(Map<String, List<String>> m, String key) {
        List<String> l = m.get(key);
        if (l == null) m.put(key, l = new CopyOnWriteArrayList<>());
        return l;
    }

    static String ack(String name, String info) {
        return name + tag("info", info);
    }

    static String msg_line(String name, String title, String h) {
        return name + tag("title", title) + tag("info", h);
    }

    void zakaz_event(Order o, String text) {
        list_of(zakaz_log, o.z).add(new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()) + " " + text);
    }

    /** The client of an order: its phone (the stand-in keeps none, so it is made from the order id). */
    public static String client_of(Order o) {
        return "067" + o.z.substring(o.z.length() - 7);
    }

    /** The order the request names: <z_id>Z</z_id>, or the current order when it is empty or "13". */
    Order named_order(Session s, String line) {
        String z = xml(line, "z_id");
        if (z.length() == 0) return s.driver == null ? null : current_order(s.driver);
        return order(z);
    }

    /** The arrival-time choices offered with an assigned order (data row "car_times|MIN|MIN..."). */
    String car_times_line() {
        StringBuilder b = new StringBuilder("car_times");
        for (String[] r : rows("car_times")) for (String m : r) b.append('|').append(m);
        return b.toString();
    }

    /** Gives order o to driver d: gone for the others, zakaz_info 1 and car_times for d. */
    void zakaz_assign(Session s, Driver d, Order o) {
        boolean was_free = o.status == 0;
        o.driver = d.c;
        o.status = 1;
        zakaz_event(o, "призначено водію " + d.c);
        if (was_free) pushAll(del_map_line(o));
        String info = zakaz_info_line(o, 1) + doplata_tag();
        if (s != null && s.driver == d) {
            s.later(info);
            s.later(car_times_line());
        } else {
            push(d.c, info);
            push(d.c, car_times_line());
        }
    }

    /** The driver's current order ended: the order reserved for the driver (status 5) is assigned next. */
    void zakaz_next(Session s, Driver d) {
        reserv_offer.remove(d.c);
        if (last_order.remove(d.c)) {
            offer_next.remove(d.c);
            return;
        }
        for (Order o : orders) {
            if (o.status == 5 && d.c.equals(o.driver)) {
                zakaz_assign(s, d, o);
                return;
            }
        }
    }

    /** Ends the driver's current order with status n (8 done, 9 cancelled) and pushes zakaz_info. */
    String zakaz_end(Session s, String name, int n, String why) {
        if (s.driver == null) return null;
        Order o = current_order(s.driver);
        if (o == null) return ack(name, "Немає активного замовлення");
        o.status = n;
        zakaz_event(o, why);
        s.later(zakaz_info_line(o, n == 8 ? 8 : 0));
        zakaz_next(s, s.driver);
        return n == 8 ? null : ack(name, "Замовлення скасовано: " + why);
    }

    /** Offers the first free order to a busy driver who asked for offers (push reserv). */
    String reserv_push(Driver d) {
        if (current_order(d) == null) return "no order in work";
        List<Order> free = free_orders();
        if (free.isEmpty()) return "no free order";
        Order o = free.get(0);
        if (!online(d.c)) return d.c + " is offline, nothing sent";
        reserv_offer.put(d.c, o.z);
        return "offered " + o.z + "; " + send_to(d.c, "reserv|" + o.text);
    }

    String cmd_set_free_zakaz(Session s, String line) {
        if (s.driver == null) return null;
        Order o = order(field(line, 1));
        if (o == null || o.status != 0) return ack("set_free_zakaz", "Замовлення вже взяв інший водій");
        if (current_order(s.driver) != null) return ack("set_free_zakaz", "Спочатку завершіть поточне замовлення");
        zakaz_assign(s, s.driver, o);
        return null;
    }

    String cmd_set_reserv_lock_zakaz(Session s, String line) {
        if (s.driver == null) return null;
        Order o = order(field(line, 1));
        if (o == null || o.status != 0) return ack("set_reserv_lock_zakaz", "Замовлення вже недоступне");
        if (current_order(s.driver) == null) {
            zakaz_assign(s, s.driver, o);
            return null;
        }
        o.status = 5;
        o.driver = s.driver.c;
        zakaz_event(o, "заброньовано водієм " + s.driver.c);
        pushAll(del_map_line(o));
        return ack("set_reserv_lock_zakaz", "Замовлення заброньовано за вами");
    }

    String cmd_set_reserv_pred_zakaz(Session s, String line) {
        if (s.driver == null) return null;
        Order o = order(field(line, 1));
        if (o == null || o.status != 0) return ack("set_reserv_pred_zakaz", "Попереднє замовлення вже недоступне");
        o.status = 6;
        o.driver = s.driver.c;
        zakaz_event(o, "попереднє замовлення закріплено за " + s.driver.c);
        pushAll(del_map_line(o));
        return ack("set_reserv_pred_zakaz", "Попереднє замовлення закріплено за вами");
    }

    String cmd_set_car_reserv_yes(Session s, String line) {
        if (s.driver == null) return null;
        String z = reserv_offer.remove(s.driver.c);
        Order o = z == null ? null : order(z);
        if (o == null || o.status != 0) return null;
        o.status = 5;
        o.driver = s.driver.c;
        zakaz_event(o, "заброньовано водієм " + s.driver.c + " (пропозиція)");
        pushAll(del_map_line(o));
        if (current_order(s.driver) == null) zakaz_assign(s, s.driver, o);
        return null;
    }

    String cmd_set_car_reserv_no(Session s, String line) {
        if (s.driver != null) reserv_offer.remove(s.driver.c);
        return null;
    }

    String cmd_set_car_times(Session s, String line) {
        Order o = s.driver == null ? null : current_order(s.driver);
        if (o == null) return null;
        zakaz_times.put(o.z, field(line, 1));
        zakaz_event(o, "буду через " + field(line, 1) + " хв.");
        return null;
    }

    String cmd_set_zakaz_place(Session s, String line) {
        return zakaz_step(s, 1, 2, "водій на місці");
    }

    String cmd_set_zakaz_client(Session s, String line) {
        return zakaz_step(s, 2, 3, "клієнт у машині");
    }

    String cmd_set_zakaz_close(Session s, String line) {
        if (s.driver == null) return null;
        Order o = current_order(s.driver);
        if (o == null) return null;
        s.driver.zakaz = String.valueOf(parse_int(s.driver.zakaz) + 1);
        return zakaz_end(s, "set_zakaz_close", 8, "виконано");
    }

    static int parse_int(String t) {
        try {
            return Integer.parseInt(t.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    String zakaz_step(Session s, int from, int to, String what) {
        Order o = s.driver == null ? null : current_order(s.driver);
        if (o == null || o.status != from) return null;
        o.status = to;
        zakaz_event(o, what);
        s.later(zakaz_info_line(o, to));
        return null;
    }

    String cmd_car_zakaz_otkaz(Session s, String line) {
        return zakaz_end(s, "car_zakaz_otkaz", 9, "відмова водія");
    }

    String cmd_car_zakaz_cancel(Session s, String line) {
        return zakaz_end(s, "car_zakaz_cancel", 9, "клієнт не вийшов");
    }

    String cmd_car_zakaz_client_cancel(Session s, String line) {
        return zakaz_end(s, "car_zakaz_client_cancel", 9, "клієнт відмовився");
    }

    String cmd_car_zakaz_reserv(Session s, String line) {
        if (s.driver == null) return null;
        last_order.remove(s.driver.c);
        if (!offer_next.contains(s.driver.c)) offer_next.add(s.driver.c);
        List<Order> free = free_orders();
        if (current_order(s.driver) != null && !free.isEmpty()) {
            reserv_offer.put(s.driver.c, free.get(0).z);
            s.later("reserv|" + free.get(0).text);
        }
        return ack("car_zakaz_reserv", "Вам пропонуватимуться найближчі замовлення");
    }

    String cmd_car_zakaz_last(Session s, String line) {
        if (s.driver == null) return null;
        offer_next.remove(s.driver.c);
        if (!last_order.contains(s.driver.c)) last_order.add(s.driver.c);
        return ack("car_zakaz_last", "Після цього замовлення нові не пропонуватимуться");
    }

    /** An order action that is only logged on the current order (refused without one). */
    String zakaz_action_log(Session s, String name, String what) {
        if (s.driver == null) return null;
        Order o = current_order(s.driver);
        if (o == null) return ack(name, "Немає активного замовлення");
        zakaz_event(o, what);
        if (verbose) console_out.println("** " + s.driver.c + ": " + what + " (" + o.z + ")");
        return null;
    }

    String cmd_wait_me(Session s, String line) { return zakaz_action_log(s, "wait_me", "водій запізнюється"); }
    String cmd_new_ars_client(Session s, String line) { return zakaz_action_log(s, "new_ars_client", "запит на продовження маршруту"); }
    String cmd_car_connect_client(Session s, String line) { return zakaz_action_log(s, "car_connect_client", "конференція з клієнтом"); }
    String cmd_car_zakaz_alarm(Session s, String line) { return zakaz_action_log(s, "car_zakaz_alarm", "автодзвінок клієнту"); }
    String cmd_call_zakaz_mobil(Session s, String line) { return zakaz_action_log(s, "call_zakaz_mobil", "дзвінок клієнту через сервер"); }

    String cmd_callback_me(Session s, String line) {
        if (s.driver == null) return null;
        if (verbose) console_out.println("** " + s.driver.c + " asks the dispatcher to call back");
        Order o = current_order(s.driver);
        if (o != null) zakaz_event(o, "водій просить передзвонити");
        return null;
    }

    String cmd_car_help(Session s, String line) {
        if (s.driver == null) return null;
        String h = "<b1>Потрібна допомога!<b2><br>Водій " + s.driver.c + " " + s.driver.fio + "<br>" + s.driver.car
                + "<br>Координати: " + field(line, 1) + ", " + field(line, 2);
        int n = 0;
        for (Session o : sessions) {
            if (o != s && o.logged && o.driver != null && !o.driver.c.equals(s.driver.c)) {
                o.send("message" + tag("info", h));
                n++;
            }
        }
        return ack("car_help", "Запит допомоги надіслано водіям: " + n);
    }

    String cmd_get_car_client_otzuv(Session s, String line) {
        Order o = named_order(s, line);
        if (o == null) return msg_line("get_car_client_otzuv", "Відгуки про клієнта", "Замовлення не знайдено");
        List<String> l = list_of(client_reviews, client_of(o));
        StringBuilder b = new StringBuilder();
        for (String r : l) {
            String[] f = r.split("\\|", 3);
            b.append(b.length() > 0 ? "<br>" : "").append("Водій ").append(f[0]).append(": оцінка ").append(f[1])
                    .append(f[2].length() > 0 ? ", " + f[2] : "");
        }
        return msg_line("get_car_client_otzuv", "Відгуки про клієнта", b.length() > 0 ? b.toString() : "Відгуків про клієнта ще немає");
    }

    String cmd_set_car_client_otzuv(Session s, String line) {
        if (s.driver == null) return null;
        Order o = named_order(s, line);
        if (o == null) return null;
        list_of(client_reviews, client_of(o)).add(s.driver.c + "|" + xml(line, "rating") + "|" + xml(line, "otzuv"));
        zakaz_event(o, "відгук водія: " + xml(line, "rating"));
        return null;
    }

    String cmd_set_car_client_blacklist(Session s, String line) {
        if (s.driver == null) return null;
        Order o = named_order(s, line);
        if (o == null) return ack("set_car_client_blacklist", "Замовлення не знайдено");
        List<String> l = list_of(blacklist, s.driver.c);
        if (!l.contains(client_of(o))) l.add(client_of(o));
        return ack("set_car_client_blacklist", "Клієнта додано до чорного списку");
    }

    String cmd_get_zakaz_protocol(Session s, String line) {
        Order o = field(line, 1).equals("13") ? (s.driver == null ? null : current_order(s.driver)) : named_order(s, line);
        if (o == null) return msg_line("get_zakaz_protocol", "Протокол по замовленню", "Замовлення не знайдено");
        StringBuilder b = new StringBuilder(o.text);
        for (String e : list_of(zakaz_log, o.z)) b.append("<br>").append(e);
        return msg_line("get_zakaz_protocol", "Протокол по замовленню", b.toString());
    }

    String cmd_get_qrcode_client(Session s, String line) {
        return "get_qrcode_client" + tag("qrcode", firm.client_android);
    }

    /** Sectors (data rows "sector|NAME"), each listed once. */
    List<String> sectors() {
        List<String> r = new ArrayList<>();
        for (String[] f : rows("sector")) if (f.length > 0 && !r.contains(f[0])) r.add(f[0]);
        return r;
    }

    String cmd__sys_net_list_(Session s, String line) {
        StringBuilder b = new StringBuilder("_sys_net_list_");
        for (String sec : sectors()) b.append("|").append(sec);
        return b.toString();
    }

    String sector_join(Session s, String name, String line) {
        if (s.driver == null) return null;
        String sec = line.substring(line.indexOf('|') + 1);
        if (!sectors().contains(sec)) return ack(name, "Сектор не знайдено");
        for (List<String> q : sector_queue.values()) q.remove(s.driver.c);
        List<String> q = list_of(sector_queue, sec);
        q.add(s.driver.c);
        String after = name.equals("_sys_net_zakaz_query_") ? " (після поточного замовлення)" : "";
        return ack(name, "Ви в черзі сектора " + sec + after + ": місце " + q.size());
    }

    String cmd__sys_net_id_query_(Session s, String line) {
        return sector_join(s, "_sys_net_id_query_", line);
    }

    String cmd__sys_net_zakaz_query_(Session s, String line) {
        return sector_join(s, "_sys_net_zakaz_query_", line);
    }

    static final String[] ZAKAZ_STATUS = {"вільне", "їду до клієнта", "на місці", "з клієнтом", "", "заброньоване",
            "попереднє", "", "виконане", "скасоване"};

    String cmd_get_car_zakaz(Session s, String line) {
        if (s.driver == null) return null;
        StringBuilder id = new StringBuilder(), name = new StringBuilder();
        for (Order o : orders) {
            if (!s.driver.c.equals(o.driver)) continue;
            id.append(id.length() > 0 ? "~~" : "").append(o.z);
            name.append(name.length() > 0 ? "~~" : "").append("<b1>").append(ZAKAZ_STATUS[o.status]).append("<b2><br>")
                    .append(o.text);
        }
        return "get_car_zakaz" + tag("z_id", id.toString()) + tag("z_name", name.toString());
    }

    /** Wait options: data rows "wait|ID|MIN|H|PRICE". */
    String cmd_get_wait_list(Session s, String line) {
        StringBuilder id = new StringBuilder(), time = new StringBuilder(), name = new StringBuilder();
        for (String[] f : rows("wait")) {
            id.append(id.length() > 0 ? "~" : "").append(f(f, 0));
            time.append(time.length() > 0 ? "~" : "").append(f(f, 1));
            name.append(name.length() > 0 ? "~" : "").append(f(f, 2));
        }
        return "get_wait_list" + tag("id", id.toString()) + tag("time", time.toString()) + tag("name", name.toString());
    }

    String cmd_set_wait_use(Session s, String line) {
        if (s.driver == null) return null;
        for (String[] f : rows("wait")) {
            if (!f(f, 0).equals(xml(line, "id"))) continue;
            String t = pay(s.driver, f(f, 3));
            if (t != null) return ack("set_wait_use", t);
            list_of(wait_log, s.driver.c).add("Очікування " + f(f, 1) + " хв., " + f(f, 3) + " грн");
            return ack("set_wait_use", "Очікування " + f(f, 1) + " хв. увімкнено. Баланс: " + s.driver.balance + " грн");
        }
        return ack("set_wait_use", "Такого варіанту очікування немає");
    }

    /** Takes price off the driver's balance; returns the refusal text, or null when paid. */
    static String pay(Driver d, String price) {
        double b = Double.parseDouble(d.balance), p = Double.parseDouble(price);
        if (b < p) return "Недостатньо коштів: баланс " + d.balance + " грн";
        d.balance = String.format(Locale.ROOT, "%.2f", b - p);
        return null;
    }

    String log_msg(String name, String title, List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String e : l) b.append(b.length() > 0 ? "<br>" : "").append(e);
        return msg_line(name, title, b.length() > 0 ? b.toString() : "Записів немає");
    }

    String cmd_get_wait_log(Session s, String line) {
        return s.driver == null ? null : log_msg("get_wait_log", "Журнал очікування", list_of(wait_log, s.driver.c));
    }

    /** Prepayments: data rows "predoplata|NAME|PRICE"; the list item is "NAME - PRICE грн". */
    static String predoplata_item(String[] f) {
        return f(f, 0) + " - " + f(f, 1) + " грн";
    }

    String cmd_get_predoplata_list(Session s, String line) {
        StringBuilder b = new StringBuilder();
        for (String[] f : rows("predoplata")) b.append(b.length() > 0 ? "~" : "").append(predoplata_item(f));
        return "get_predoplata_list" + tag("list", b.toString());
    }

    String cmd_set_predoplata_buy(Session s, String line) {
        if (s.driver == null) return null;
        String item = line.substring(line.indexOf('|') + 1);
        for (String[] f : rows("predoplata")) {
            if (!predoplata_item(f).equals(item)) continue;
            String t = pay(s.driver, f(f, 1));
            if (t != null) return ack("set_predoplata_buy", t);
            s.driver.predoplata = f(f, 0);
            list_of(predoplata_log, s.driver.c).add(item);
            return ack("set_predoplata_buy", "Придбано: " + f(f, 0) + ". Баланс: " + s.driver.balance + " грн");
        }
        return ack("set_predoplata_buy", "Такої передоплати немає");
    }

    String cmd_get_predoplata_log(Session s, String line) {
        return s.driver == null ? null : log_msg("get_predoplata_log", "Журнал передоплат", list_of(predoplata_log, s.driver.c));
    }

    String cmd__get_car_tarifs_(Session s, String line) {
        return msg_line("_get_car_tarifs_", "Тарифи", "Мінімальне замовлення: " + firm.f_summa + " грн (" + firm.f_count
                + " км)<br>За км: " + firm.f_km + " грн");
    }

    /** assign C [Z]: gives C the free order Z (or the first one) as set_free_zakaz does, with car_times. */
    String con_assign(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        if (current_order(d) != null) return d.c + " already has an order";
        Order o = a.length > 2 ? order(a[2]) : (free_orders().isEmpty() ? null : free_orders().get(0));
        if (o == null || o.status != 0) return "no free order";
        zakaz_assign(null, d, o);
        return "gave " + o.z + " to " + d.c + " (zakaz_del_map to all, zakaz_info 1 and car_times to " + d.c + ")";
    }

    String con_reserv(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        return reserv_push(d);
    }

    String con_reserv_manual(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        String type = a[2];
        Order o = a.length > 3 ? order(a[3]) : (free_orders().isEmpty() ? null : free_orders().get(0));
        if (o == null || o.status != 0) return "no free order";
        return send_to(d.c, "reserv_manual" + tag("type", type) + tag("z_id", o.z) + doplata_tag() + "|" + o.text);
    }

    String con_reserv_close(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        reserv_offer.remove(d.c);
        return send_to(d.c, "reserv_close");
    }

    // ------------------------------------------------------------------ messages

    /** get_car_callback requests: "C time" per request. */
    public final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    /** The driver's messages not hidden, oldest first. */
    String cmd_get_car_message(Session s, String line) {
        if (s.driver == null) return null;
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Msg m : s.driver.messages) {
            if (m.hidden) continue;
            n++;
            b.append(tag("i" + n, String.valueOf(m.id))).append(tag("m" + n, m.text)).append(tag("u" + n, String.valueOf(m.type)));
        }
        return "get_car_message" + tag("count", String.valueOf(n)) + b;
    }

    String cmd_set_car_message_hide(Session s, String line) {
        if (s.driver == null) return null;
        String id = xml(line, "id");
        for (Msg m : s.driver.messages) {
            if (String.valueOf(m.id).equals(id)) {
                m.hidden = true;
                log("** " + s.driver.c + " hid message " + id);
            }
        }
        return null;
    }

    String cmd__sys_send_msg_(Session s, String line) {
        if (s.driver == null) return null;
        String[] f = line.split("\\|", 4);
        String text = f.length > 3 ? f[3] : "";
        add_message(s.driver, 1, text);
        if (verbose) console_out.println("** message from " + s.driver.c + " (" + field(line, 1) + ", "
                + field(line, 2) + "): " + text);
        return null;
    }

    String cmd_get_car_callback(Session s, String line) {
        if (s.driver == null) return null;
        String time = new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date());
        callbacks.add(s.driver.c + " " + time);
        if (verbose) console_out.println("** " + s.driver.c + " asks the dispatcher to call back (" + time + ", phone "
                + s.driver.phone + ")");
        return null;
    }

    // ------------------------------------------------------------------ filters and home mode
    // Sectors and order requirements come from the data rows "sector" and "filter_param". Each driver's
    // filters are the ones the app mirrors with _set_car_filter_, kept by <name> (call sign -> name -> XML).

    public final Map<String, Map<String, String>> car_filters = new ConcurrentHashMap<>();

    String sector_list(String name) {
        StringBuilder b = new StringBuilder(name);
        for (String[] r : rows("sector")) b.append('|').append(f(r, 0));
        return b.toString();
    }

    String cmd__sys_filter_sectors_(Session s, String line) {
        return sector_list("_sys_filter_sectors_");
    }

    String cmd__sys_home_sectors_(Session s, String line) {
        return sector_list("_sys_home_sectors_");
    }

    String cmd__sys_filter_params_(Session s, String line) {
        List<String[]> params = rows("filter_param");
        StringBuilder b = new StringBuilder("_sys_filter_params_").append(tag("param_count", String.valueOf(params.size())));
        for (int i = 0; i < params.size(); i++) b.append(tag("p" + (i + 1), f(params.get(i), 0)));
        return b.toString();
    }

    /** _set_car_filter_|<cmd>VERB</cmd>|XML: add/edit/active/deactive store the filter by its name, delete drops it. */
    String cmd__set_car_filter_(Session s, String line) {
        if (s.driver == null) return null;
        String verb = xml(line, "cmd");
        int x = line.indexOf("</cmd>|");
        String filter = x < 0 ? "" : line.substring(x + 7);
        String name = xml(filter, "name");
        Map<String, String> m = car_filters.get(s.driver.c);
        if (m == null) car_filters.put(s.driver.c, m = Collections.synchronizedMap(new LinkedHashMap<String, String>()));
        if (verb.equals("filter_delete")) m.remove(name);
        else if (verb.equals("filter_add") || verb.equals("filter_edit") || verb.equals("filter_active")
                || verb.equals("filter_deactive")) m.put(name, filter);
        log("** filters of " + s.driver.c + ": " + m.keySet());
        return null;
    }

    String cmd_set_home_active(Session s, String line) {
        if (s.driver == null) return null;
        s.driver.home_active = true;
        return "set_home_active";
    }

    String cmd_set_home_deactive(Session s, String line) {
        if (s.driver == null) return null;
        s.driver.home_active = false;
        return "set_home_deactive";
    }

    /** filters C: the filters driver C has sent, and whether home mode is on. */
    String con_filters(String[] a) {
        Driver d = driver(a[1]);
        if (d == null) return "no driver " + a[1];
        StringBuilder b = new StringBuilder("home mode " + (d.home_active ? "on" : "off"));
        Map<String, String> m = car_filters.get(d.c);
        if (m != null) for (String x : m.values()) b.append("\n").append(xml(x, "active").equals("1") ? "[on]  " : "[off] ")
                .append(xml(x, "name")).append(" min ").append(xml(x, "minimalka")).append(" sectors ").append(xml(x, "sector_to"));
        return b.toString();
    }

    // ------------------------------------------------------------------ GPS and taximeter

    /** Taximeter and idle events in arrival order: "C event" (start_taksometr, stop_taksometr,
     *  set_prostoy_start_event, set_prostoy_stop_event). */
    public final List<String> taksometr_events = new CopyOnWriteArrayList<>();
    /** Positions drivers gave by address (get_my_gps_point): C -> "lat|lon|address". */
    public final Map<String, String> manual_positions = new ConcurrentHashMap<>();
    static final String[] TARIF_TAGS = {"summa_min", "km_min", "prostoy_min", "km_one_summa", "km_dal_one_summa",
            "prostoy_one_summa", "posadka", "podacha", "add_doplata", "mul_doplata", "coef", "city_lat", "city_lon",
            "city_radius"};

    String taksometr_event(Session s, String line) {
        if (s.driver != null) taksometr_events.add(s.driver.c + " " + command_name(line));
        return null;
    }

    /** The tariff of the driver's city (data rows "tarif"), or a refusal when the city has none. */
    String cmd_start_taksometr(Session s, String line) {
        if (s.driver == null) return null;
        for (String[] t : rows("tarif")) {
            if (!f(t, 0).equals(s.driver.city)) continue;
            taksometr_event(s, line);
            if (current_order(s.driver) != null) zakaz_event(current_order(s.driver), "таксометр увімкнено");
            StringBuilder b = new StringBuilder("start_taksometr<status>yes</status>");
            for (int i = 0; i < TARIF_TAGS.length; i++) b.append(tag(TARIF_TAGS[i], f(t, i + 1)));
            return b.toString();
        }
        return "start_taksometr<status>no</status>" + tag("info", "Немає тарифу для міста " + s.driver.city);
    }

    String cmd_stop_taksometr(Session s, String line) {
        if (s.driver != null && current_order(s.driver) != null) zakaz_event(current_order(s.driver), "таксометр вимкнено");
        return taksometr_event(s, line);
    }

    String cmd_set_prostoy_start_event(Session s, String line) {
        zakaz_action_log(s, "", "очікування увімкнено");
        return taksometr_event(s, line);
    }

    String cmd_set_prostoy_stop_event(Session s, String line) {
        zakaz_action_log(s, "", "очікування зупинено");
        return taksometr_event(s, line);
    }

    /** true if the name or one of its words starts with x (ignoring case). */
    static boolean word_starts(String name, String x) {
        String n = name.toLowerCase(Locale.ROOT);
        x = x.toLowerCase(Locale.ROOT);
        if (n.startsWith(x)) return true;
        for (String w : n.split("[ .,]+")) if (w.startsWith(x)) return true;
        return false;
    }

    /** NAME|CITY|X: streets of CITY with a word starting with X; a street without houses ends in '*' (data rows "geo"). */
    String streets(String name, String line) {
        List<String> list = new ArrayList<>();
        for (String[] g : rows("geo")) {
            String street = f(g, 1) + (f(g, 2).length() == 0 ? "*" : "");
            if (f(g, 0).equals(field(line, 1)) && word_starts(f(g, 1), field(line, 2)) && !list.contains(street)) list.add(street);
        }
        return name + tag("list", String.join("~", list));
    }

    /** NAME|CITY|STREET|HOUSE: houses of CITY's STREET starting with HOUSE. */
    String houses(String name, String line) {
        String street = field(line, 2);
        if (street.endsWith("*")) street = street.substring(0, street.length() - 1);
        List<String> list = new ArrayList<>();
        for (String[] g : rows("geo")) {
            if (f(g, 0).equals(field(line, 1)) && f(g, 1).equals(street) && f(g, 2).length() > 0
                    && f(g, 2).startsWith(field(line, 3))) list.add(f(g, 2));
        }
        return name + tag("list", String.join("~", list));
    }

    String cmd_get_my_gps_address(Session s, String line) {
        return streets("get_my_gps_address", line);
    }

    String cmd_get_my_gps_house(Session s, String line) {
        return houses("get_my_gps_house", line);
    }

    /** get_my_gps_point|LAT|LON|STREET, HOUSE [CITY]: the driver's position becomes that address's point. */
    String cmd_get_my_gps_point(Session s, String line) {
        if (s.driver == null) return null;
        String address = line.split("\\|", 4).length > 3 ? line.split("\\|", 4)[3] : "";
        int a = address.lastIndexOf(" ["), c = address.lastIndexOf(", ", a);
        if (a > 0 && c > 0 && address.endsWith("]")) {
            String city = address.substring(a + 2, address.length() - 1);
            String street = address.substring(0, c);
            String house = address.substring(c + 2, a);
            if (house.equals("0")) house = "";
            for (String[] g : rows("geo")) {
                if (f(g, 0).equals(city) && f(g, 1).equals(street) && f(g, 2).equals(house)) {
                    manual_positions.put(s.driver.c, f(g, 3) + "|" + f(g, 4) + "|" + address);
                    move_car(s, f(g, 3), f(g, 4));
                    return "get_my_gps_point" + tag("info", "Ваше місце: " + address);
                }
            }
        }
        return "get_my_gps_point" + tag("info", "Адресу не знайдено: " + address);
    }

    String con_taksometr(String[] a) {
        StringBuilder b = new StringBuilder("taximeter and idle events:");
        for (String e : taksometr_events) b.append("\n  ").append(e);
        b.append("\npositions given by address:");
        for (Map.Entry<String, String> e : manual_positions.entrySet()) b.append("\n  ").append(e.getKey()).append(" ").append(e.getValue());
        return b.toString();
    }

    // ------------------------------------------------------------------ maps and addresses
    // Data rows: pos|C|lat|lon|wait, sota_r|R, sota|lat|lon|r|g|b|info,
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

    static String coord(String v) {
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

    /** Fixed-width records joined by '~'. */
    String cmd_get_cars_view(Session s, String line) {
        List<String> r = new ArrayList<>();
        for (Map.Entry<String, String[]> e : car_pos().entrySet()) {
            Driver d = driver(e.getKey());
            if (d == null) continue;
            long rating = Math.max(0, Math.min(9, Math.round(Double.parseDouble(d.rating))));
            String wait = e.getValue()[2];
            r.add(coord(e.getValue()[0]) + coord(e.getValue()[1]) + (busy(d) ? "0" : "1") + rating + d.c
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

    String cmd_get_gps_address(Session s, String line) {
        return streets("get_gps_address", line);
    }

    String cmd_get_gps_house(Session s, String line) {
        return houses("get_gps_house", line);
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

    // ------------------------------------------------------------------ driver profile and money
    // Profile, money, bonuses, shifts, fuel. Per-driver state the Driver record lacks (bonus points, logs,
    // used promo codes, report e-mail) is kept here by call sign.

    final Map<String, Integer> bonus_points = new ConcurrentHashMap<>();
    final Map<String, List<String>> logs = new ConcurrentHashMap<>();
    final Map<String, String> email = new ConcurrentHashMap<>();
    final List<String> promo_used = new CopyOnWriteArrayList<>();

    int bonus_points(Driver d) {
        if (!bonus_points.containsKey(d.c)) {
            int p = 0;
            for (String[] r : rows("bonus_points")) if (f(r, 0).equals(d.c)) p = Integer.parseInt(f(r, 1));
            bonus_points.put(d.c, p);
        }
        return bonus_points.get(d.c);
    }

    /** Appends a line to the driver's log of one kind (pay, report, bonus, fuel). */
    void log(Driver d, String kind, String text) {
        list_of(logs, d.c + "|" + kind).add(new java.text.SimpleDateFormat("dd.MM HH:mm").format(new java.util.Date()) + " " + text);
    }

    /** MSG reply with the driver's log of one kind. */
    String log_reply(Session s, String name, String kind, String title) {
        return s.driver == null ? null : log_msg(name, title, list_of(logs, s.driver.c + "|" + kind));
    }

    static double money(String s) {
        return Double.parseDouble(s.trim().replace(",", "."));
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A positive amount not above the balance, or an error text. */
    static String bad_sum(Driver d, String summa) {
        double v;
        try {
            v = money(summa);
        } catch (Exception e) {
            return "Невірна сума: " + summa;
        }
        if (!(v > 0)) return "Сума має бути більше нуля";
        if (v > money(d.balance)) return "Недостатньо коштів на балансі (" + d.balance + " грн)";
        return null;
    }

    String cmd_get_car_profile(Session s, String line) {
        if (s.driver == null) return null;
        return "get_car_profile" + tag("car_profile_xml", profile_xml(s.driver));
    }

    String cmd_get_pay_now(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        List<String[]> pay = rows("pay");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < pay.size(); i++) {
            String n = String.valueOf(i + 1);
            b.append(tag(n, tag("n", f(pay.get(i), 0)) + tag("c", f(pay.get(i), 1))));
        }
        String e = email.containsKey(d.c) ? email.get(d.c) : "";
        return "get_pay_now" + tag("card", d.card) + tag("phone", d.phone) + tag("email", e)
                + tag("token", "TOK" + d.c) + tag("count", String.valueOf(pay.size() + 1)) + b;
    }

    String cmd_set_pay_now(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String summa = xml(line, "summa");
        try {
            if (!(money(summa) > 0)) throw new NumberFormatException();
        } catch (Exception e) {
            return ack("set_pay_now", "Невірна сума: " + summa);
        }
        String order = "P" + d.c + "-" + next_id();
        log(d, "pay", "Поповнення " + summa + " грн, замовлення " + order + ": очікує оплати");
        return "set_pay_now" + tag("pay_system", "1") + tag("account", "stand_in_merchant")
                + tag("domain", "localhost") + tag("url", "http://localhost/pay_callback")
                + tag("sign", "stand-in-no-key") + tag("order_id", order)
                + tag("order_date", String.valueOf(System.currentTimeMillis() / 1000)) + tag("amount", summa)
                + tag("recToken", xml(line, "token")) + tag("mobil", xml(line, "phone")) + tag("email", xml(line, "email"));
    }

    String cmd_get_pay_log(Session s, String line) {
        return log_reply(s, "get_pay_log", "pay", "Поповнення балансу");
    }

    String cmd_get_my_card_transfer(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        return "get_my_card_transfer" + tag("card", d.card) + tag("balance", d.balance);
    }

    String cmd_set_my_card_transfer(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String summa = xml(line, "summa");
        String card = xml(line, "card");
        String bad = bad_sum(d, summa);
        if (bad != null) return ack("set_my_card_transfer", bad);
        if (!card.matches("[0-9]{16}")) return ack("set_my_card_transfer", "Невірний номер картки");
        d.balance = fmt(money(d.balance) - money(summa));
        log(d, "pay", "Виведення " + summa + " грн на картку " + card);
        return ack("set_my_card_transfer", "Виведення " + summa + " грн на картку прийнято. Баланс " + d.balance + " грн");
    }

    String cmd__get_rating_now_(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        return "_get_rating_now_" + tag("list", "Ваш рейтинг: <b>" + d.rating + "</b><br>Виконано замовлень: " + d.zakaz
                + "<br>Клас: " + d.car_class);
    }

    /** The admins' changes of the driver's rating (set_root_rating). */
    String cmd__get_rating_log_(Session s, String line) {
        return s.driver == null ? null : log_msg("_get_rating_log_", "Рейтинг", list_of(rating_log, s.driver.c));
    }

    String cmd__get_car_stat_(Session s, String line) {
        List<String[]> p = rows("period");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < p.size(); i++) b.append(tag("p" + (i + 1), f(p.get(i), 0)));
        return "_get_car_stat_" + tag("count", String.valueOf(p.size() + 1)) + b;
    }

    String cmd__set_car_report_(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String mail = xml(line, "email");
        String period = xml(line, "period");
        boolean known = false;
        for (String[] r : rows("period")) if (f(r, 0).equals(period)) known = true;
        if (!known) return ack("_set_car_report_", "Немає звіту за період " + period);
        if (mail.indexOf('@') <= 0) return ack("_set_car_report_", "Невірний E-mail");
        email.put(d.c, mail);
        log(d, "report", "Звіт за " + period + " на " + mail);
        return ack("_set_car_report_", "Звіт за " + period + " буде надіслано на " + mail);
    }

    String cmd__get_car_change_city_(Session s, String line) {
        if (s.driver == null) return null;
        return "_get_car_change_city_" + tag("city_list", firm.city_list) + tag("city_now", s.driver.city);
    }

    String cmd__set_car_change_city_(Session s, String line) {
        String city = xml(line, "city_new");
        if (s.driver != null && java.util.Arrays.asList(firm.city_list.split("~")).contains(city)) s.driver.city = city;
        return null;
    }

    String cmd__get_car_params_(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        List<String> mine = java.util.Arrays.asList(d.params.split("~"));
        List<String[]> p = rows("param");
        StringBuilder b = new StringBuilder(tag("param_count", String.valueOf(p.size())));
        for (int i = 0; i < p.size(); i++) {
            String n = String.valueOf(i + 1);
            b.append(tag("p" + n, f(p.get(i), 0))).append(tag("c" + n, mine.contains(f(p.get(i), 0)) ? "1" : "0"));
        }
        return "_get_car_params_" + b;
    }

    String cmd__set_car_params_(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        List<String> known = new ArrayList<>();
        for (String[] r : rows("param")) known.add(f(r, 0));
        List<String> on = new ArrayList<>();
        int count = Integer.parseInt(xml(line, "param_count"));
        for (int i = 1; i <= count; i++) {
            String name = xml(line, "p" + i);
            if (known.contains(name) && xml(line, "c" + i).equals("1")) on.add(name);
        }
        d.params = String.join("~", on);
        return null;
    }

    String cmd__car_chek_code_(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String code = field(line, 1).trim();
        for (String[] r : rows("promo")) {
            if (!f(r, 0).equalsIgnoreCase(code)) continue;
            String key = d.c + "|" + f(r, 0);
            if (promo_used.contains(key)) return ack("_car_chek_code_", "Промокод " + code + " вже використано");
            promo_used.add(key);
            d.balance = fmt(money(d.balance) + money(f(r, 1)));
            log(d, "pay", "Промокод " + f(r, 0) + ": +" + f(r, 1) + " грн");
            return ack("_car_chek_code_", "Промокод прийнято: +" + f(r, 1) + " грн. Баланс " + d.balance + " грн");
        }
        return ack("_car_chek_code_", "Промокод " + code + " не знайдено");
    }

    String cmd_car_transfer_summa(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String c = field(line, 2).trim();
        String summa = field(line, 3);
        Driver to = driver(c);
        if (to == null) return ack("car_transfer_summa", "Позивний " + c + " не знайдено");
        if (to == d) return ack("car_transfer_summa", "Не можна переказати собі");
        String bad = bad_sum(d, summa);
        if (bad != null) return ack("car_transfer_summa", bad);
        double v = money(summa);
        d.balance = fmt(money(d.balance) - v);
        to.balance = fmt(money(to.balance) + v);
        log(d, "pay", "Переказ " + summa + " грн водієві " + to.c);
        log(to, "pay", "Переказ " + summa + " грн від водія " + d.c);
        return ack("car_transfer_summa", "Переказано " + summa + " грн водієві " + to.c + ". Баланс " + d.balance + " грн");
    }

    String cmd_phone_credit(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String phone = field(line, 1);
        String summa = field(line, 2);
        if (!phone.matches("0[0-9]{9}")) return ack("phone_credit", "Невірний номер " + phone);
        String bad = bad_sum(d, summa);
        if (bad != null) return ack("phone_credit", bad);
        d.balance = fmt(money(d.balance) - money(summa));
        log(d, "pay", "Поповнення мобільного " + phone + " на " + summa + " грн");
        return ack("phone_credit", "Рахунок " + phone + " поповнено на " + summa + " грн. Баланс " + d.balance + " грн");
    }

    String cmd_get_bonus_list(Session s, String line) {
        List<String> items = new ArrayList<>();
        for (String[] r : rows("bonus")) items.add(f(r, 0));
        return "get_bonus_list" + tag("list", String.join("~", items));
    }

    String cmd_set_bonus_obmen(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String item = line.substring(line.indexOf('|') + 1);
        for (String[] r : rows("bonus")) {
            if (!f(r, 0).equals(item)) continue;
            int cost = Integer.parseInt(f(r, 1));
            int have = bonus_points(d);
            if (have < cost) return ack("set_bonus_obmen", "Недостатньо балів: є " + have + ", потрібно " + cost);
            bonus_points.put(d.c, have - cost);
            d.balance = fmt(money(d.balance) + money(f(r, 2)));
            log(d, "bonus", item + ": -" + cost + " балів, +" + f(r, 2) + " грн");
            return ack("set_bonus_obmen", "Обмін виконано. Залишок " + (have - cost) + " балів, баланс " + d.balance + " грн");
        }
        return ack("set_bonus_obmen", "Немає такої пропозиції");
    }

    String cmd_get_bonus_log(Session s, String line) {
        if (s.driver == null) return null;
        String r = log_reply(s, "get_bonus_log", "bonus", "Бонуси");
        return r.replace("<info>", "<info>Балів зараз: " + bonus_points(s.driver) + "<br>");
    }

    /** The drivers d invited (data rows "referal"). */
    List<String> referals(Driver d) {
        List<String> l = new ArrayList<>();
        for (String[] r : rows("referal")) if (f(r, 0).equals(d.c)) l.add(f(r, 1));
        return l;
    }

    String cmd_get_referal_list(Session s, String line) {
        if (s.driver == null) return null;
        List<String> l = referals(s.driver);
        return "get_referal_list" + tag("list", l.isEmpty() ? "Рефералів немає" : String.join("<br>", l));
    }

    String cmd__get_referal_log_(Session s, String line) {
        return s.driver == null ? null : log_msg("_get_referal_log_", "Реферали", referals(s.driver));
    }

    /** The shift schedule as this driver sees it: s 0 taken by another, 1 free, 2 his. */
    String smena_xml(Driver d) {
        List<String[]> days = rows("smena");
        StringBuilder b = new StringBuilder(tag("count", String.valueOf(days.size())));
        for (int i = 0; i < days.size(); i++) {
            String[] r = days.get(i);
            String st = f(r, 2).length() == 0 ? "1" : f(r, 2).equals(d.c) ? "2" : "0";
            b.append(tag(String.valueOf(i + 1), tag("d", f(r, 0)) + tag("i", f(r, 1)) + tag("s", st)));
        }
        return b.toString();
    }

    String cmd_get_cars_smena(Session s, String line) {
        if (s.driver == null) return null;
        return "get_cars_smena" + smena_xml(s.driver);
    }

    String cmd_cars_smena_add(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        List<String[]> days = rows("smena");
        int n;
        try {
            n = Integer.parseInt(xml(line, "day"));
        } catch (Exception e) {
            n = 0;
        }
        if (n < 1 || n > days.size()) return "cars_smena_add<status>no</status>" + tag("info", "Немає такого дня") + smena_xml(d);
        String[] r = days.get(n - 1);
        if (r.length < 3) days.set(n - 1, r = java.util.Arrays.copyOf(r, 3));
        if (r[2] == null) r[2] = "";
        if (r[2].length() > 0 && !r[2].equals(d.c))
            return "cars_smena_add<status>no</status>" + tag("info", "Зміну " + r[0] + " вже зайнято") + smena_xml(d);
        r[2] = d.c;
        return "cars_smena_add<status>yes</status>" + tag("info", "Зміну " + r[0] + " закріплено за вами") + smena_xml(d);
    }

    String cmd_get_fuel_info(Session s, String line) {
        List<String[]> fuel = rows("fuel");
        if (fuel.isEmpty()) return "get_fuel_info" + tag("cmd", "set_fuel_info") + tag("info", "Пропозицій по паливу зараз немає");
        StringBuilder b = new StringBuilder(tag("count", String.valueOf(fuel.size())));
        for (int i = 0; i < fuel.size(); i++)
            b.append(tag(String.valueOf(i + 1), tag("fuel", f(fuel.get(i), 0)) + tag("code", f(fuel.get(i), 1))));
        return "get_fuel_info" + b;
    }

    String cmd_get_fuel_qrcode(Session s, String line) {
        Driver d = s.driver;
        if (d == null) return null;
        String code = xml(line, "id");
        for (String[] r : rows("fuel")) {
            if (!f(r, 1).equals(code)) continue;
            String value = code + d.c + String.format("%06d", next_id());
            log(d, "fuel", f(r, 0) + ": код " + value);
            return "get_fuel_qrcode" + tag("cmd", f(r, 2).equals("barcode") ? "barcode" : "qrcode") + tag("info", value);
        }
        return "get_fuel_qrcode" + tag("cmd", "set_fuel_info") + tag("info", "Пропозицію " + code + " не знайдено");
    }

    String cmd_get_fuel_log(Session s, String line) {
        return log_reply(s, "get_fuel_log", "fuel", "Знижка на паливо");
    }

    String cmd_get_qrcode_car(Session s, String line) {
        return "get_qrcode_car" + tag("qrcode", firm.car_android);
    }

    // ------------------------------------------------------------------ admin screens
    // Only a driver with an account gets answers.

    final Map<String, List<String>> rating_log = new ConcurrentHashMap<>();
    final List<String> sms_log = Collections.synchronizedList(new ArrayList<String>());
    int next_question = 100;

    static boolean admin(Session s) {
        return s.driver != null && s.driver.account.length() > 0;
    }

    static String list_reply(String name, List<String> items) {
        return name + tag("list", String.join("~", items));
    }

    static final String NO_RIGHTS = "Немає прав адміністратора";

    String cmd_get_root_users(Session s, String line) {
        if (!admin(s)) return list_reply("get_root_users", new ArrayList<String>());
        List<String> r = new ArrayList<>();
        for (String[] d : rows("dispatcher")) r.add(d[0]);
        return list_reply("get_root_users", r);
    }

    String cmd_get_root_cars(Session s, String line) {
        List<String> r = new ArrayList<>();
        if (admin(s)) for (Driver d : drivers) r.add(d.c);
        return list_reply("get_root_cars", r);
    }

    List<String[]> clients_matching(String t) {
        List<String[]> r = new ArrayList<>();
        for (String[] c : rows("client")) if (t.length() > 0 && (c[0] + " " + c[1] + " " + c[2]).toLowerCase().contains(t.toLowerCase())) r.add(c);
        return r;
    }

    String cmd_get_root_clients(Session s, String line) {
        List<String> r = new ArrayList<>();
        if (admin(s)) for (String[] c : clients_matching(xml(line, "user"))) r.add(c[1]);
        return list_reply("get_root_clients", r);
    }

    String cmd_get_root_phone(Session s, String line) {
        if (!admin(s)) return null;
        String category = xml(line, "category"), u = xml(line, "user"), mobil = "";
        if (category.equals("user")) for (String[] d : rows("dispatcher")) if (d[0].equals(u)) mobil = d[1];
        if (category.equals("car") && driver(u) != null) mobil = driver(u).phone;
        if (category.equals("client")) for (String[] c : rows("client")) if (c[1].equals(u)) mobil = c[2];
        return "get_root_phone" + tag("mobil", mobil);
    }

    /** The field a driver search by category looks in: phone, name, plate (the car's last part) or call sign. */
    static String search_key(Driver d, String category) {
        return category.contains("мобил") ? d.phone : category.contains("фио") ? d.fio
                : category.contains("номер") ? d.car.replaceAll(".*, ", "") : d.c;
    }

    List<Driver> drivers_matching(String category, String t) {
        List<Driver> r = new ArrayList<>();
        for (Driver d : drivers) {
            if (t.length() > 0 && search_key(d, category).toLowerCase().contains(t.toLowerCase())) r.add(d);
        }
        return r;
    }

    /** Suggestions: the searched field of each driver found, as get_root_client_info gives clients'. */
    String cmd_get_root_car_info(Session s, String line) {
        List<String> r = new ArrayList<>();
        String category = xml(line, "category");
        if (admin(s)) for (Driver d : drivers_matching(category, xml(line, "user"))) r.add(search_key(d, category));
        return list_reply("get_root_car_info", r);
    }

    String cmd_get_root_car_data(Session s, String line) {
        if (!admin(s)) return null;
        List<Driver> found = drivers_matching(xml(line, "category"), xml(line, "user"));
        String info = "Водія не знайдено";
        if (!found.isEmpty()) {
            Driver d = found.get(0);
            info = "<b1>" + d.c + "<b2> " + d.fio + "<br>" + d.car + "<br>Тел.: " + d.phone + "<br>Баланс: " + d.balance
                    + "<br>Рейтинг: " + d.rating + (d.lock ? "<br>Заблоковано" : "");
        }
        return "get_root_car_data" + tag("title", "Водій") + tag("info", info);
    }

    String cmd_get_root_client_info(Session s, String line) {
        List<String> r = new ArrayList<>();
        if (admin(s)) for (String[] c : clients_matching(xml(line, "user"))) r.add(xml(line, "category").contains("мобил") ? c[2] : xml(line, "category").contains("код") ? c[0] : c[1]);
        return list_reply("get_root_client_info", r);
    }

    String cmd_get_root_client_data(Session s, String line) {
        if (!admin(s)) return null;
        List<String[]> found = clients_matching(xml(line, "user"));
        String info = found.isEmpty() ? "Клієнта не знайдено"
                : "<b1>" + found.get(0)[1] + "<b2><br>Тел.: " + found.get(0)[2] + "<br>" + found.get(0)[3];
        return "get_root_client_data" + tag("title", "Клієнт") + tag("info", info);
    }

    String cmd_send_root_new_car(Session s, String line) {
        if (!admin(s)) return null;
        List<String> logins = new ArrayList<>();
        for (Driver d : drivers) logins.add(d.login);
        List<String> firms = new ArrayList<>();
        firms.add(firm.name);
        return "send_root_new_car" + tag("cars", String.join("$", logins)) + tag("class", firm.class_list.replace("<br>", "$"))
                + tag("query", String.join("$", firms));
    }

    String cmd__get_new_car_params_(Session s, String line) {
        List<String[]> params = rows("new_car_param");
        StringBuilder r = new StringBuilder("_get_new_car_params_" + tag("param_count", String.valueOf(params.size())));
        for (int i = 0; i < params.size(); i++) r.append(tag("p" + (i + 1), params.get(i)[0])).append(tag("c" + (i + 1), "0"));
        return r.toString();
    }

    String cmd_send_root_create_car(Session s, String line) {
        if (!admin(s) || !xml(line, "account").equals(s.driver.account)) return ack("send_root_create_car", NO_RIGHTS);
        String login = xml(line, "car_login");
        if (login.length() == 0 || driver_by_login(login) != null) return ack("send_root_create_car", "Логін зайнятий: " + login);
        Driver d = load_driver(new String[]{login, xml(line, "car_pass"), String.format("%05d", 200 + next_id()),
                xml(line, "car_fio"), "0", xml(line, "car_rating"), xml(line, "car_mobil"), "",
                xml(line, "car_marka") + " " + xml(line, "car_model") + ", " + xml(line, "car_color") + ", " + xml(line, "car_gosnomer"),
                xml(line, "car_class"), "", ""});
        d.params = xml(line, "car_param");
        drivers.add(d);
        log("** new driver " + d.c + " " + d.login);
        return ack("send_root_create_car", "Водія створено, позивний " + d.c);
    }

    String cmd_get_root_lock(Session s, String line) {
        return root_lock(s, line, true);
    }

    String cmd_get_root_unlock(Session s, String line) {
        return root_lock(s, line, false);
    }

    String root_lock(Session s, String line, boolean lock) {
        String name = lock ? "get_root_lock" : "get_root_unlock";
        if (!admin(s) || !xml(line, "account").equals(s.driver.account)) return ack(name, NO_RIGHTS);
        String u = xml(line, "user");
        if (!xml(line, "category").startsWith("Вод")) return ack(name, (lock ? "Заблоковано: " : "Розблоковано: ") + u);
        Driver d = driver(u);
        if (d == null) return ack(name, "Водія не знайдено: " + u);
        d.lock = lock;
        if (lock) {
            d.lock_info = xml(line, "remark").length() > 0 ? xml(line, "remark") : "Позивний заблоковано/Зверніться до диспетчера";
            push(d.c, "lock" + tag("info", d.lock_info));
        } else {
            push(d.c, "unlock");
        }
        return ack(name, (lock ? "Заблоковано: " : "Розблоковано: ") + u);
    }

    String cmd_send_root_message(Session s, String line) {
        if (!admin(s) || !xml(line, "account").equals(s.driver.account)) return ack("send_root_message", NO_RIGHTS);
        String category = xml(line, "category"), u = xml(line, "user"), text = xml(line, "msg");
        int sent = 0;
        for (Driver d : drivers) {
            if (category.contains("диспетчер")) break;
            if (category.startsWith("Все") || category.startsWith("Всі") || d.c.equals(u)) {
                add_message(d, 0, text);
                push(d.c, "message" + tag("info", text));
                sent++;
            }
        }
        return ack("send_root_message", "Відправлено: " + sent);
    }

    String cmd_send_root_sms(Session s, String line) {
        if (!admin(s) || !xml(line, "account").equals(s.driver.account)) return ack("send_root_sms", NO_RIGHTS);
        sms_log.add(xml(line, "mobil") + " " + xml(line, "msg"));
        log("** sms to " + xml(line, "mobil") + ": " + xml(line, "msg"));
        return ack("send_root_sms", "SMS на " + xml(line, "mobil") + " відправлено");
    }

    String cmd_send_root_opros(Session s, String line) {
        if (!admin(s)) return ack("send_root_opros", NO_RIGHTS);
        String id = String.valueOf(next_question++);
        questions.put(id, xml(line, "opros"));
        for (Driver d : drivers) if (d != s.driver) push(d.c, "vopros|" + id + "|" + xml(line, "opros"));
        return ack("send_root_opros", "Опитування " + id + " відправлено");
    }

    String cmd_set_root_balans(Session s, String line) {
        if (!admin(s)) return ack("set_root_balans", NO_RIGHTS);
        double sum;
        try {
            sum = Double.parseDouble(xml(line, "summa").replace(',', '.'));
        } catch (NumberFormatException e) {
            return ack("set_root_balans", "Невірна сума");
        }
        if (xml(line, "query").equals("minus")) sum = -sum;
        String category = xml(line, "category");
        int n = 0;
        for (Driver d : drivers) {
            if (category.equals("Все водители") || (category.equals("Водитель") && d.c.equals(xml(line, "user")))) {
                d.balance = String.format(java.util.Locale.US, "%.2f", Double.parseDouble(d.balance) + sum);
                n++;
            }
        }
        return ack("set_root_balans", n == 0 ? "Не знайдено: " + xml(line, "user") : "Баланс змінено: " + n);
    }

    String cmd_set_root_rating(Session s, String line) {
        String c = xml(line, "cmd");
        if (!admin(s)) return "set_root_rating" + tag("cmd", c) + tag("info", NO_RIGHTS);
        List<Driver> targets = new ArrayList<>();
        if (c.equals("all")) targets.addAll(drivers);
        else if (driver(xml(line, "car")) != null) targets.add(driver(xml(line, "car")));
        if (targets.isEmpty()) return "set_root_rating" + tag("cmd", c) + tag("info", "Водія не знайдено");
        StringBuilder info = new StringBuilder();
        for (Driver d : targets) {
            if (!c.equals("check")) {
                double v = Double.parseDouble(xml(line, "rating").replace(',', '.'));
                double old = Double.parseDouble(d.rating);
                double now = c.equals("plus") ? old + v : c.equals("minus") ? old - v : v;
                d.rating = String.format(java.util.Locale.US, "%.1f", now);
                list_of(rating_log, d.c).add(c + " " + xml(line, "rating") + ": " + String.format(java.util.Locale.US, "%.1f", old) + " -> " + d.rating);
            }
            info.append(d.c).append(": рейтинг ").append(d.rating).append("<br>");
        }
        return "set_root_rating" + tag("cmd", c) + tag("info", info.toString());
    }

    String cmd_get_root_car_rating_log(Session s, String line) {
        if (!admin(s)) return null;
        List<String> log = rating_log.get(xml(line, "car"));
        String info = log == null || log.isEmpty() ? "Змін рейтингу немає" : String.join("<br>", log);
        return "get_root_car_rating_log" + tag("title", "Рейтинг " + xml(line, "car")) + tag("info", info);
    }

    String alarms_payload(String name) {
        List<String> id = new ArrayList<>(), data = new ArrayList<>(), nm = new ArrayList<>(), st = new ArrayList<>(),
                hd = new ArrayList<>(), fr = new ArrayList<>(), tx = new ArrayList<>();
        for (String[] a : rows("alarm")) {
            id.add(a[0]); data.add(a[1]); nm.add(a[2]); st.add(a[3]); hd.add(a[4]); fr.add(a[5]); tx.add(a[6]);
        }
        return name + tag("a_id", String.join("~~", id)) + tag("a_data", String.join("~~", data)) + tag("a_name", String.join("~~", nm))
                + tag("a_status", String.join("~~", st)) + tag("a_hide", String.join("~~", hd)) + tag("a_firma", String.join("~~", fr))
                + tag("a_text", String.join("~~", tx)) + tag("a_firms", "Все~" + firm.name);
    }

    String cmd_get_root_alarm(Session s, String line) {
        return admin(s) ? alarms_payload("get_root_alarm") : null;
    }

    String cmd_set_root_alarm(Session s, String line) {
        if (!admin(s)) return null;
        String ac = xml(line, "ac"), ai = xml(line, "ai");
        List<String[]> alarms = tables.get("alarm");
        if (alarms == null) tables.put("alarm", alarms = new ArrayList<String[]>());
        String[] found = null;
        for (String[] a : alarms) if (a[0].equals(ai)) found = a;
        if (ac.equals("add")) {
            String text = xml(line, "at");
            String name = text.length() > 30 ? text.substring(0, 30) : text;
            alarms.add(found = new String[]{"A" + next_id(), new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()),
                    name, "", "", "", ""});
        }
        if (found == null) return alarms_payload("set_root_alarm");
        if (ac.equals("add") || ac.equals("edit")) {
            found[3] = xml(line, "as"); found[4] = xml(line, "ah"); found[5] = xml(line, "af"); found[6] = xml(line, "at");
        }
        if (ac.equals("active")) found[3] = "1";
        if (ac.equals("deactive")) found[3] = "0";
        if (ac.equals("delete")) alarms.remove(found);
        return alarms_payload("set_root_alarm");
    }

    String cmd_get_root_doplata(Session s, String line) {
        if (!admin(s)) return null;
        String[] d = rows("doplata").get(0);
        return "get_root_doplata" + tag("doplata_active", d[0]) + tag("doplata_summa", d[1]) + tag("doplata_type", d[2]);
    }

    String cmd_set_root_doplata(Session s, String line) {
        if (!admin(s)) return ack("set_root_doplata", NO_RIGHTS);
        String[] d = rows("doplata").get(0);
        d[0] = xml(line, "doplata_active");
        d[1] = xml(line, "doplata_summa");
        if (line.contains("<doplata_type>")) d[2] = xml(line, "doplata_type");
        return ack("set_root_doplata", d[0].equals("yes") ? "Надбавку " + d[1] + " увімкнено" : "Надбавку вимкнено");
    }

    String cmd_get_root_autodoplata(Session s, String line) {
        if (!admin(s)) return null;
        List<String> id = new ArrayList<>(), st = new ArrayList<>(), nm = new ArrayList<>();
        for (String[] a : rows("autodoplata")) { id.add(a[0]); st.add(a[1]); nm.add(a[2]); }
        return "get_root_autodoplata" + tag("d_id", String.join("~~", id)) + tag("d_status", String.join("~~", st))
                + tag("d_name", String.join("~~", nm));
    }

    String cmd_set_root_autodoplata(Session s, String line) {
        if (!admin(s)) return null;
        for (String[] a : rows("autodoplata")) if (a[0].equals(xml(line, "id"))) a[1] = xml(line, "status");
        return null;
    }

    // ================================================================== operator console

    /** Runs one operator line with con_NAME(a), a = the line split on spaces (also usable in-process),
     *  and returns what it prints. */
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
                + "assign C [Z]           give driver C a free order (then car_times)\n"
                + "reserv C               offer a free order to busy driver C\n"
                + "reserv_manual C 0|1 [Z] offer a reservation (0) or a pre-order (1)\n"
                + "reserv_close C         withdraw the offer\n"
                + "filters C              driver C's filters and home mode\n"
                + "taksometr              taximeter events and positions by address\n"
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
        String offers = "";
        for (String c : offer_next) {
            Driver d = driver(c);
            if (d != null && !reserv_offer.containsKey(c) && current_order(d) != null) offers += "; " + c + ": " + reserv_push(d);
        }
        return "new order " + o.z + "; sent to all: " + l + offers;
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
        String sent = send_to(d.c, zakaz_info_line(o, n));
        if (n == 0 || n == 8) zakaz_next(null, d);
        return note + sent;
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
