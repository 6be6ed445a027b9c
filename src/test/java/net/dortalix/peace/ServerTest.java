package net.dortalix.peace;

import org.junit.After;
import org.junit.Before;

import standin.server.ApiServer;

/** A test against the stand-in server: a fresh one runs during each test. */
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }
}
