/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * app/api/TextbookTypeApi and TextbookVolumeApi: POST /textbooks/types/query and
 * POST /textbooks/volumes/query, filtered by app.request.MajorFilterRequest's filter.
 */
final class TextbookHandler {
    /** app.response.TextbookTypeListResult.TextbookTypeItem, TextbookResult.TextbookItem/TextbookType. */
    static final class TypeItem {
        String id;
        String name;
    }

    /** app.response.TextbookResult.TextbookVolume. */
    static final class VolumeItem {
        String id;
        String typeId;
        String name;
        String major;
        TypeItem type;
    }

    /** app.response.TextbookTypeListResult. */
    static final class TypeListReply extends Reply {
        List<TypeItem> textbookTypeList = new ArrayList<>();
    }

    /** app.response.TextbookVolumeListResult. */
    static final class VolumeListReply extends Reply {
        List<VolumeItem> textbookVolumeList = new ArrayList<>();
    }

    private final Store store;

    private TextbookHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        TextbookHandler h = new TextbookHandler(store);
        router.add("POST", "/textbooks/types/query", h::queryTypes);
        router.add("POST", "/textbooks/volumes/query", h::queryVolumes);
    }

    /** Types by filter.typeId and filter.q (part of the name). */
    private Object queryTypes(ApiRequest request) {
        JsonObject filter = request.filter();
        String typeId = ApiRequest.string(filter, "typeId");
        String q = ApiRequest.string(filter, "q");
        List<Store.TextbookType> found = new ArrayList<>();
        for (Store.TextbookType type : store.textbookTypes()) {
            if (isSet(typeId) && !typeId.equals(type.id)) continue;
            if (isSet(q) && !type.name.contains(q)) continue;
            found.add(type);
        }
        TypeListReply reply = new TypeListReply();
        reply.totalSize = found.size();
        for (Store.TextbookType type : request.page(found)) reply.textbookTypeList.add(typeItem(type));
        return reply;
    }

    /**
     * Volumes by filter.typeId, filter.major and filter.q. A major of LIBERAL_ARTS or SCIENCE
     * gets the compulsory (OBLIGATORY) volumes too; MAJOR_ALL or none gets every volume.
     */
    private Object queryVolumes(ApiRequest request) {
        JsonObject filter = request.filter();
        String typeId = ApiRequest.string(filter, "typeId");
        String major = ApiRequest.string(filter, "major");
        String q = ApiRequest.string(filter, "q");
        List<Store.TextbookVolume> found = new ArrayList<>();
        for (Store.TextbookVolume volume : store.textbookVolumes()) {
            if (isSet(typeId) && !typeId.equals(volume.typeId)) continue;
            if (isSet(major) && !"MAJOR_ALL".equals(major) && !major.equals(volume.major) && !"OBLIGATORY".equals(volume.major)) continue;
            if (isSet(q) && !volume.name.contains(q)) continue;
            found.add(volume);
        }
        VolumeListReply reply = new VolumeListReply();
        reply.totalSize = found.size();
        for (Store.TextbookVolume volume : request.page(found)) reply.textbookVolumeList.add(volumeItem(store, volume));
        return reply;
    }

    static TypeItem typeItem(Store.TextbookType type) {
        TypeItem item = new TypeItem();
        item.id = type.id;
        item.name = type.name;
        return item;
    }

    static VolumeItem volumeItem(Store store, Store.TextbookVolume volume) {
        VolumeItem item = new VolumeItem();
        item.id = volume.id;
        item.typeId = volume.typeId;
        item.name = volume.name;
        item.major = volume.major;
        Store.TextbookType type = store.textbookType(volume.typeId);
        if (type != null) item.type = typeItem(type);
        return item;
    }

    private static boolean isSet(String s) {
        return s != null && !s.isEmpty();
    }
}
