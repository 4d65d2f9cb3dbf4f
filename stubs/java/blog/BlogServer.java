// Stand-in for the blog that serves the app's config. SplashActivity reads its whole config from
// the text of a blog page (the JSON between #JSON# markers) and then loads emote videos, images
// and the cross-promotion logo from URLs in that JSON. The real blog can't be had, so this serves
// a local folder (stubs/blog/site by default) over HTTP on 127.0.0.1 with the JDK's HTTP server.
package blog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class BlogServer {
    private final HttpServer server;

    private BlogServer(HttpServer server) {
        this.server = server;
    }

    public static BlogServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(folder, exchange));
        server.start();
        return new BlogServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void serve(File folder, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path.equals("/") ? "index.html" : path.substring(1));
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/blog/site");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8642;
        start(folder, port);
        System.out.println("Serving " + folder + " at http://localhost:" + port + "/");
    }
}
