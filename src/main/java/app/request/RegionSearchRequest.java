/*
 * Region search request whose filter is created with it and matches by name or region id.
 */
package app.request;

import app.base.BaseRequest;

public class RegionSearchRequest extends BaseRequest {
    public RegionFilter filter = new RegionFilter();

    public static class RegionFilter extends BaseRequest {

        public String name;
        public String regionId;
    }

}
