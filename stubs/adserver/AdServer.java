// Stand-in for the download channel's ad server: on 127.0.0.1, "/" answers one ad and "/video.mp4" is its
// video, the small file beside this one (paths from the project's root).
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            byte[] body = ("{\"video\": \"" + base + "video.mp4\", \"link\": \"" + base + "\"}").getBytes("UTF-8");
            if(exchange.getRequestURI().getPath().equals("/video.mp4")) {
                body = Files.readAllBytes(Paths.get("stubs/adserver/video.mp4"));
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
