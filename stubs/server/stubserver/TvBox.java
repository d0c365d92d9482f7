// Stand-in for the salon's big screen (a TV box, a device that can't be had): it answers the box's
// protocol from its own state. TCP port 8001: frames of 4 ASCII command characters, a 10-digit byte
// length and a UTF-8 JSON body (com.garbera.tcp.Pack: user_id, user_name, media_name, content,
// volumeLevel); an F003 frame is followed by the picture's bytes (content = their count). HTTP port
// 7001: POST /screen/get_video_list gives its videos (data/videos.json); /img/ serves their covers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TvBox {

    private static final int TCP_PORT = 8001, HTTP_PORT = 7001, MAX_VOLUME = 16, SEEK = 10;

    private static ServerSocket tcp;
    private static HttpServer http;
    private static Thread acceptor;
    private static String host;
    private static final List<Socket> sockets = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    // the box: who controls it, what it plays, its volume, the pictures it was sent
    private static String owner;
    private static OutputStream ownerOut;
    private static int volume = 8, unmuted = 8, position;
    private static String media = "";
    private static boolean playing;
    private static final Map<String, byte[]> pictures = new HashMap<>();

    private TvBox() {
    }

    /** Starts the box (once) on the given address (AppServer.address() when null), with nothing bound or playing. */
    public static synchronized void start(String address) {
        if (tcp != null) return;
        AppServer.takeOver("stubserver.tvbox.running", TvBox::stop);
        host = address == null || address.isEmpty() ? AppServer.address() : address;
        owner = null;
        ownerOut = null;
        volume = unmuted = 8;
        position = 0;
        media = "";
        playing = false;
        pictures.clear();
        received.clear();
        try {
            InetAddress at = InetAddress.getByName(host);
            tcp = new ServerSocket(TCP_PORT, 50, at);
            http = HttpServer.create(new InetSocketAddress(at, HTTP_PORT), 50);
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("tvbox: can't start on " + host, e);
        }
        http.createContext("/", TvBox::web);
        http.start();
        acceptor = new Thread(TvBox::accept, "tvbox-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[tvbox] listening on " + host + ":" + TCP_PORT + " and :" + HTTP_PORT);
    }

    public static synchronized void stop() {
        try {
            if (tcp != null) tcp.close();
            // the port is free only once the thread blocked in accept() has left it
            if (acceptor != null) acceptor.join(5000);
        } catch (IOException | InterruptedException ignored) {
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            sockets.clear();
        }
        if (http != null) http.stop(0);
        tcp = null;
        http = null;
    }

    /** The frames the box received, in order: command + JSON body (an F003's bytes left out). */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    // ---- TCP

    private static void accept() {
        ServerSocket server = tcp;
        while (server != null && !server.isClosed()) {
            try {
                Socket s = server.accept();
                sockets.add(s);
                Thread t = new Thread(() -> connection(s), "tvbox-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void connection(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[14];
                in.readFully(head);
                String command = new String(head, 0, 4, StandardCharsets.US_ASCII);
                byte[] body = new byte[Integer.parseInt(new String(head, 4, 10, StandardCharsets.US_ASCII).trim())];
                in.readFully(body);
                String json = new String(body, StandardCharsets.UTF_8);
                Map<?, ?> pack = AppServer.GSON.fromJson(json, Map.class);
                if (pack == null) pack = new HashMap<>();
                byte[] picture = null;
                if ("F003".equals(command)) {
                    picture = new byte[Integer.parseInt(text(pack, "content"))];
                    in.readFully(picture);
                }
                received.add(command + json);
                System.out.println("[tvbox] " + command + json);
                command(command, pack, picture, out);
            }
        } catch (IOException | RuntimeException e) {
            // the app closed the connection, or sent what the box can't read: it drops the connection
        } finally {
            sockets.remove(s);
        }
    }

    /** What the box does with one frame, and its reply to the sender. */
    private static synchronized void command(String command, Map<?, ?> pack, byte[] picture, OutputStream out) throws IOException {
        String user = text(pack, "user_id"), name = media(pack);
        if ("X000".equals(command)) return;                 // heartbeat
        if ("H000".equals(command)) {
            if (ownerOut != null && ownerOut != out && !user.equals(owner))
                reply(ownerOut, "B001", map("user_id", user, "user_name", text(pack, "user_name")));   // control taken
            owner = user;
            ownerOut = out;
            reply(out, "H000", map("user_id", user, "user_name", text(pack, "user_name"), "content", "1"));
            return;
        }
        if (!user.equals(owner)) {                          // not bound, or another member has the box
            reply(out, "B001", map("user_id", owner == null ? "" : owner));
            return;
        }
        ownerOut = out;
        switch (command) {
            case "H002":                                    // play a video, or pause / resume the one playing
                if (!name.isEmpty() && !name.equals(media)) {
                    media = name;
                    position = 0;
                    playing = true;
                } else {
                    playing = !media.isEmpty() && !playing;
                }
                reply(out, "H005", playState());
                break;
            case "H003":                                    // forward
            case "H004":                                    // back
                if (!media.isEmpty()) position = Math.max(0, position + ("H003".equals(command) ? SEEK : -SEEK));
                reply(out, "H005", playState());
                break;
            case "H006":                                    // stop
                media = "";
                position = 0;
                playing = false;
                reply(out, "H005", playState());
                break;
            case "H008":
            case "H009":
            case "H010":
            case "H011":
                volume(command, text(pack, "volumeLevel"));
                reply(out, "H010", map("volumeLevel", volume));
                break;
            case "F001":                                    // a picture offered: shown if the box has it, else asked for
                if (pictures.containsKey(name)) {
                    reply(out, "F001", map("media_name", name));
                } else {
                    reply(out, "F002", map("media_name", name));
                }
                break;
            case "F003":                                    // the picture itself
                pictures.put(name, picture);
                reply(out, "F003", map("media_name", name, "content", String.valueOf(picture.length)));
                break;
            default:
                break;
        }
    }

    private static void volume(String command, String level) {
        if ("H008".equals(command)) volume = Math.min(MAX_VOLUME, volume + 1);
        else if ("H009".equals(command)) volume = Math.max(0, volume - 1);
        else if ("H011".equals(command)) {
            if (volume > 0) {
                unmuted = volume;
                volume = 0;
            } else {
                volume = unmuted;
            }
        } else if (!level.isEmpty()) volume = Math.max(0, Math.min(MAX_VOLUME, Integer.parseInt(level)));
        if (volume > 0) unmuted = volume;
    }

    private static Map<String, Object> playState() {
        return map("media_name", media, "playing", playing ? "1" : "0", "position", String.valueOf(position));
    }

    private static void reply(OutputStream out, String command, Map<String, Object> body) throws IOException {
        byte[] json = AppServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        byte[] head = (command + String.format("%010d", json.length)).getBytes(StandardCharsets.US_ASCII);
        try {
            synchronized (out) {
                out.write(head);
                out.write(json);
                out.flush();
            }
        } catch (IOException e) {
            if (out == ownerOut) ownerOut = null;           // that connection is gone
        }
    }

    private static String media(Map<?, ?> pack) {
        return text(pack, "media_name");
    }

    private static String text(Map<?, ?> pack, String key) {
        Object v = pack.get(key);
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- HTTP

    private static void web(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                AppServer.sendFile(ex, path.substring(5));
            } else if (path.equals("/screen/get_video_list")) {
                ex.getRequestBody().readAllBytes();
                AppServer.send(ex, 200, "application/json; charset=utf-8",
                        AppServer.GSON.toJson(map("info", videos())).getBytes(StandardCharsets.UTF_8));
            } else {
                AppServer.send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    /** Its videos, every field a string; all are on the box, so each is complete (schedule 100). */
    @SuppressWarnings("unchecked")
    private static List<Object> videos() throws IOException {
        Map<String, Object> data;
        try (Reader in = Files.newBufferedReader(AppServer.dataDir().resolve("videos.json"), StandardCharsets.UTF_8)) {
            data = AppServer.GSON.fromJson(in, Map.class);
        }
        String base = "http://" + host + ":" + HTTP_PORT;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : (List<Map<String, Object>>) data.get("videos")) {
            String cover = base + "/img/" + v.get("cover"), local = String.valueOf(v.get("ad_local_path"));
            String size = String.valueOf(v.get("ad_file_size"));
            out.add(map("id", v.get("id"), "ad_id", v.get("ad_id"), "ad_name", v.get("ad_name"), "type", v.get("type"),
                    "director", v.get("director"), "actor", v.get("actor"), "year", v.get("year"), "point", v.get("point"),
                    "ad_exp", v.get("ad_exp"), "ad_url", cover, "front_cover", cover, "thumb_path", cover,
                    "ad_path", base + "/media/" + local.substring(local.lastIndexOf('/') + 1), "ad_local_path", local,
                    "thumb_local_path", local.replaceAll("\\.[^.]+$", ".png"), "ad_file_size", size, "current_file_length", size,
                    "status", "1", "schedule", "100", "update_time", String.valueOf(Files.getLastModifiedTime(
                            AppServer.dataDir().resolve("videos.json")).toMillis() / 1000)));
        }
        return out;
    }
}
