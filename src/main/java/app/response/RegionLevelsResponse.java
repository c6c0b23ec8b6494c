/*
 * Reply giving the province, city and district as RegionResult.Region values; RegionDetail is a
 * flat nested region record with ids, names, type and codes.
 */
package app.response;

import app.base.BaseResponse;

public class RegionLevelsResponse extends BaseResponse {

    public RegionResult.Region province;
    public RegionResult.Region city;
    public RegionResult.Region district;

    public static class RegionDetail extends BaseResponse {
        public String id;
        public String name;
        public String shortName;
        public String type;
        public String code;
        public String codePath;
    }
}
