/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The user centre: app/api/OssApi GET /oss/user-profile/sts (temporary credentials for the
 * avatar upload to the object-storage stand-in) and app/api/UserApi POST /listedSchools/list.
 */
final class ProfileHandler {
    /** The bucket and region the avatars are uploaded to. */
    static final String AVATAR_BUCKET = "grape-user-profile";
    static final String AVATAR_REGION = "oss-cn-beijing";

    /** app.request.StsTokenResponse. */
    static final class StsReply extends Reply {
        String bucket;
        String region;
        String contentType;
        boolean shouldVerify;
        String accessKeyId;
        String accessKeySecret;
        String stsToken;
    }

    /** app.response.ListedSchool (no BaseResponse fields). */
    static final class SchoolItem {
        String id;
        String name;
        String regionId;
    }

    /** app.response.ListedSchoolResponse. */
    static final class SchoolListReply extends Reply {
        List<SchoolItem> listedSchoolList = new ArrayList<>();
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private ProfileHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        ProfileHandler h = new ProfileHandler(store);
        router.add("GET", "/oss/user-profile/sts", h::stsToken);
        router.add("POST", "/listedSchools/list", h::listSchools);
    }

    /**
     * New temporary credentials for the caller (401 without a valid token).
     */
    private Object stsToken(ApiRequest request) {
        synchronized (store) {
            UserHandler.caller(store, request);
        }
        StsReply reply = new StsReply();
        reply.bucket = AVATAR_BUCKET;
        reply.region = AVATAR_REGION;
        reply.contentType = "image/jpeg";
        reply.shouldVerify = true;
        reply.accessKeyId = "STS." + hex(8);
        reply.accessKeySecret = hex(16);
        reply.stsToken = hex(32);
        return reply;
    }

    /**
     * The schools of filter.regionId whose name holds filter.name, a page at a time.
     */
    private Object listSchools(ApiRequest request) {
        JsonObject filter = request.filter();
        String regionId = ApiRequest.string(filter, "regionId");
        String name = ApiRequest.string(filter, "name");
        List<Store.School> found = new ArrayList<>();
        for (Store.School school : store.listedSchools()) {
            if (regionId != null && !regionId.isEmpty() && !regionId.equals(school.regionId)) continue;
            if (name != null && !name.isEmpty() && !school.name.contains(name)) continue;
            found.add(school);
        }
        SchoolListReply reply = new SchoolListReply();
        reply.totalSize = found.size();
        for (Store.School school : request.page(found)) {
            SchoolItem item = new SchoolItem();
            item.id = school.id;
            item.name = school.name;
            item.regionId = school.regionId;
            reply.listedSchoolList.add(item);
        }
        return reply;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
