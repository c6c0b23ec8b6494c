/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP server on 127.0.0.1 and a free port, serving {@link #BASE_PATH} + the paths of the app's
 * API interfaces from an in-memory {@link Store} seeded from /apiserver/seed.json.
 */
public final class ApiServer {
    /** What the app's ApiConfig puts after the host. */
    static final String BASE_PATH = "/api/v1.3";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Router router;

    private ApiServer(HttpServer server, ExecutorService executor, Store store, Router router) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.router = router;
    }

    /**
     * Seeds a new store and binds 127.0.0.1 on a free port.
     */
    public static ApiServer start() {
        Store store = Store.fromSeed();
        Router router = new Router(BASE_PATH);
        UserHandler.register(router, store);
        MembershipHandler.register(router, store);
        AuthHandler.register(router, store);
        TextbookHandler.register(router, store);
        AppHandler.register(router, store);
        DeviceHandler.register(router, store);
        QuestionHandler.register(router, store);
        HomeHandler.register(router, store);
        RegionHandler.register(router, store);
        CourseListHandler.register(router, store);
        CourseHandler.register(router, store);
        AbilityHandler.register(router, store);
        ProfileHandler.register(router, store);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            });
            server.createContext("/", router::serve);
            MediaFileHandler.register(server, store);
            server.setExecutor(executor);
            server.start();
            return new ApiServer(server, executor, store, router);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * e.g. http://127.0.0.1:41234/api/v1.3
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /**
     * A header of the last request to e.g. "GET /app/checkUpdate"; null when there was none.
     */
    public String lastHeader(String request, String name) {
        Headers headers = router.lastHeaders.get(request);
        return headers == null ? null : headers.getFirst(name);
    }

    /**
     * Starts the server and prints its base URL; it runs until the process is stopped.
     */
    public static void main(String[] args) {
        ApiServer server = start();
        System.out.println(server.baseUrl());
    }
}
