/*
 * Stand-in for the app's backend for local runs and tests: starts and stops the whole local
 * backend (plain HTTP API, TLS front for the app's fixed hosts, socket.io) over one in-memory store.
 */
package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * {@code LocalBackend backend = LocalBackend.start();} … {@code LocalBackend.stop();}
 * <p>
 * The API and the socket listen on free ports of 127.0.0.1 over plain http; api.config names them.
 * The TLS server listens on 127.0.0.1:443 for the app's fixed hosts (app.example,
 * api.photoservice.example, api.instagram.com, api.giphy.com) when the keystore the build makes
 * exists (system property {@code backend.keystore}, default target/backend.p12, password
 * {@code backend.keystore.password}, default changeit). Run alone: {@code java backend.LocalBackend}.
 */
public class LocalBackend {
    private static LocalBackend sRunning;

    private final Store mStore = new Store();
    private final Api mApi;
    private HttpServer mHttp;
    private HttpsServer mHttps;
    private Sockets mSockets;
    private ExecutorService mExecutor;
    private int mSocketPort;

    private LocalBackend() {
        mStore.loadCatalog();
        mApi = new Api(mStore);
    }

    /** Starts the backend (once; later calls return the running one) with TLS on port 443. */
    public static synchronized LocalBackend start() {
        return start(443);
    }

    /** Starts the backend with its TLS front on the given port (0: no TLS front). */
    public static synchronized LocalBackend start(int tlsPort) {
        if (sRunning == null) {
            LocalBackend backend = new LocalBackend();
            try {
                backend.open(tlsPort);
            } catch (Exception e) {
                backend.close();
                throw new IllegalStateException("local backend did not start: " + e, e);
            }
            sRunning = backend;
        }
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.close();
            sRunning = null;
        }
    }

    /** The running backend, or null. */
    public static synchronized LocalBackend get() {
        return sRunning;
    }

    private void open(int tlsPort) throws Exception {
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        });
        Http handler = new Http(this);
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", handler);
        mHttp.setExecutor(mExecutor);
        mHttp.start();
        File keystore = new File(System.getProperty("backend.keystore", "target/backend.p12"));
        if (tlsPort > 0 && keystore.isFile()) {
            mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
            mHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            mHttps.createContext("/", handler);
            mHttps.setExecutor(mExecutor);
            mHttps.start();
        }
        try (ServerSocket free = new ServerSocket(0)) {
            mSocketPort = free.getLocalPort();
        }
        mSockets = new Sockets(mStore, mSocketPort);
        mSockets.start();
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void close() {
        if (mSockets != null) mSockets.stop();
        if (mHttps != null) mHttps.stop(0);
        if (mHttp != null) mHttp.stop(0);
        if (mExecutor != null) mExecutor.shutdownNow();
    }

    public Store store() {
        return mStore;
    }

    public Api api() {
        return mApi;
    }

    public int httpPort() {
        return mHttp.getAddress().getPort();
    }

    /** The TLS port, or 0 when no TLS front runs. */
    public int tlsPort() {
        return mHttps == null ? 0 : mHttps.getAddress().getPort();
    }

    public int socketPort() {
        return mSocketPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    /** Whether a socket of the user is authorized now. */
    public boolean isSocketConnected(String userId) {
        return mSockets.isConnected(userId);
    }

    /**
     * Adds a user through the steps registration takes (birthdate yyyy-MM-dd, sex and lookingFor
     * male or female, a city id of the catalog).
     */
    public Store.User seedUser(String firstName, String email, String password, String sex, String lookingFor,
                               String birthdate, String cityId) {
        synchronized (mStore) {
            return mApi.register(firstName, email, password, sex, lookingFor, birthdate, cityId);
        }
    }

    /** Adds a JPEG photo to a user, as an upload does; the first becomes the main photo. */
    public Store.Photo seedPhoto(Store.User user, byte[] jpeg) {
        synchronized (mStore) {
            return mStore.addPhoto(user.id, jpeg, null, Http.sha(jpeg));
        }
    }

    /** Runs one of the app's operations (its query text and variables) as the user's own client sends it. */
    public Map<String, Object> perform(Store.User user, String query, Map<String, Object> variables) {
        return mApi.execute(query, variables, mStore.issueAccessToken(user), baseUrl(), "127.0.0.1");
    }

    /** Adds a calendar event in a city of the catalog, from startDt to endDt (seconds). */
    public Store.Event seedEvent(String name, String cityId, long startDt, long endDt, boolean free) {
        synchronized (mStore) {
            Store.Event e = new Store.Event();
            e.id = mStore.newId("E");
            e.name = name;
            e.cityId = cityId;
            e.startDt = startDt;
            e.endDt = endDt;
            e.free = free;
            e.createdAt = mStore.now();
            mStore.events.put(e.id, e);
            return e;
        }
    }

    public static void main(String[] args) throws IOException {
        LocalBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("local backend: api " + backend.baseUrl() + ", socket port " + backend.socketPort()
                + ", TLS port " + backend.tlsPort() + "; Enter stops it");
        System.in.read();
        stop();
    }
}
