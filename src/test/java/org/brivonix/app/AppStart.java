package org.brivonix.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import stubserver.AppServer;

/**
 * The README's start: the server stand-in on the loopback, then the app under Robolectric
 * ({@link StartRun}).
 */
public final class AppStart {

    public static void main(String[] args) {
        AppServer server = AppServer.start(AppServer.DEFAULT_PORT);
        Result result = new JUnitCore().run(StartRun.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
