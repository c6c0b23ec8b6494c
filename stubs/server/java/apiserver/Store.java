/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's in-memory state: reference data from the seed file, plus users, tokens, sent login
 * codes and devices created by requests. All methods lock the store; handlers that change a user
 * hold the same lock.
 */
public final class Store {
    static final String SEED = "/apiserver/seed.json";
    /** Lifetime of a user token: 30 days. */
    static final int USER_TOKEN_SECONDS = 30 * 24 * 60 * 60;
    /** Lifetime of a tourist token: a year. */
    static final int TOURIST_TOKEN_SECONDS = 365 * 24 * 60 * 60;

    public static final class TextbookType {
        public String id;
        public String name;
    }

    public static final class TextbookVolume {
        public String id;
        public String typeId;
        public String name;
        /** OBLIGATORY, LIBERAL_ARTS or SCIENCE. */
        public String major;
    }

    public static final class PublicParameters {
        public String customerSevPhone;
        public String userPact;
    }

    public static final class AppVersion {
        public int versionCode;
        public String downloadUrl;
        public String updateTitle;
        public boolean isForcedUpdate;
    }

    /** A tourist (no phone) or a user who logged in with a phone. */
    public static final class User {
        public String id;
        public String phone;
        public long registeredAt;
        public String name;
        public String picture;
        public String regionId;
        public String schoolId;
        public String schoolName;
        public String className;
        public int nceeYear;
        public String major;
        public String textbookTypeId;
        public String textbookVolumeId;

        public boolean isTourist() {
            return phone == null;
        }
    }

    static final class Token {
        final String value;
        final String userId;
        /** Epoch seconds. */
        final long expiresAt;

        Token(String value, String userId, long expiresAt) {
            this.value = value;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    public static final class Device {
        public String id;
        public String platform;
        public String os;
        public String pushToken;
        public String mobileOpt;
        public int screenWidth;
        public int screenHeight;
        /** The user whose token came with the registration; null without one. */
        public String userId;
    }

    /** The shape of seed.json. */
    private static final class Seed {
        List<TextbookType> textbookTypes;
        List<TextbookVolume> textbookVolumes;
        PublicParameters publicParameters;
        List<AppVersion> versions;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<TextbookType> textbookTypes;
    private final List<TextbookVolume> textbookVolumes;
    private final PublicParameters publicParameters;
    private final List<AppVersion> versions;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private int lastUserId = 10000;

    private Store(Seed seed) {
        textbookTypes = seed.textbookTypes;
        textbookVolumes = seed.textbookVolumes;
        publicParameters = seed.publicParameters;
        versions = new ArrayList<>(seed.versions);
    }

    static Store fromSeed() {
        try (InputStream in = Store.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IllegalStateException(SEED + " is not on the class path");
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Store(Router.GSON.fromJson(reader, Seed.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- textbooks, parameters, versions ----

    synchronized List<TextbookType> textbookTypes() {
        return Collections.unmodifiableList(textbookTypes);
    }

    synchronized TextbookType textbookType(String id) {
        for (TextbookType type : textbookTypes) if (type.id.equals(id)) return type;
        return null;
    }

    synchronized List<TextbookVolume> textbookVolumes() {
        return Collections.unmodifiableList(textbookVolumes);
    }

    synchronized TextbookVolume textbookVolume(String id) {
        for (TextbookVolume volume : textbookVolumes) if (volume.id.equals(id)) return volume;
        return null;
    }

    synchronized PublicParameters publicParameters() {
        return publicParameters;
    }

    /** The entry with the highest version code, or null when there is none. */
    public synchronized AppVersion latestVersion() {
        AppVersion latest = null;
        for (AppVersion v : versions) if (latest == null || v.versionCode > latest.versionCode) latest = v;
        return latest;
    }

    /** Publishes a version, e.g. a newer one for a test of the update dialog. */
    public synchronized void addVersion(AppVersion version) {
        versions.add(version);
    }

    // ---- users and tokens ----

    synchronized User createUser(String phone) {
        User user = new User();
        user.id = String.valueOf(++lastUserId);
        user.phone = phone;
        user.registeredAt = System.currentTimeMillis();
        users.put(user.id, user);
        return user;
    }

    public synchronized User userByPhone(String phone) {
        for (User user : users.values()) if (phone.equals(user.phone)) return user;
        return null;
    }

    synchronized Token issueToken(User user, int seconds) {
        String value = UUID.randomUUID().toString().replace("-", "");
        Token token = new Token(value, user.id, now() + seconds);
        tokens.put(value, token);
        return token;
    }

    /** The token if it is known and not expired, else null. */
    synchronized Token token(String value) {
        Token token = value == null ? null : tokens.get(value);
        return token == null || token.expiresAt <= now() ? null : token;
    }

    /** The owner of a known, unexpired token (tourist or user), else null. */
    public synchronized User userByToken(String value) {
        Token token = token(value);
        return token == null ? null : users.get(token.userId);
    }

    // ---- login codes ----

    synchronized void sendCode(String phone) {
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    /** The code last sent to the phone and not used yet for a login, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** True when the code is the one sent to the phone; it is then used up. */
    synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    // ---- devices ----

    synchronized void saveDevice(Device device) {
        devices.put(device.id, device);
    }

    /** The device last registered under the id, or null. */
    public synchronized Device device(String id) {
        return devices.get(id);
    }
}
