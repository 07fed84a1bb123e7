// Stand-in for the ad network's DSP config service, which cannot be had: a small HTTP server that
// takes the POST on /domain/domainConfig.do and answers {"ip": "<the address the request came
// from>"}. The app's requests reach it through the JVM's http.proxyHost and http.proxyPort.
package dspconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class DspConfigServer {

    /** Starts the server on the loopback address at port (0: any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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
        return server;
    }

    /** Sets the JVM's standard proxy properties so that plain HTTP requests reach server. */
    public static void pointHttpAt(HttpServer server) {
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
