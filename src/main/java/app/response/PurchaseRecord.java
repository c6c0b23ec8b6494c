/*
 * One purchase record: user, product and source ids, status, buy time, timestamps and the bought
 * course.
 */
package app.response;

import app.base.BaseResponse;

public class PurchaseRecord extends BaseResponse {

    public String id;
    public String status;
    public String courseBuyTime;
    public String sourceId;
    public String productId;
    public String userId;
    public String source;
    public String createdAt;
    public String updatedAt;
    public CourseInfo course;
}
