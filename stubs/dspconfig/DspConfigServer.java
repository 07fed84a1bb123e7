// Stand-in for the ad network's DSP config service, which cannot be had: a small HTTPS server that
// takes the POST on /domain/domainConfig.do and answers {"ip": "<the address the request came
// from>"}. Its certificate, for the host HOST, is made at start by the JDK's keytool. The app's
// requests reach it through a CONNECT tunnel on loopback, set as the JVM's https.proxyHost and
// https.proxyPort, and the JVM's HTTPS connections are set to trust that certificate.
package dspconfig;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class DspConfigServer {

    /** The host of the DSP config URL in the app's code. */
    public static final String HOST = "dsp-config.example";
    private static final char[] PASSWORD = "dspconfig".toCharArray();

    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final SSLContext context;

    private DspConfigServer(HttpsServer server, ServerSocket tunnel, SSLContext context) {
        this.server = server;
        this.tunnel = tunnel;
        this.context = context;
    }

    /** Starts the HTTPS server and its tunnel on the loopback address, each on a free port. */
    public static DspConfigServer start() throws Exception {
        SSLContext context = sslContext();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/domain/domainConfig.do", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = ("{\"ip\": \"" + ip + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DspConfigServer config = new DspConfigServer(server, new ServerSocket(0, 0, InetAddress.getLoopbackAddress()), context);
        Thread accept = new Thread(config::acceptTunnels, "dspconfig-tunnel");
        accept.setDaemon(true);
        accept.start();
        return config;
    }

    /** A key pair and self-signed certificate for HOST, made by keytool, used to serve and to trust. */
    private static SSLContext sslContext() throws Exception {
        File dir = Files.createTempDirectory("dspconfig").toFile();
        File store = new File(dir, "dspconfig.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                "-alias", HOST, "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT with 200, then carries the bytes between the caller and the server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket caller = tunnel.accept();
                Thread carry = new Thread(() -> carry(caller), "dspconfig-carry");
                carry.setDaemon(true);
                carry.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void carry(Socket caller) {
        try (Socket client = caller; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int matched = 0, b; matched < 4 && (b = in.read()) != -1; ) {
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.setDaemon(true);
            up.start();
            target.getInputStream().transferTo(client.getOutputStream());
            up.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** Sets the JVM's HTTPS proxy properties to the tunnel, and its HTTPS connections to trust the server. */
    public void pointHttpsAt() {
        System.setProperty("https.proxyHost", tunnel.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    public void stop() throws IOException {
        tunnel.close();
        server.stop(0);
    }
}
