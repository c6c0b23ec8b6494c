/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
        /** Favourite course id → when it was added (epoch ms), oldest first. */
        public final Map<String, Long> collections = new LinkedHashMap<>();
        /** Browsed course id → its last watch; a new watch moves the course to the end. */
        public final Map<String, Browse> browsed = new LinkedHashMap<>();
        /** Ids of the courses the user likes. */
        public final Set<String> likes = new LinkedHashSet<>();
        /** Member level ("01" gold, "02" silver) and its end (epoch ms); a member while that is ahead. */
        public String vipType;
        public long vipExpiresAt;

        public boolean isTourist() {
            return phone == null;
        }
    }

    /** A course in a user's browsing history. */
    public static final class Browse {
        /** Epoch ms. */
        public long at;
        /** The watch position the app sent (CourseWatchRequest.lastWatchAt). */
        public int lastWatchAt;
    }

    /**
     * A node of the ability tree (seed "abilities"): a knowledge point with the share of right
     * answers ("NN%", or "--" before any answer), the number of questions, and its sub-points.
     */
    public static final class Ability {
        public String kpointId;
        public String kpointName;
        public String correctPersent;
        public int totalAmount;
        public List<Ability> children;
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

    /** A chapter of a textbook volume (seed "chapters"). */
    public static final class Chapter {
        public String id;
        public String volumeId;
        public String name;
        public int sortNum;
    }

    /**
     * A college-entrance exam point (seed "examPoints") with its past-exam statistics: the years
     * it was asked in, the average score, the question count per kind (CHOICE, FILLIN,
     * SHORTANSWER) and the knowledge points it covers.
     */
    public static final class ExamPoint {
        public String id;
        public String name;
        public int sortNum;
        public List<Integer> years;
        public int avgValue;
        public String probability;
        public List<QuestionCount> questionTypes;
        public List<String> kpointIds;
    }

    public static final class QuestionCount {
        public String qtype;
        public int qcount;
    }

    /** A teacher (seed "teachers"); the fields of app.response.TeacherInfo. */
    public static final class Teacher {
        public String id;
        public String name;
        public String picture;
        public int teachAge;
        public String description;
        public Named subject;
        public School school;
        public TeacherTitle teacherTitle;
    }

    public static final class Named {
        public String id;
        public String name;
    }

    public static final class School {
        public String id;
        public String name;
        public String rate;
        public String regionId;
    }

    public static final class TeacherTitle {
        public String id;
        public String name;
        public int level;
    }

    /**
     * A course (seed "courses"): its chapter, the exam points and knowledge points it treats, its
     * teacher and its video. Prices are strings as the app shows them ("0.0" is free).
     */
    public static final class Course {
        public String id;
        /** BASIS, IMPROVED, TOPIC or QUESTION. */
        public String type;
        public String name;
        public String price;
        public String originalPrice;
        public String introduction;
        public String shareURL;
        public int previewDuration;
        public String teacherId;
        public String textbookChapterId;
        public List<String> examPointIds;
        public List<String> kpointIds;
        public Video video;
        public Statistics statistics;
    }

    public static final class Video {
        public String videoId;
        public String title;
        public String coverURL;
        /** Seconds. */
        public float duration;
        /** Bytes. */
        public int size;
    }

    public static final class Statistics {
        public int collectNum;
        public int likeNum;
        public int shareNum;
        public int browseNum;
    }

    /**
     * A region (seed "regions"): PROVINCE (no parent), CITY or DISTRICT; a district has the
     * longitude and latitude of its centre.
     */
    public static final class Region {
        public String id;
        public String parentId;
        public String name;
        public String type;
        public String code;
        public String shortName;
        public String codePath;
        public double lon;
        public double lat;
    }

    /** A kind of past-exam paper (seed "nceeTypes"), e.g. the national paper I for science. */
    public static final class NceeType {
        public String id;
        public String name;
        public int sortNum;
    }

    /**
     * An explained past-exam question (seed "nceeQuestions"): its paper, year and exam point, the
     * course that explains it and the question in the fields of app.response.QuestionInfo.
     */
    public static final class NceeQuestion {
        public String id;
        public String nceeTypeId;
        public String year;
        public String examPointId;
        public String courseId;
        public JsonObject question;
    }

    /** A report on a question sent from a question screen (POST /questions/feedback). */
    public static final class QuestionFeedback {
        /** The reporting user; null without a known token. */
        public String userId;
        public String courseId;
        public String questionId;
        public String reason;
        public String userDescription;
        public long createdAt;
    }

    /** A member level on sale (seed "membership.packages"): "01" gold or "02" silver, with its terms. */
    public static final class VipPackage {
        public String vipType;
        /** As the app shows it, e.g. 黄金. */
        public String levelText;
        public List<VipProduct> vipItems;
    }

    /** One term of a level: productName 1个月, 3个月, 6个月 or 1年, the amount as shown ("98.00"). */
    public static final class VipProduct {
        public String productId;
        public String productName;
        public String amount;
        public int days;
    }

    /** A code redeemable once for days of a level; none is seeded, tests add theirs with addExchangeCode. */
    public static final class ExchangeCode {
        public String code;
        public String vipType;
        public int days;
        /** The user who redeemed it, null while unused. */
        public String usedBy;
    }

    /**
     * An order of one VIP term or of courses. State "00" to pay, "10" paying (pay parameters
     * fetched), "20" paid, "90" closed; only markPaid makes it paid.
     */
    public static final class Order {
        public String orderNo;
        public String userId;
        /** VIP or COURSE. */
        public String orderType;
        public long createdAt;
        public String amount;
        public String orderState = "00";
        public String payChannel;
        public long paidAt;
        public final List<OrderItem> items = new ArrayList<>();
        /** The VIP level and days of a VIP order. */
        public String vipType;
        public int days;
    }

    /** A product of an order: a VIP term or a course (productId is the course id). */
    public static final class OrderItem {
        public String productId;
        public String productName;
        public String productType;
        public String productTerm;
    }

    private static final class Membership {
        List<VipPackage> packages;
    }

    /** The shape of seed.json. */
    private static final class Seed {
        List<TextbookType> textbookTypes;
        List<TextbookVolume> textbookVolumes;
        PublicParameters publicParameters;
        List<AppVersion> versions;
        Map<String, JsonObject> operations;
        List<Chapter> chapters;
        List<ExamPoint> examPoints;
        List<Teacher> teachers;
        List<Course> courses;
        List<Region> regions;
        List<Ability> abilities;
        List<NceeType> nceeTypes;
        List<NceeQuestion> nceeQuestions;
        Membership membership;
        List<TeacherPage> teacherPages;
        List<School> listedSchools;
    }

    /** A teacher's own page (seed "teacherPages"): the full description and the teacher's video. */
    public static final class TeacherPage {
        public String teacherId;
        public String description;
        public Video video;
    }

    /** A suggestion on a course from its course tab (POST /courses/createFeedback). */
    public static final class CourseFeedback {
        public String userId;
        public String courseId;
        public String reason;
        public long createdAt;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<TextbookType> textbookTypes;
    private final List<TextbookVolume> textbookVolumes;
    private final PublicParameters publicParameters;
    private final List<AppVersion> versions;
    private final Map<String, JsonObject> operations;
    private final List<Chapter> chapters;
    private final List<ExamPoint> examPoints;
    private final List<Teacher> teachers;
    private final List<Course> courses;
    private final List<Region> regions;
    private final List<Ability> abilities;
    private List<NceeType> nceeTypes;
    private final List<NceeQuestion> nceeQuestions;
    private final List<QuestionFeedback> questionFeedbacks = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private int lastUserId = 10000;
    private final List<VipPackage> vipPackages;
    private final Map<String, ExchangeCode> exchangeCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int lastOrderNo;
    private final List<TeacherPage> teacherPages;
    /** The schools a pupil may choose (seed "listedSchools"). */
    private final List<School> listedSchools;
    private final List<CourseFeedback> courseFeedbacks = new ArrayList<>();

    private Store(Seed seed) {
        textbookTypes = seed.textbookTypes;
        textbookVolumes = seed.textbookVolumes;
        publicParameters = seed.publicParameters;
        versions = new ArrayList<>(seed.versions);
        operations = seed.operations;
        chapters = seed.chapters;
        examPoints = seed.examPoints;
        teachers = seed.teachers;
        courses = seed.courses;
        regions = seed.regions;
        abilities = seed.abilities;
        nceeTypes = seed.nceeTypes;
        nceeQuestions = seed.nceeQuestions;
        vipPackages = seed.membership.packages;
        teacherPages = seed.teacherPages;
        listedSchools = seed.listedSchools;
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

    /** Withdraws a version added by addVersion. */
    public synchronized void removeVersion(AppVersion version) {
        versions.remove(version);
    }

    // ---- home: operations, chapters, exam points, teachers, courses, regions ----

    /** The banner and icons of an operation plate (SYNC, NCEE), or null. */
    synchronized JsonObject operation(String type) {
        return operations.get(type);
    }

    synchronized List<Chapter> chapters() {
        return Collections.unmodifiableList(chapters);
    }

    synchronized List<ExamPoint> examPoints() {
        return Collections.unmodifiableList(examPoints);
    }

    synchronized Teacher teacher(String id) {
        for (Teacher teacher : teachers) if (teacher.id.equals(id)) return teacher;
        return null;
    }

    /** Every course, in seed order. */
    public synchronized List<Course> courses() {
        return Collections.unmodifiableList(courses);
    }

    public synchronized Course course(String id) {
        for (Course course : courses) if (course.id.equals(id)) return course;
        return null;
    }

    synchronized List<Region> regions() {
        return Collections.unmodifiableList(regions);
    }

    synchronized Region region(String id) {
        for (Region region : regions) if (region.id.equals(id)) return region;
        return null;
    }

    synchronized List<School> listedSchools() {
        return Collections.unmodifiableList(listedSchools);
    }

    /** The roots of the ability tree. */
    synchronized List<Ability> abilities() {
        return Collections.unmodifiableList(abilities);
    }

    // ---- questions: feedback, past-exam explanations ----

    synchronized List<NceeType> nceeTypes() {
        return Collections.unmodifiableList(nceeTypes);
    }

    /** Replaces the papers (e.g. with none, for a test of an empty menu); returns the replaced ones. */
    public synchronized List<NceeType> replaceNceeTypes(List<NceeType> types) {
        List<NceeType> old = nceeTypes;
        nceeTypes = types;
        return old;
    }

    synchronized List<NceeQuestion> nceeQuestions() {
        return Collections.unmodifiableList(nceeQuestions);
    }

    synchronized void addQuestionFeedback(QuestionFeedback feedback) {
        questionFeedbacks.add(feedback);
    }

    /** The reports received, oldest first. */
    public synchronized List<QuestionFeedback> questionFeedbacks() {
        return new ArrayList<>(questionFeedbacks);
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

    /** Forgets the token; later requests with it answer 401. */
    synchronized void revokeToken(String value) {
        if (value != null) tokens.remove(value);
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

    /** The device last registered with the push token, or null. */
    public synchronized Device deviceByPushToken(String pushToken) {
        for (Device device : devices.values()) if (pushToken.equals(device.pushToken)) return device;
        return null;
    }

    // ---- membership, orders, exchange codes ----

    synchronized List<VipPackage> vipPackages() {
        return Collections.unmodifiableList(vipPackages);
    }

    /** The package that sells the product, or null. */
    synchronized VipPackage vipPackageOf(String productId) {
        for (VipPackage p : vipPackages) for (VipProduct item : p.vipItems) if (item.productId.equals(productId)) return p;
        return null;
    }

    synchronized VipPackage vipPackage(String vipType) {
        for (VipPackage p : vipPackages) if (p.vipType.equals(vipType)) return p;
        return null;
    }

    /** The user's level while a member, else null. */
    public synchronized String vipType(User user) {
        return user.vipType != null && user.vipExpiresAt > System.currentTimeMillis() ? user.vipType : null;
    }

    /** A new unpaid order of the user, numbered yyyyMMddHHmmss + a sequence. */
    synchronized Order createOrder(User user, String orderType, String amount) {
        Order order = new Order();
        order.createdAt = System.currentTimeMillis();
        order.orderNo = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(order.createdAt))
                + String.format("%04d", ++lastOrderNo);
        order.userId = user.id;
        order.orderType = orderType;
        order.amount = amount;
        orders.put(order.orderNo, order);
        return order;
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The user's orders, newest first. */
    synchronized List<Order> orders(User user) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) if (order.userId.equals(user.id)) list.add(0, order);
        return list;
    }

    /**
     * What a payment report from the pay channel does: the order becomes paid and its VIP days or
     * courses go to its user. Tests call it to report a payment made.
     */
    public synchronized void markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        order.orderState = "20";
        order.paidAt = System.currentTimeMillis();
        if ("VIP".equals(order.orderType)) addVip(users.get(order.userId), order.vipType, order.days);
    }

    /**
     * Adds days of a level: the same level extends the membership, another level (gold over
     * silver) starts now.
     */
    synchronized void addVip(User user, String vipType, int days) {
        long now = System.currentTimeMillis();
        long from = vipType.equals(vipType(user)) ? user.vipExpiresAt : now;
        user.vipType = vipType;
        user.vipExpiresAt = from + days * 24L * 60 * 60 * 1000;
    }

    /** Paid course orders of the user, newest first. */
    synchronized List<Order> paidCourseOrders(User user) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders(user)) if ("COURSE".equals(order.orderType) && "20".equals(order.orderState)) list.add(order);
        return list;
    }

    /** True when a paid order of the user holds the course. */
    public synchronized boolean hasBought(User user, String courseId) {
        for (Order order : paidCourseOrders(user)) for (OrderItem item : order.items) if (item.productId.equals(courseId)) return true;
        return false;
    }

    synchronized ExchangeCode exchangeCode(String code) {
        return exchangeCodes.get(code);
    }

    /** Issues a code redeemable once for days of a level, as the operator would. */
    public synchronized void addExchangeCode(String text, String vipType, int days) {
        ExchangeCode code = new ExchangeCode();
        code.code = text;
        code.vipType = vipType;
        code.days = days;
        exchangeCodes.put(text, code);
    }

    // ---- course screen: teacher pages, videos, course suggestions ----

    /** The teacher's page, or null when the teacher has none. */
    synchronized TeacherPage teacherPage(String teacherId) {
        for (TeacherPage page : teacherPages) if (page.teacherId.equals(teacherId)) return page;
        return null;
    }

    /** The video of a course or of a teacher's page with the id, or null. */
    synchronized Video video(String videoId) {
        for (Course course : courses) if (course.video != null && course.video.videoId.equals(videoId)) return course.video;
        for (TeacherPage page : teacherPages) if (page.video != null && page.video.videoId.equals(videoId)) return page.video;
        return null;
    }

    synchronized void addCourseFeedback(CourseFeedback feedback) {
        courseFeedbacks.add(feedback);
    }

    /** The suggestions received, oldest first. */
    public synchronized List<CourseFeedback> courseFeedbacks() {
        return new ArrayList<>(courseFeedbacks);
    }
}
