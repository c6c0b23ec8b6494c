/*
 * One school listing entry: id, name, region id and option, status, and creation and update
 * timestamps.
 */
package app.response;

import app.base.BaseResponse;

public class ListedSchool extends BaseResponse {
    public String id;
    public String name;
    public String regionId;
    public String regionOption;
    public String status;
    public String createdAt;
    public String updatedAt;
}
