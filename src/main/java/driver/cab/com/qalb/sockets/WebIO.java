/*
 * Process-wide Socket.IO connection holder. getInstance lazily creates the singleton and retries
 * building the socket on each call until a login token exists, and it also keeps exactly one
 * shared disconnect listener attached. emit throttles each event name separately. When the socket
 * is disconnected, emit only starts a connection and returns false; it does not queue the message,
 * so callers must retry. reset disconnects and drops the socket, and the next getInstance then
 * builds a new one with the current token.
 */
package driver.cab.com.qalb.sockets;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebIO {

    private static WebIO instance;

    /**
     * The static listener is shared by every socket this class creates, and it logs an Answers
     * custom event on each disconnect.
     */
    private static FixBugListener listener = new FixBugListener() {
        @Override
        public void call(String error) {
            Answers.getInstance().logCustom(new CustomEvent("disconnected"));
        }
    };
    /**
     * Maps each event name to the time of its last accepted emit in milliseconds, and keeps one
     * entry per distinct name.
     */
    private HashMap<String, Long> events = new HashMap<>();
    private Emitter.Listener authen = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Utils.print("authti: " + args[0].toString());
        }
    };

    /**
     * The field initializer runs init when the singleton is constructed, so the socket exists at
     * once if a token is already stored.
     */
    private Socket mSocket = init();

    private static Socket init() {
        Socket mSocket;
        // Without a token there is no socket. connected then returns false, emit sends nothing,
        // and remove and connect do nothing, while addEvent and addEventOnce need a non-null
        // socket.
        if (UserData.getToken(MyApp.getApplication()) == null) {
            mSocket = null;
        } else {

            {
                try {
                    IO.Options op = new IO.Options();
                    // forceNew makes socket.io-client build a new manager instead of reusing a
                    // cached one for the same URL, so a socket built after reset carries the new
                    // auth_token query.
                    op.forceNew = true;
                    op.query = "auth_token=" + UserData.getToken(MyApp.getApplication());
                    mSocket = IO.socket(APIUtils.SOCKET_URL, op);
                } catch (URISyntaxException e) {
                    mSocket = null;
                    e.printStackTrace();
                }
            }
        }
        return mSocket;
    }

    private WebIO() {

    }


    public synchronized static WebIO getInstance() {
        if (instance == null) {
            instance = new WebIO();
        }
        if (instance.mSocket == null) {
            instance.mSocket = init();
        }
        if (instance.mSocket != null) {
            // Calling off before on keeps a single registration of the shared listener, however
            // many times getInstance is called.
            instance.mSocket.off("disconnect", listener);
            instance.mSocket.on("disconnect", listener);
        }
        return instance;
    }

    /**
     * @param event
     * @return false if the same event was already emitted within the last 100 milliseconds
     */
    private boolean checkNeedEmit(String event) {

        // Only accepted emits update the timestamp. For example, an emit at t=1000 is accepted,
        // one at t=1050 is rejected with 1000 still stored, and one at t=1101 passes because 101 >
        // 100. A gap of exactly 100 ms is rejected.
        Long lastTIme = events.get(event);
        boolean needEmit = true;
        if (lastTIme == null || System.currentTimeMillis() - lastTIme > 100) {
            events.put(event, System.currentTimeMillis());
        } else {
            needEmit = false;
        }
        return needEmit;
    }

    /**
     * reset acts on the static singleton, and afterwards getInstance sees a null socket and builds
     * a new one.
     */
    public synchronized void reset() {
        if (instance != null) {
            if (instance.getSocket() != null) {
                instance.getSocket().disconnect();
            }
            instance.setSocket(null);
        }
    }

    public synchronized boolean emit(String event, JSONObject json) {
        boolean isSent = false;
        if (checkNeedEmit(event)) {
            final Socket socket = getInstance().getSocket();
            if (socket != null) {
                // A disconnected socket only starts connecting here. The call returns false and
                // the payload is dropped, and because the throttle timestamp was already recorded,
                // a retry within 100 ms is also rejected.
                if (!getInstance().getSocket().connected()) {
                    mSocket.connect();
                } else {
                    Utils.print(event + ":" + json);
                    mSocket.emit(event, json);
                    isSent = true;
                }
            }
        }
        return isSent;
    }


    public Socket getSocket() {
        return mSocket;
    }

    public void setSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }

    /**
     * The once-listener is registered after connect is called and only logs, so it serves purely
     * as a trace of the first connect.
     */
    public void connect() {
        if (mSocket != null) {
            mSocket.connect();
            Utils.print("event: connect");
            mSocket.once("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Utils.print("connected");
                }
            });
        }
    }

    /**
     * The error listener is attached only when none exists, which avoids stacking duplicates. The
     * token payload then goes through emit, so it is subject to the same throttle and connection
     * check.
     */
    private void authentication() {
        if (mSocket != null) {
            if (!mSocket.hasListeners("error")) {
                mSocket.on("error", authen);
            }
            JSONObject object = new JSONObject();
            try {
                object.put("token", UserData.getToken(MyApp.getApplication()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emit("authentication", object);
        }
    }

    public boolean connected() {
        return mSocket != null && mSocket.connected();
    }

    /**
     * Both add methods dereference mSocket directly, so a socket must already exist before they
     * are called.
     */
    public void addEvent(String event, FixBugListener listener) {
        mSocket.on(event, listener);
    }

    public void addEventOnce(String event, Emitter.Listener listener) {
        mSocket.once(event, listener);
    }

    public void remove(String event, Emitter.Listener listener) {
        if (mSocket != null) {
            mSocket.off(event, listener);
        }
    }

}
