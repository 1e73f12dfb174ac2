/*
 * Socket.IO listener base that converts the first event argument to a string, or to an empty
 * string when there are no arguments, and hands it to the subclass.
 */
package driver.cab.com.qalb.sockets;

import io.socket.emitter.Emitter;

public abstract class FixBugListener implements Emitter.Listener {

    private long lasRequest = -1;
    private final long minDifference = 500;

    @Override
    public void call(Object... args) {
        String payload = args.length > 0 ? args[0].toString() : "";
        call(payload);
    }

    public abstract void call(String payload);
}
