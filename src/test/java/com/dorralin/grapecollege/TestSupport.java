/*
 * Holds one ApiServer and one OssServer for the whole test JVM. Both start lazily under
 * synchronized getters that also point the app at them through system properties. It also drives
 * Robolectric's main looper together with the framework's HTTP, work and single thread pools until
 * none of them has work left.
 */
package com.dorralin.grapecollege;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ThreadHelper;

import java.util.concurrent.ThreadPoolExecutor;

import apiserver.ApiServer;
import ossserver.OssServer;

/**
 * Shared by the tests: the API server stand-in that the app is pointed at, and a way to let the
 * main looper and the framework's pools settle before a test reads the screen.
 */
public final class TestSupport {
    /**
     * Static, so every test class in the JVM shares one server and its Store.
     */
    private static ApiServer server;
    private static OssServer oss;

    private TestSupport() {
    }

    /** Starts the server stand-in once and points ApiConfig at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
        }
        // Set on every call, not only at start, so a test that repointed the base URL gets it back
        // the next time any test asks for the server.
        System.setProperty("grapecollege.api.baseUrl", server.baseUrl());
        return server;
    }

    /**
     * Starts the object-storage stand-in once and points app/config2/AppConfig.ossEndpoint at it;
     * that endpoint is read once, when the class loads, so call this before any OSS use.
     */
    public static synchronized OssServer oss() {
        if (oss == null) {
            oss = OssServer.start();
            System.setProperty("grapecollege.oss.endpoint", oss.endpoint());
        }
        return oss;
    }

    /** Runs the main looper until it and the HTTP, work and single pools have nothing left to do. */
    public static void settle() {
        ThreadHelper threads = QsHelper.getInstance().getThreadHelper();
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Stops after three quiet passes in a row or after 20 seconds. One quiet pass is not
        // enough, because a pool task can post back to the looper, or the looper can queue pool
        // work, just after its check.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = busy(threads.getHttpThreadPool()) || busy(threads.getWorkThreadPoll()) || busy(threads.getSingleThreadPool())
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean busy(ThreadPoolExecutor pool) {
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }
}
