// Stand-in for the app's servers, written for running and testing the app here; not the real service.
package stubserver;

import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.jar.JarFile;

/**
 * Entry point of the stand-in server: HTTP (default port 80) and HTTPS (443) for every *.example
 * host, routed by path only, plus the MQTT broker (1883, the app's ServerConfig.portSuffix ":1883").
 *
 * System properties: stub.http.port, stub.https.port, stub.mqtt.port (a negative value turns a
 * listener off, 0 picks a free port), stub.bind (127.0.0.1), stub.data (folder to persist state;
 * none by default), stub.tls.dir (target/stub-tls), stub.push.host (127.0.0.1, the MQTT host the login
 * reply advertises), stub.userinfo.compat (false), stub.mqtt.kick (true), stub.lenient (false),
 * stub.tls.setTrustStore (true), stub.routes (extra Routes classes), stub.quiet (false).
 */
public final class StubServer {
    /** Every *.example host the client names (shipped as the hosts file next to this source). */
    public static final String[] HOSTS = {"api.example", "api.service.example", "service.example", "master.service.example",
            "master.example", "master.im.example", "master.qunapp.example", "master.cards.example", "files.example",
            "qa-server.example", "app.example", "media.example", "server.example", "master.cloudapp.example",
            "www.cloudapp.example", "www.site.example", "www.sample-site.example", "www.photo-host.example", "img.example",
            "mail.customer.example"};
    public static final String TLS_PASSWORD = "changeit";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Router router;
    private static int httpPort = -1, httpsPort = -1, mqttPort = -1;
    private static boolean running;

    private StubServer() {}

    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        new CountDownLatch(1).await();
    }

    /** Starts everything; returns once all listeners are bound. Calling it again does nothing. */
    public static synchronized void start() throws IOException {
        if (running) return;
        String bind = System.getProperty("stub.bind", "127.0.0.1");
        Store.open(System.getProperty("stub.data"));
        synchronized (Store.LOCK) { Auth.seed(); }
        router = new Router();
        for (Routes r : discover()) r.register(router);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
        int hp = Integer.getInteger("stub.http.port", 80), sp = Integer.getInteger("stub.https.port", 443), mp = Integer.getInteger("stub.mqtt.port", 1883);
        try {
            if (hp >= 0) {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bind), hp), 64);
                http.createContext("/", StubServer::handle);
                http.setExecutor(pool);
                http.start();
                httpPort = http.getAddress().getPort();
            }
            if (sp >= 0) {
                https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(bind), sp), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", StubServer::handle);
                https.setExecutor(pool);
                https.start();
                httpsPort = https.getAddress().getPort();
            }
            if (mp >= 0) mqttPort = Mqtt.start(bind, mp);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        running = true;
        System.out.println("[stub] stand-in server up on " + bind + ": http " + httpPort + ", https " + httpsPort + ", mqtt " + mqttPort
                + "; " + router.size() + " routes; data " + System.getProperty("stub.data", "(memory only)"));
    }

    /** Stops all listeners and closes MQTT connections; saves state when persisting. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        Mqtt.stop();
        if (pool != null) pool.shutdownNow();
        http = null; https = null; pool = null;
        httpPort = httpsPort = mqttPort = -1;
        Store.close();
        if (running) System.out.println("[stub] stopped");
        running = false;
    }

    public static boolean isRunning() { return running; }
    public static int httpPort() { return httpPort; }
    public static int httpsPort() { return httpsPort; }
    public static int mqttPort() { return mqttPort; }
    public static Router router() { return router; }

    // ---------------------------------------------------------------- routes

    /** Instantiates every stubserver.Routes* class that implements {@link Routes}, plus -Dstub.routes. */
    static List<Routes> discover() {
        Set<String> names = new TreeSet<>();
        try {
            URL u = StubServer.class.getResource("StubServer.class");
            if (u != null && "file".equals(u.getProtocol())) {
                File[] fs = new File(u.toURI()).getParentFile().listFiles();
                if (fs != null) for (File f : fs) names.add(f.getName());
            } else if (u != null && "jar".equals(u.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("stubserver/") && n.indexOf('/', 11) < 0)
                            .forEach(n -> names.add(n.substring(11)));
                }
            }
        } catch (Exception e) {
            System.err.println("[stub] route scan failed: " + e);
        }
        List<String> classes = new ArrayList<>();
        for (String n : names) if (n.startsWith("Routes") && n.endsWith(".class") && !n.contains("$") && !n.equals("Routes.class"))
            classes.add("stubserver." + n.substring(0, n.length() - 6));
        if (classes.isEmpty()) for (String n : new String[]{"RoutesAuth", "RoutesIm", "RoutesFiles", "RoutesMisc", "RoutesStub"}) classes.add("stubserver." + n);
        for (String extra : System.getProperty("stub.routes", "").split(",")) if (!extra.isBlank()) classes.add(extra.trim());
        List<Routes> out = new ArrayList<>();
        for (String cn : classes) {
            try {
                Class<?> k = Class.forName(cn);
                if (Routes.class.isAssignableFrom(k) && !k.isInterface()) out.add((Routes) k.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                System.err.println("[stub] cannot load routes " + cn + ": " + e);
            }
        }
        out.sort(Comparator.comparingInt(Routes::order).thenComparing(r -> r.getClass().getName()));
        return out;
    }

    // ---------------------------------------------------------------- dispatch

    static Map<String, Object> envelope(Object data) { return Json.map("rtnval", "success", "msg", "", "data", data); }

    static Map<String, Object> error(String msg) { return Json.map("rtnval", "error", "msg", msg, "data", msg); }

    private static void handle(HttpExchange ex) {
        Ctx.Reply reply;
        Ctx c = null;
        try {
            c = new Ctx(ex);
            Router.Route route = router.find(c.lpath);
            boolean raw = route != null ? route.raw : Router.isRawPath(c.lpath);
            synchronized (Store.LOCK) {
                try {
                    Object out;
                    if (route != null) out = route.h.handle(c);
                    else if ("GET".equals(c.method) && c.lpath.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) out = Ctx.Reply.bytes(RoutesFiles.placeholder(), "image/png");
                    else if (wantsHtml(c)) out = page(c.path);
                    else out = Router.generic(c);
                    reply = out instanceof Ctx.Reply ? (Ctx.Reply) out : Ctx.Reply.json(raw ? out : envelope(out));
                } catch (Ctx.Fail f) {
                    if (raw) { reply = Ctx.Reply.json(Json.map("Message", f.getMessage(), "error", f.getMessage())); reply.status = 400; }
                    else reply = Ctx.Reply.json(error(f.getMessage()));
                }
            }
        } catch (Exception e) {
            System.err.println("[stub] error on " + (c == null ? ex.getRequestURI() : c.describe()));
            e.printStackTrace();
            reply = Ctx.Reply.status(500, "stand-in server error: " + e);
        }
        if (c != null && !Boolean.getBoolean("stub.quiet"))
            System.out.println("[stub] " + (ex instanceof HttpsExchange ? "https " : "http ") + c.describe() + " -> " + reply.status
                    + (reply.contentType.startsWith("application/json") && reply.body.length < 400 ? " " + new String(reply.body, StandardCharsets.UTF_8) : " (" + reply.body.length + " bytes)"));
        try {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", reply.contentType);
            reply.headers.forEach(h::set);
            if (c != null) for (String ck : c.setCookies()) h.add("Set-Cookie", ck);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (head) h.set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(reply.body); }
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private static boolean wantsHtml(Ctx c) {
        String accept = Optional.ofNullable(c.ex.getRequestHeaders().getFirst("Accept")).orElse("");
        return "GET".equals(c.method) && accept.contains("text/html");
    }

    /** The plain placeholder page served for WebView URLs. */
    public static Ctx.Reply page(String path) {
        String p = path.replace("&", "&amp;").replace("<", "&lt;");
        return Ctx.Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>stand-in page</title></head><body><h3>Stand-in page</h3><p>" + p + "</p>"
                + "<p>This page is served by the local stand-in server.</p></body></html>", "text/html; charset=utf-8");
    }

    // ---------------------------------------------------------------- TLS

    public static Path tlsDir() { return Paths.get(System.getProperty("stub.tls.dir", "target/stub-tls")).toAbsolutePath(); }

    /** Trust store holding the JDK's CAs plus the stand-in certificate (password {@link #TLS_PASSWORD}, PKCS12). */
    public static Path trustStore() { return tlsDir().resolve("trust.p12"); }

    static SSLContext sslContext() throws IOException {
        Path dir = tlsDir(), ks = dir.resolve("server.p12"), cer = dir.resolve("stub.cer"), trust = trustStore();
        Files.createDirectories(dir);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        if (!new File(keytool).canExecute()) keytool = "keytool";
        if (!Files.exists(ks)) {
            StringBuilder san = new StringBuilder("SAN=dns:*.example,dns:localhost,ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=*.example, O=Stand-in server", "-ext", san.toString(), "-keystore", ks.toString(),
                    "-storetype", "PKCS12", "-storepass", TLS_PASSWORD, "-keypass", TLS_PASSWORD);
            Files.deleteIfExists(cer);
            Files.deleteIfExists(trust);
        }
        if (!Files.exists(cer)) run(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks.toString(), "-storepass", TLS_PASSWORD, "-file", cer.toString());
        if (!Files.exists(trust)) {
            Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
            Path tmp = dir.resolve("trust.tmp.p12");
            Files.deleteIfExists(tmp);
            if (Files.exists(cacerts)) {
                try {
                    run(keytool, "-importkeystore", "-noprompt", "-srckeystore", cacerts.toString(), "-srcstorepass", "changeit",
                            "-destkeystore", tmp.toString(), "-deststoretype", "PKCS12", "-deststorepass", TLS_PASSWORD);
                } catch (IOException e) {
                    System.err.println("[stub] could not copy the JDK CAs into the trust store: " + e.getMessage());
                    Files.deleteIfExists(tmp);
                }
            }
            run(keytool, "-importcert", "-noprompt", "-alias", "stub-example", "-file", cer.toString(), "-keystore", tmp.toString(),
                    "-storetype", "PKCS12", "-storepass", TLS_PASSWORD);
            Files.move(tmp, trust, StandardCopyOption.REPLACE_EXISTING);
        }
        Files.writeString(dir.resolve("tls.properties"), "# written by the stand-in server\njavax.net.ssl.trustStore=" + trust
                + "\njavax.net.ssl.trustStorePassword=" + TLS_PASSWORD + "\njavax.net.ssl.trustStoreType=PKCS12\nserver.keystore=" + ks
                + "\ncertificate=" + cer + "\n");
        if (!"false".equals(System.getProperty("stub.tls.setTrustStore")) && System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        try {
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) { k.load(in, TLS_PASSWORD.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, TLS_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException("cannot load " + ks, e);
        }
    }

    private static void run(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException(cmd[1] + " failed: " + out.trim());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }
}
