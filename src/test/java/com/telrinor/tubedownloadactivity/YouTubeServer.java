/*
 * A JUnit class rule that runs a Python server script as a child process for the tests of one
 * class, with the http.proxyPort property as its argument, and destroys it after them.
 */
package com.telrinor.tubedownloadactivity;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Runs the YouTube stand-in on the proxy port that pom.xml gives the tests. */
public class YouTubeServer extends ExternalResource {
    private Process server;

    @Override
    protected void before() throws Exception {
        // Because stderr is merged into the output, a start-up error line also ends the wait in
        // before.
        server = new ProcessBuilder("python3", "stubs/youtube/server.py", System.getProperty("http.proxyPort"))
                .redirectErrorStream(true).start();
        // Its first line says it serves; an end of output means it has stopped.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @Override
    protected void after() {
        server.destroy();
    }
}
