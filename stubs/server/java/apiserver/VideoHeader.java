/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

/**
 * The head of an MP4 file as far as a player needs it without decoding: an 'ftyp' box and a
 * 'moov' box holding the movie header 'mvhd' (version 0, time scale 1000) with the duration.
 */
final class VideoHeader {
    /** ftyp (16) + moov header (8) + mvhd (108). */
    static final int LENGTH = 16 + 8 + 108;

    private VideoHeader() {
    }

    /** Overwrites the first LENGTH bytes of the file with the head of a video of that many seconds. */
    static void write(byte[] file, float seconds) {
        java.util.Arrays.fill(file, 0, LENGTH, (byte) 0);
        int at = box(file, 0, 16, "ftyp");
        ascii(file, at, "isom");
        at = box(file, 16, 8 + 108, "moov");
        at = box(file, at, 108, "mvhd");
        // version and flags, creation and modification time stay 0
        int32(file, at + 12, 1000);
        int32(file, at + 16, Math.round(seconds * 1000));
        int32(file, at + 20, 0x00010000); // rate 1.0
        file[at + 24] = 1; // volume 1.0
        int32(file, at + 36, 0x00010000); // identity matrix
        int32(file, at + 52, 0x00010000);
        int32(file, at + 68, 0x40000000);
        int32(file, at + 96, 2); // next track id
    }

    /** Writes a box header and returns where its body starts. */
    private static int box(byte[] file, int at, int size, String type) {
        int32(file, at, size);
        ascii(file, at + 4, type);
        return at + 8;
    }

    private static void ascii(byte[] file, int at, String text) {
        for (int i = 0; i < text.length(); i++) file[at + i] = (byte) text.charAt(i);
    }

    private static void int32(byte[] file, int at, int value) {
        file[at] = (byte) (value >>> 24);
        file[at + 1] = (byte) (value >>> 16);
        file[at + 2] = (byte) (value >>> 8);
        file[at + 3] = (byte) value;
    }
}
