/*
 * Reply holding a flat list of RegionResult.Region entries.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class RegionListResponse extends BaseResponse {
    public List<RegionResult.Region> regionList;
}
