package testsupport;

import contentserver.ContentServer;
import vast.VastServer;

/**
 * The stand-in servers on the ports the app's settings name (content server 18480, see
 * res/values/net.xml; VAST server 18089, see assets/evrivia.properties). Each start gives fresh
 * servers with the data of stubs/server.
 */
public final class Servers {
    public static ContentServer content;
    public static VastServer vast;

    private Servers() {
    }

    public static void start() throws Exception {
        stop();
        content = new ContentServer();
        content.start(ContentServer.DEFAULT_PORT);
        vast = new VastServer();
        vast.start(18089);
    }

    public static void stop() {
        if (content != null) {
            content.stop();
            content = null;
        }
        if (vast != null) {
            vast.stop();
            vast = null;
        }
    }
}
