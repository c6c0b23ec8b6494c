// Stand-in for the Aliyun player's native TBMPlayer (com.alivc.player), which is not to be had here.
package com.alivc.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays without decoding. prepare reads the head of the source (an http(s) URL or a file path)
 * and takes the duration from its MP4 movie header ('moov' / 'mvhd'); then the position runs on
 * the system clock while playing, and the end is reported when it reaches the duration. Status
 * codes go to the handler as the native player sends them: (1,20)/(1,21) loading starts/ends,
 * (3,3) prepared, (3,2,6) no such file, (3,5) not a video, (0,5,1) the network failed, (8) first
 * frame, (2,17) seek done, (2,16) stopped, (2,18,1) the end. Surface, cache, buffer, timeout and
 * scaling settings have nothing to act on.
 */
public class TBMPlayer {
    /** Enough for the movie header of a file that has it in front. */
    private static final int HEAD_BYTES = 8 * 1024;

    private final IPlayingHandler handler;
    /** Runs the end of the video on the looper of the thread that made the player. */
    private final Handler clock;
    private final Object endToken = new Object();
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            synchronized (TBMPlayer.this) {
                if (startedAt < 0 || position() < duration) return;
                position = duration;
                startedAt = -1;
            }
            status(2, 18, 1, "");
        }
    };
    // Guarded by this. startedAt is the uptime at which position was last taken while playing,
    // -1 when not playing.
    private boolean prepared;
    private boolean paused;
    private boolean firstFrameShown;
    private int duration;
    private int position;
    private long startedAt = -1;

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        this.handler = handler;
        Looper looper = Looper.myLooper();
        this.clock = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void enableNativeLog() {
    }

    public static void disableNativeLog() {
    }

    /**
     * Only encrypted sources need a key; the stand-in's sources are plain.
     */
    public static String getKey(String auth, String dt, String duration) {
        return null;
    }

    public static int getCircleCount(String auth, String dt, String upTime) {
        return 10;
    }

    /**
     * Reads the source's head on the calling thread; 0 when prepared, -1 otherwise.
     */
    public int prepare(String url, int startPosition, int playType, String key, int circleCount) {
        synchronized (this) {
            clock.removeCallbacksAndMessages(endToken);
            prepared = false;
            startedAt = -1;
        }
        int found;
        status(1, 20, 0, "");
        try {
            found = readDuration(url);
        } catch (FileNotFoundException e) {
            status(1, 21, 0, "");
            status(3, 2, 6, String.valueOf(url));
            return -1;
        } catch (IOException e) {
            status(1, 21, 0, "");
            status(0, 5, 1, e.toString());
            return -1;
        }
        status(1, 21, 0, "");
        if (found < 0) {
            status(3, 5, 0, String.valueOf(url));
            return -1;
        }
        synchronized (this) {
            duration = found;
            position = Math.max(0, Math.min(startPosition, duration));
            prepared = true;
            paused = false;
            firstFrameShown = false;
        }
        status(3, 3, 0, "");
        return 0;
    }

    public void start() {
        boolean firstFrame;
        synchronized (this) {
            if (!prepared || startedAt >= 0) return;
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            scheduleEnd();
            firstFrame = !firstFrameShown;
            firstFrameShown = true;
        }
        if (firstFrame) status(8, 0, 0, "");
    }

    public void resume() {
        start();
    }

    public synchronized void pause(int timeout) {
        if (startedAt < 0) return;
        position = position();
        startedAt = -1;
        paused = true;
        clock.removeCallbacksAndMessages(endToken);
    }

    public synchronized boolean paused() {
        return paused;
    }

    public int stop() {
        synchronized (this) {
            if (startedAt >= 0) position = position();
            startedAt = -1;
            paused = false;
            clock.removeCallbacksAndMessages(endToken);
        }
        status(2, 16, 0, "");
        return 0;
    }

    public void seek_to(int to) {
        synchronized (this) {
            if (!prepared) return;
            position = Math.max(0, Math.min(to, duration));
            if (startedAt >= 0) {
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
            }
        }
        status(2, 17, 0, "");
    }

    public synchronized void release() {
        clock.removeCallbacksAndMessages(endToken);
        prepared = false;
        startedAt = -1;
    }

    public void releaseVideoSurface() {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void setPlayingCache(boolean enable, String dir, int capacityMB, long duration) {
    }

    public void setMaxBufferDuration(int maxBufferDuration) {
    }

    public void setVideoScalingMode(int scalingMode) {
    }

    public void setTimeout(int timeoutMilli) {
    }

    /**
     * Always gives back defValue here, whatever the type, where the native player reports the
     * property's current value.
     */
    public double getPropertyDouble(int type, double defValue) {
        return defValue;
    }

    /**
     * Always defValue here as well, whatever the type.
     */
    public long getPropertyLong(int type, long defValue) {
        return defValue;
    }

    /** Nothing is decoded, so the picture has no size. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public synchronized int getCurrentPosition() {
        return position();
    }

    public synchronized int getTotalDuration() {
        return duration;
    }

    /** The head read at prepare stands for the whole video being at hand. */
    public synchronized int getBufferPosition() {
        return prepared ? duration : 0;
    }

    // Called holding this.
    private int position() {
        if (startedAt < 0) return position;
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    // Called holding this, while playing.
    private void scheduleEnd() {
        clock.removeCallbacksAndMessages(endToken);
        clock.postAtTime(end, endToken, startedAt + duration - position);
    }

    private void status(int notifyCode, int infoType, int extraValue, String extraDesc) {
        handler.onStatus(notifyCode, infoType, extraValue, extraDesc);
    }

    /**
     * The duration in ms from the source's movie header, -1 when the head holds none. The
     * downloader stand-in reads a video's length with it too.
     */
    public static int readDuration(String url) throws IOException {
        if (url == null) throw new FileNotFoundException("no source");
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(url);
        }
        byte[] head = new byte[HEAD_BYTES];
        int count = 0;
        try {
            for (int n; count < head.length && (n = in.read(head, count, head.length - count)) > 0; ) count += n;
        } finally {
            in.close();
            if (connection != null) connection.disconnect();
        }
        return mvhdDuration(head, 0, count);
    }

    /**
     * Walks the boxes of [from, to), going into 'moov', and reads the 'mvhd' duration.
     */
    private static int mvhdDuration(byte[] b, int from, int to) {
        int offset = from;
        while (offset + 8 <= to) {
            long size = u32(b, offset);
            int header = 8;
            if (size == 1 && offset + 16 <= to) {
                size = (u32(b, offset + 8) << 32) | u32(b, offset + 12);
                header = 16;
            } else if (size == 0) {
                size = to - offset;
            }
            if (size < header) return -1;
            String type = new String(b, offset + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int body = offset + header;
            if (type.equals("moov")) {
                return mvhdDuration(b, body, (int) Math.min(to, offset + size));
            }
            if (type.equals("mvhd")) {
                boolean wide = body < to && b[body] == 1;
                int fields = body + 4 + (wide ? 16 : 8);
                if (fields + (wide ? 12 : 8) > to) return -1;
                long timescale = u32(b, fields);
                long length = wide ? (u32(b, fields + 4) << 32) | u32(b, fields + 8) : u32(b, fields + 4);
                return timescale <= 0 ? -1 : (int) (length * 1000 / timescale);
            }
            offset += size;
        }
        return -1;
    }

    private static long u32(byte[] b, int i) {
        return ((b[i] & 0xffL) << 24) | ((b[i + 1] & 0xffL) << 16) | ((b[i + 2] & 0xffL) << 8) | (b[i + 3] & 0xffL);
    }
}
