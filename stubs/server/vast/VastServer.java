package vast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad server of the in-tree video ad SDK (unnamed.Evrivia; its address is the
 * adServer setting in assets/evrivia.properties). A plain JDK HttpServer on 127.0.0.1 that serves
 * the files of its folder, stubs/server/vast:
 * <ul>
 * <li>GET /vast?... : the VAST document, vast.xml unless {@link #answerWith} chose another file
 * (nobanner.xml, malformed.xml), with ${base} replaced by this server's base URL;</li>
 * <li>GET /media/NAME : the file NAME of the folder (ad.mp4, the ad's 4-second video);</li>
 * <li>anything else: 200 with no body, for tracking pixels (/track?e=...), clicks, impressions
 * (/extimprssions/), log uploads (POST /appdata/) and forms.</li>
 * </ul>
 * Every request is recorded as "METHOD /path?query"; {@link #hits} reads them.
 */
public class VastServer {

    private final File dir;
    private final List<String> hits = new ArrayList<String>();
    private volatile String answer = "vast.xml";
    private HttpServer server;

    public VastServer() {
        this(new File("stubs/server/vast"));
    }

    public VastServer(File dir) {
        this.dir = dir;
    }

    /**
     * @param port the port, 0 for a free one
     * @return the base URL, e.g. http://127.0.0.1:18089
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * @param fileName the file of the folder that later VAST requests get
     */
    public void answerWith(String fileName) {
        answer = fileName;
    }

    /**
     * @return the requests so far, oldest first, as "METHOD /path?query"
     */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<String>(hits);
        }
    }

    /**
     * @return the requests so far whose "/path?query" starts with the prefix
     */
    public List<String> hits(String prefix) {
        List<String> result = new ArrayList<String>();
        for (String hit : hits()) {
            if (hit.substring(hit.indexOf(' ') + 1).startsWith(prefix)) {
                result.add(hit);
            }
        }
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (hits) {
            hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        while (in.read(buffer) > 0) {
            // the uploaded log or form is not kept
        }
        byte[] body = new byte[0];
        String type = "text/plain";
        int status = 200;
        if (path.equals("/vast")) {
            String xml = new String(Files.readAllBytes(new File(dir, answer).toPath()), StandardCharsets.UTF_8);
            body = xml.replace("${base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            type = "application/xml; charset=utf-8";
        } else if (path.startsWith("/media/")) {
            File file = new File(dir, path.substring("/media/".length()));
            if (file.isFile() && file.getParentFile().equals(dir)) {
                body = Files.readAllBytes(file.toPath());
                type = "video/mp4";
            } else {
                status = 404;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Runs the stand-in by itself: java vast.VastServer [port] (default 18089, the port that
     * assets/evrivia.properties names).
     */
    public static void main(String[] args) throws IOException {
        VastServer vastServer = new VastServer();
        System.out.println("VAST stand-in at " + vastServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 18089));
    }
}
