// Stand-in for the publisher's feed server, which can't be had here: a small HTTP server that
// serves the files of one folder. It answers plain requests (GET /pf1.xml) and requests sent to
// it as a proxy (GET http://publisher.example/pf1.xml), so the app's URLs stay as they are when
// the JVM is started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Start: java stubs/server/publisher/FeedServer.java 8080 stubs/feeds
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {
    private final HttpServer server;

    /** Serves folder on 127.0.0.1:port; port 0 takes a free one. */
    public FeedServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedServer feedServer = new FeedServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on 127.0.0.1:" + feedServer.port());
    }
}
