// Stand-in for the web CMS that the app asks for its content (CMSContent's get_* URLs), a server
// that can't be had here. GET /rest/NAME answers with the file NAME.json of its content folder, and
// 404 where there is none. The app's host name reaches it through the hosts file beside this folder.
package trailcms;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CmsServer {
    private CmsServer() {
    }

    /** Serves contentFolder on 127.0.0.1 at port, until the JVM ends. */
    public static HttpServer start(final Path contentFolder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/rest/".length());
            Path file = contentFolder.resolve(name + ".json");
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
