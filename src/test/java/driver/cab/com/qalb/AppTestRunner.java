/*
 * Starts the Node server in stubs/server before Robolectric builds a test class, and publishes the
 * URL the server prints as the system property driver.server. Failure to start becomes an
 * InitializationError, so the class fails to initialize instead of running with no server.
 */
package driver.cab.com.qalb;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric runner that first starts the backend stand-in (stubs/server) on loopback, once per JVM,
 * and points the app's server setting ("driver.server") at it, before the application is created.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            startBackend();
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    private static synchronized void startBackend() throws IOException {
        // The property is already set when an earlier runner in this JVM started the server, or
        // when it was given on the command line. In either case no second process is started.
        if (System.getProperty("driver.server") != null) {
            return;
        }
        ProcessBuilder builder = new ProcessBuilder("node", "server.js")
                .directory(new File("stubs/server"))
                .redirectErrorStream(true);
        // Binding port 0 makes the OS pick a free port, which is passed to the server through the
        // PORT environment variable.
        try (ServerSocket free = new ServerSocket(0)) {
            builder.environment().put("PORT", String.valueOf(free.getLocalPort()));
        }
        final Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        Pattern ready = Pattern.compile("listening on (http://\\S+)");
        String line;
        // Output is echoed line by line until the ready line appears. If the stream ends before
        // that line, the process exited without listening.
        while ((line = out.readLine()) != null) {
            Matcher m = ready.matcher(line);
            if (m.find()) {
                System.setProperty("driver.server", m.group(1));
                // The rest of the output is drained on another thread, so the server never blocks
                // writing to a full pipe.
                new Thread(() -> out.lines().forEach(System.out::println)).start();
                return;
            }
            System.out.println(line);
        }
        throw new IOException("backend stand-in did not start");
    }
}
