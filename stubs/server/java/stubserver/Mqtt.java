// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

/**
 * A small MQTT 3.1 ("MQIsdp", level 3) / 3.1.1 ("MQTT", level 4) broker: CONNECT, SUBSCRIBE,
 * UNSUBSCRIBE, PUBLISH QoS 0/1/2 (acknowledged), PINGREQ, DISCONNECT. Sends QoS 0 only.
 * Publishes go to {@link Push}, which acts as the application; it can also push to a connection
 * by user, since the app never subscribes to its own p2p topic.
 */
public final class Mqtt {
    /** One client connection. */
    public static final class Conn {
        final Socket sock;
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        final Set<String> subs = ConcurrentHashMap.newKeySet();
        volatile boolean open = true;
        public volatile String clientId = "", uid, device = "", os = "";
        final long since = System.currentTimeMillis();

        Conn(Socket s) { sock = s; }

        public void send(String topic, String payload) {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8), p = payload.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(t.length >> 8); b.write(t.length & 0xff); b.writeBytes(t); b.writeBytes(p);
            packet(0x30, b.toByteArray());
        }

        void packet(int header, byte[] body) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(header);
            int len = body.length;
            do { int d = len % 128; len /= 128; if (len > 0) d |= 0x80; b.write(d); } while (len > 0);
            b.writeBytes(body);
            if (open) out.add(b.toByteArray());
        }

        /** Closes after the queued packets are written. */
        public void close() {
            if (!open) return;
            open = false;
            out.add(new byte[0]);
        }

        @Override public String toString() { return "mqtt[" + clientId + (uid == null ? "" : " uid=" + uid) + "]"; }
    }

    private static ServerSocket server;
    private static final List<Conn> conns = new CopyOnWriteArrayList<>();

    private Mqtt() {}

    static int start(String bind, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(bind), port));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Conn c = new Conn(s);
                    Thread r = new Thread(() -> serve(c), "stub-mqtt-conn");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) { if (!server.isClosed()) System.err.println("[stub] mqtt accept: " + e); }
            }
        }, "stub-mqtt-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    static void stop() {
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        for (Conn c : conns) { c.open = false; try { c.sock.close(); } catch (IOException ignored) { } }
        conns.clear();
    }

    public static List<Conn> conns() { return new ArrayList<>(conns); }

    public static List<Conn> connsOf(String uid) {
        List<Conn> out = new ArrayList<>();
        if (uid != null) for (Conn c : conns) if (c.open && uid.equalsIgnoreCase(c.uid)) out.add(c);
        return out;
    }

    public static boolean online(String uid) { return !connsOf(uid).isEmpty(); }

    /** Sends to every subscriber of a matching filter, except one connection; returns the count. */
    public static int publish(String topic, String payload, Conn except) {
        int n = 0;
        for (Conn c : conns) {
            if (!c.open || c == except) continue;
            for (String f : c.subs) if (matches(f, topic)) { c.send(topic, payload); n++; break; }
        }
        return n;
    }

    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1), t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) return true;
            if (i >= t.length) return false;
            if (!f[i].equals("+") && !f[i].equalsIgnoreCase(t[i])) return false;
        }
        return f.length == t.length;
    }

    private static void serve(Conn c) {
        Thread writer = new Thread(() -> {
            try {
                OutputStream o = new BufferedOutputStream(c.sock.getOutputStream());
                while (true) {
                    byte[] p = c.out.take();
                    if (p.length == 0) break;
                    o.write(p);
                    if (c.out.isEmpty()) o.flush();
                }
                o.flush();
            } catch (Exception ignored) {
            } finally {
                c.open = false;
                try { c.sock.close(); } catch (IOException ignored) { }
            }
        }, "stub-mqtt-writer");
        writer.setDaemon(true);
        writer.start();
        boolean connected = false;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.sock.getInputStream()));
            c.sock.setSoTimeout(30_000);  // until CONNECT
            while (c.open) {
                int h = in.read();
                if (h < 0) break;
                int len = 0, mul = 1, d;
                do { d = in.readUnsignedByte(); len += (d & 0x7f) * mul; mul *= 128; } while ((d & 0x80) != 0);
                byte[] body = new byte[len];
                in.readFully(body);
                int type = h >> 4;
                if (!connected && type != 1) break;
                DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
                switch (type) {
                    case 1: { // CONNECT
                        String proto = utf(b);
                        int level = b.readUnsignedByte(), flags = b.readUnsignedByte(), keep = b.readUnsignedShort();
                        c.clientId = utf(b);
                        if ((flags & 0x04) != 0) { utf(b); b.readFully(new byte[b.readUnsignedShort()]); }
                        String user = (flags & 0x80) != 0 ? utf(b) : null;
                        String pass = (flags & 0x40) != 0 ? new String(b.readNBytes(b.readUnsignedShort()), StandardCharsets.UTF_8) : null;
                        if (!proto.equals("MQTT") && !proto.equals("MQIsdp")) { c.packet(0x20, new byte[]{0, 1}); c.close(); return; }
                        if (c.clientId.isEmpty()) c.clientId = "anon-" + UUID.randomUUID();
                        c.sock.setSoTimeout(keep > 0 ? keep * 1500 + 5000 : 0);
                        synchronized (Store.LOCK) {
                            c.uid = Auth.uidForClient(c.clientId);
                            if (c.uid == null && user != null) {
                                Map<String, Object> u = Auth.findAccount(user);
                                if (u != null && Objects.equals(String.valueOf(u.get("pwd")), pass)) c.uid = (String) u.get("id");
                            }
                            Map<String, Object> s = Auth.sessionForClient(c.clientId);
                            if (s != null) { c.device = Auth.s(s, "device"); c.os = Auth.s(s, "os"); }
                        }
                        c.packet(0x20, new byte[]{0, 0});
                        connected = true;
                        conns.add(c);
                        System.out.println("[stub] mqtt connect " + c + " (" + proto + " " + level + ")"
                                + (c.uid == null ? " - unknown client id, no user: it gets topic relays only (check the client id the app took from the login reply)" : ""));
                        synchronized (Store.LOCK) { Push.connected(c); }
                        break;
                    }
                    case 3: { // PUBLISH
                        int qos = (h >> 1) & 3;
                        String topic = utf(b);
                        int id = qos > 0 ? b.readUnsignedShort() : 0;
                        String payload = new String(b.readAllBytes(), StandardCharsets.UTF_8);
                        if (qos == 1) c.packet(0x40, new byte[]{(byte) (id >> 8), (byte) id});
                        if (qos == 2) c.packet(0x50, new byte[]{(byte) (id >> 8), (byte) id});
                        synchronized (Store.LOCK) {
                            try { Push.onPublish(c, topic, payload); }
                            catch (RuntimeException e) { System.err.println("[stub] mqtt publish on " + topic + " failed: " + e); }
                        }
                        break;
                    }
                    case 6: // PUBREL
                        c.packet(0x70, Arrays.copyOf(body, 2));
                        break;
                    case 8: { // SUBSCRIBE
                        int id = b.readUnsignedShort();
                        ByteArrayOutputStream ack = new ByteArrayOutputStream();
                        ack.write(id >> 8); ack.write(id & 0xff);
                        while (b.available() > 0) {
                            String f = utf(b);
                            int q = b.readUnsignedByte();
                            c.subs.add(f);
                            ack.write(Math.min(q, 1));
                        }
                        c.packet(0x90, ack.toByteArray());
                        break;
                    }
                    case 10: { // UNSUBSCRIBE
                        int id = b.readUnsignedShort();
                        while (b.available() > 0) c.subs.remove(utf(b));
                        c.packet(0xB0, new byte[]{(byte) (id >> 8), (byte) id});
                        break;
                    }
                    case 12: c.packet(0xD0, new byte[0]); break; // PINGREQ
                    case 14: c.close(); break;                    // DISCONNECT
                    default: break;                               // PUBACK, PUBREC, PUBCOMP from the client
                }
            }
        } catch (IOException ignored) {
        } finally {
            c.close();
            if (connected) {
                conns.remove(c);
                System.out.println("[stub] mqtt disconnect " + c);
                synchronized (Store.LOCK) { Push.disconnected(c); }
            }
        }
    }

    private static String utf(DataInputStream b) throws IOException {
        return new String(b.readNBytes(b.readUnsignedShort()), StandardCharsets.UTF_8);
    }
}
