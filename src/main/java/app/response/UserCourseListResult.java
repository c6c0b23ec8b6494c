/*
 * Response carrying PurchaseRecord entries in userCourseList.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class UserCourseListResult extends BaseResponse {
    public List<PurchaseRecord> userCourseList;
}
