/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * app/api/RegionApi: POST /regions/query (the regions under a parent) and GET /location/regions
 * (the district nearest to a position, with its city and province).
 */
final class RegionHandler {
    /** Farthest a district centre may be from the position, in degrees. */
    static final double MAX_DISTANCE = 1.0;

    /** app.response.RegionResult.Region. */
    static final class RegionItem {
        String id;
        String name;
        String type;
        String code;
        String shortName;
        String codePath;
    }

    /** app.response.RegionListResponse. */
    static final class RegionListReply extends Reply {
        List<RegionItem> regionList = new ArrayList<>();
    }

    /** app.response.RegionResult. */
    static final class LocationReply extends Reply {
        RegionItem province;
        RegionItem city;
        RegionItem district;
    }

    private final Store store;

    private RegionHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        RegionHandler h = new RegionHandler(store);
        router.add("POST", "/regions/query", h::queryRegions);
        router.add("GET", "/location/regions", h::locate);
    }

    /**
     * The regions whose parent is filter.parentId (the provinces when it is empty), of
     * filter.type when it is given.
     */
    private Object queryRegions(ApiRequest request) {
        JsonObject filter = request.filter();
        String parentId = ApiRequest.string(filter, "parentId");
        String type = ApiRequest.string(filter, "type");
        List<Store.Region> found = new ArrayList<>();
        for (Store.Region region : store.regions()) {
            boolean top = parentId == null || parentId.isEmpty();
            if (top ? region.parentId != null : !parentId.equals(region.parentId)) continue;
            if (type != null && !type.isEmpty() && !type.equals(region.type)) continue;
            found.add(region);
        }
        RegionListReply reply = new RegionListReply();
        reply.totalSize = found.size();
        for (Store.Region region : request.page(found)) reply.regionList.add(item(region));
        return reply;
    }

    /**
     * The district nearest to lon/lat and the city and province above it; no region (all null)
     * when no district centre lies within {@link #MAX_DISTANCE}.
     */
    private Object locate(ApiRequest request) {
        double lon = Double.parseDouble(required(request, "lon"));
        double lat = Double.parseDouble(required(request, "lat"));
        Store.Region nearest = null;
        double best = MAX_DISTANCE;
        for (Store.Region region : store.regions()) {
            if (!"DISTRICT".equals(region.type)) continue;
            double distance = Math.hypot(region.lon - lon, region.lat - lat);
            if (distance <= best) {
                best = distance;
                nearest = region;
            }
        }
        LocationReply reply = new LocationReply();
        if (nearest != null) {
            Store.Region city = store.region(nearest.parentId);
            Store.Region province = city == null ? null : store.region(city.parentId);
            reply.district = item(nearest);
            reply.city = city == null ? null : item(city);
            reply.province = province == null ? null : item(province);
        }
        return reply;
    }

    private static String required(ApiRequest request, String name) {
        String value = request.query(name);
        if (value == null || value.isEmpty()) throw ApiException.badRequest("缺少参数 " + name);
        return value;
    }

    private static RegionItem item(Store.Region region) {
        RegionItem item = new RegionItem();
        item.id = region.id;
        item.name = region.name;
        item.type = region.type;
        item.code = region.code;
        item.shortName = region.shortName;
        item.codePath = region.codePath;
        return item;
    }
}
