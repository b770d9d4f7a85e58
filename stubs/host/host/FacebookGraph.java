// Stand-in for Facebook's Graph server (an ad-attribution service that can't be had here): it
// answers the app's deferred app-link request with the link given as its argument, the link an
// ad would carry. HTTPS requests to graph.* hosts are sent to it over plain HTTP on 127.0.0.1.
package host;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import org.json.JSONObject;

public class FacebookGraph {
    public static void start(String link) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer = new JSONObject();
            try {
                // Every other request, whatever its path, gets status 200 and an empty JSON
                // object, where the real Graph API answers requests it does not serve with an
                // error.
                if (exchange.getRequestURI().getPath().endsWith("/activities") && form.contains("DEFERRED_APP_LINK")) {
                    answer.put("applink_args", new JSONObject().put("version", "2")
                            .put("bridge_args", new JSONObject().put("method", "applink"))
                            .put("method_args", new JSONObject().put("target_url", link)).toString());
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("facebook.graph.port", String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().startsWith("graph.")) throw new IOException("no network here: " + url);
                    int port = Integer.parseInt(System.getProperty("facebook.graph.port"));
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // An earlier start in this JVM installed the handler; it reads the port setting.
        }
    }
}
