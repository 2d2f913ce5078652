/*
 * Stand-in for the registration server the app asks for its taxi firm's settings and sends its
 * feedback to. It is not the real server: it answers from the firms in a small data file
 * (stubs/reg-data.txt, lines "firm|ID|NAME|IP1|IP2") and keeps the feedback it receives in memory.
 * Run: java stubs/RegServer.java [port] [dataFile]   (UDP, default port 6666, Cp1251 text; the data file is UTF-8)
 */
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegServer {
    static final Charset CP = Charset.forName("Cp1251");

    /** Firm id -> {name, ip1, ip2}. */
    public final Map<String, String[]> firms = new LinkedHashMap<>();
    /** Every feedback packet received, as sent. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    final DatagramSocket socket;

    RegServer(int port, String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), Charset.forName("UTF-8"))) {
            String[] f = line.split("\\|");
            if (f.length == 5 && f[0].equals("firm")) firms.put(f[1], new String[]{f[2], f[3], f[4]});
        }
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public static RegServer start(int port, String dataFile) throws IOException {
        RegServer server = new RegServer(port, dataFile);
        Thread t = new Thread(server::serve, "reg-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    static String get_xml(String s, String tag) {
        int from = s.indexOf("<" + tag + ">");
        int to = s.indexOf("</" + tag + ">");
        return from == -1 || to < from ? "" : s.substring(from + tag.length() + 2, to);
    }

    /** The answer to one request, or null for none. */
    public String answer(String request) {
        if (request.startsWith("transfer_firma_id")) {
            String id = get_xml(request, "firma_id").trim();
            String[] firm = firms.get(id);
            if (firm == null) return "get_my_firma_id<status></status><info>Фірму " + id + " не знайдено</info>";
            return "get_my_firma_id<status>yes</status><firma_id>" + id + "</firma_id><firma_name>" + firm[0]
                    + "</firma_name><ip1>" + firm[1] + "</ip1><ip2>" + firm[2] + "</ip2>";
        }
        if (get_xml(request, "query").equals("new_otzuv_car")) {
            feedback.add(request);
            System.out.println("feedback: rating " + get_xml(request, "rating") + " from " + get_xml(request, "login")
                    + " (taxi server " + get_xml(request, "ip1") + "): " + get_xml(request, "otzuv"));
            return "<answer>ok</answer>";
        }
        return null;
    }

    void serve() {
        byte[] buf = new byte[65000];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String reply = answer(new String(buf, 0, in.getLength(), CP));
                if (reply != null) {
                    byte[] out = reply.getBytes(CP);
                    socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("reg-server: " + e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6666;
        RegServer server = new RegServer(port, args.length > 1 ? args[1] : "stubs/reg-data.txt");
        System.out.println("registration stand-in on UDP " + server.port() + ", firms " + server.firms.keySet());
        server.serve();
    }
}
