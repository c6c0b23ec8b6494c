/*
 * Serializable school record with id, name, rate text, region id and its RegionResult.
 */
package app.response;

import app.base.BaseResponse;

import java.io.Serializable;

public class SchoolInfo extends BaseResponse implements Serializable {

    public String id;
    public String name;
    public String rate;
    public String regionId;
    public RegionResult region;
}
