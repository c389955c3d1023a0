/*
 * Keeps the two running servers in static fields, so code outside the rule, such as a test that
 * calls Servers.stop(), acts on the same pair the rule started.
 */
package testsupport;

import contentserver.ContentServer;

import org.junit.rules.ExternalResource;

import vast.VastServer;

/**
 * The stand-in servers on the ports the app's settings name (content server 18480, see
 * res/values/net.xml; VAST server 18089, see assets/evrivia.properties). Each start gives fresh
 * servers with the data of stubs/server. As a test rule: fresh servers for each test, and after
 * it the test's screens ended before the servers stop.
 */
public final class Servers extends ExternalResource {
    public static ContentServer content;
    public static VastServer vast;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        Screens.endAll();
        stop();
    }

    public static void start() throws Exception {
        // Stopping any earlier pair first frees the fixed ports, since binding a port that is
        // still in use would throw.
        stop();
        content = new ContentServer();
        content.start(ContentServer.DEFAULT_PORT);
        vast = new VastServer();
        vast.start(18089);
    }

    public static void stop() {
        if (content != null) {
            content.stop();
            // Nulling the field lets stop run again harmlessly, as after() does once a test has
            // already stopped the servers itself.
            content = null;
        }
        if (vast != null) {
            vast.stop();
            vast = null;
        }
    }
}
