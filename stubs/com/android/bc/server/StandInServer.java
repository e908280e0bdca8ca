/*
 * Stand-in for the servers that the app calls and that can't be had here: the version server
 * (InfoManager.UPDATE_VERSION_URL), the battery statistics server (Device.BATTERY_URL_BAGIN_STRING
 * and the test address for TEST UIDs), the HTTP push server (AppClient.getHTTPPushServerIp) and the
 * UDP push server (AppClient.getPushServerIp). It serves them on 127.0.0.1, HTTP and UDP on one
 * port number, from the data files beside it (version.json, battery.txt, push.txt). start() sets
 * the system property AppClient.SERVER_PROPERTY ("bc.server" = 127.0.0.1:PORT) that points the
 * app's addresses here.
 */
package com.android.bc.server;

import com.android.bc.api.JniAPI;
import com.android.bc.info.AppClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor loads push.txt into two sets of registrations. It then binds the HTTP server and
 * a UDP socket to the same loopback port, taking a new free port whenever UDP cannot have that
 * number. start then runs HTTP and a daemon UDP loop. An HTTP request is chosen by method and
 * path: version.json goes back as stored, battery statistics are rebuilt from battery.txt on each
 * request, and DELETE of a listener takes it out of its set. Each UDP datagram is decoded through
 * JniAPI, and a cancel in it is checked against the registrations; the answer is an XML rspcode
 * encoded the same way. Removals last only while the server runs, since the data files are read
 * and never written. stop clears the property only when it still names this server, then closes
 * the UDP socket, which ends the receive loop.
 */
public class StandInServer {
    public static final File DEFAULT_DATA_DIR = new File("stubs/com/android/bc/server");

    private static final Pattern BATTERY_PATH = Pattern.compile("/v1\\.0/devices/([^/]+)/events/statistics");
    private static final Pattern LISTENER_PATH = Pattern.compile("/devices/([^/]+)/notifications/listeners/([^/]+)");
    private static final int DAY_SECONDS = 24 * 60 * 60;

    private final File mDataDir;
    private final HttpServer mHttpServer;
    private final DatagramSocket mUdpSocket;
    /** "UID LISTENER" of HTTP push listeners, and "UID UIDKEY HANDLE" of UDP registrations. */
    private final Set<String> mHttpListeners = new HashSet<>();
    private final Set<String> mUdpRegistrations = new HashSet<>();

    private StandInServer(File dataDir) throws IOException {
        mDataDir = dataDir;
        for (String[] line : readLines("push.txt")) {
            if ("http".equals(line[0])) {
                mHttpListeners.add(line[1] + " " + line[2]);
            } else if ("udp".equals(line[0])) {
                mUdpRegistrations.add(line[1] + " " + line[2] + " " + line[3]);
            }
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer httpServer = null;
        DatagramSocket udpSocket = null;
        // HTTP takes a free port and UDP the same number, so one host:port names both.
        for (int tries = 0; udpSocket == null; tries++) {
            httpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            try {
                udpSocket = new DatagramSocket(httpServer.getAddress().getPort(), loopback);
            } catch (IOException e) {
                httpServer.stop(0);
                if (tries > 20) {
                    throw e;
                }
            }
        }
        mHttpServer = httpServer;
        mUdpSocket = udpSocket;
        mHttpServer.createContext("/", this::handleHttp);
    }

    /** Starts a server on the default data and points the app at it. */
    public static StandInServer start() throws IOException {
        return start(DEFAULT_DATA_DIR);
    }

    public static StandInServer start(File dataDir) throws IOException {
        StandInServer server = new StandInServer(dataDir);
        server.mHttpServer.start();
        Thread udpThread = new Thread(server::serveUdp, "StandInServer-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        System.setProperty(AppClient.SERVER_PROPERTY, server.getAddress());
        return server;
    }

    public String getAddress() {
        return "127.0.0.1:" + mHttpServer.getAddress().getPort();
    }

    public void stop() {
        if (getAddress().equals(System.getProperty(AppClient.SERVER_PROPERTY))) {
            System.clearProperty(AppClient.SERVER_PROPERTY);
        }
        mUdpSocket.close();
        mHttpServer.stop(0);
    }

    // ------------------------------------------------------------------ HTTP

    private void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher battery = BATTERY_PATH.matcher(path);
        Matcher listener = LISTENER_PATH.matcher(path);
        if ("GET".equals(method) && path.endsWith("/version.json")) {
            reply(exchange, 200, new String(Files.readAllBytes(new File(mDataDir, "version.json").toPath()),
                    StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && battery.matches()) {
            String date = exchange.getRequestURI().getQuery();
            Map<String, Object> answer = batteryStatistics(battery.group(1),
                    date == null ? "" : date.replaceFirst("^date=", ""));
            int code = (Integer) ((Map<?, ?>) answer.get("status")).get("code");
            reply(exchange, code == 0 ? 200 : 404, new Gson().toJson(answer));
        } else if ("DELETE".equals(method) && listener.matches()) {
            boolean removed;
            synchronized (mHttpListeners) {
                removed = mHttpListeners.remove(listener.group(1) + " " + listener.group(2));
            }
            reply(exchange, removed ? 200 : 404, new Gson().toJson(status(removed ? 0 : 1,
                    removed ? "listener removed" : "no such listener")));
        } else {
            reply(exchange, 404, new Gson().toJson(status(404, "not found")));
        }
    }

    private static void reply(HttpExchange exchange, int httpCode, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> status(int code, String msg) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("msg", msg);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        return answer;
    }

    /**
     * Statistics of the days in "begin-end" (epoch seconds) for one UID. Day keys run from 1 (the
     * first day) to the last day; a stored event "daysAgo" counts back from the last day.
     */
    private Map<String, Object> batteryStatistics(String uid, String date) throws IOException {
        String[] range = date.split("-");
        long begin;
        long end;
        try {
            begin = Long.parseLong(range[0]);
            end = Long.parseLong(range[1]);
        } catch (RuntimeException e) {
            return status(400, "bad date");
        }
        int days = (int) ((end - begin + 1 + DAY_SECONDS - 1) / DAY_SECONDS);
        Map<Integer, List<Map<String, Object>>> ircut = new TreeMap<>();
        Map<Integer, Integer> rfAlarm = new TreeMap<>();
        Map<String, Object> battery = null;
        Map<String, Object> maxBatteryLife = null;
        for (int day = 1; day <= days; day++) {
            rfAlarm.put(day, 0);
        }
        boolean known = false;
        for (String[] line : readLines("battery.txt")) {
            if (!line[0].equalsIgnoreCase(uid)) {
                continue;
            }
            known = true;
            String kind = line[1];
            if ("life".equals(kind)) {
                maxBatteryLife = new LinkedHashMap<>();
                maxBatteryLife.put("color", Long.parseLong(line[2]) * 1000);
                maxBatteryLife.put("black", Long.parseLong(line[3]) * 1000);
            } else if ("battery".equals(kind)) {
                battery = new LinkedHashMap<>();
                battery.put("state", Integer.parseInt(line[2]));
                battery.put("low", Integer.parseInt(line[3]));
            } else {
                int day = days - Integer.parseInt(line[2]);
                if (day < 1 || day > days) {
                    continue;
                }
                if ("online".equals(kind)) {
                    Map<String, Object> period = new LinkedHashMap<>();
                    period.put("ircut", Integer.parseInt(line[4]));
                    period.put("duration", Long.parseLong(line[3]) * 1000);
                    ircut.computeIfAbsent(day, k -> new ArrayList<>()).add(period);
                } else if ("alarm".equals(kind)) {
                    rfAlarm.put(day, rfAlarm.get(day) + Integer.parseInt(line[3]));
                }
            }
        }
        if (!known) {
            return status(404, "unknown device");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("battery", battery);
        data.put("maxBatteryLife", maxBatteryLife);
        data.put("ircut", ircut);
        data.put("rfAlarm", rfAlarm);
        Map<String, Object> answer = status(0, "ok");
        answer.put("data", data);
        return answer;
    }

    // ------------------------------------------------------------------ UDP

    private void serveUdp() {
        byte[] buffer = new byte[4096];
        while (!mUdpSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mUdpSocket.receive(packet);
                String request = new String(JniAPI.nativeDecodeUDPPacket(packet.getData(), packet.getLength()),
                        StandardCharsets.UTF_8);
                String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pms version=\"1.0\">\n"
                        + "<action>" + tag(request, "action") + "</action>\n"
                        + "<session>" + tag(request, "session") + "</session>\n"
                        + "<rspcode>" + udpResult(request) + "</rspcode>\n</pms>";
                byte[] bytes = JniAPI.nativeEncodeUDPPacket(answer);
                mUdpSocket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                if (mUdpSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    /** 0 removed, 1 not registered, 2 wrong UID key, 3 unknown action. */
    private int udpResult(String request) {
        if (!"cancel".equals(tag(request, "action"))) {
            return 3;
        }
        String uid = tag(request, "uid");
        String key = tag(request, "uidkey");
        String handle = tag(request, "register_handle");
        synchronized (mUdpRegistrations) {
            if (mUdpRegistrations.remove(uid + " " + key + " " + handle)) {
                return 0;
            }
            for (String registration : mUdpRegistrations) {
                String[] parts = registration.split(" ");
                if (parts[0].equals(uid) && parts[2].equals(handle)) {
                    return 2;
                }
            }
        }
        return 1;
    }

    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    // ------------------------------------------------------------------ data

    /** The lines of a data file split at blanks, leaving out empty lines and # comments. */
    private List<String[]> readLines(String fileName) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(mDataDir, fileName).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line.split("\\s+"));
            }
        }
        return lines;
    }
}
