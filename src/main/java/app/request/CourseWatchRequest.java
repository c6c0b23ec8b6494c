/*
 * Watch request naming one course or a string of ids; lastWatchAt is an Integer, so it may stay
 * null.
 */
package app.request;

import app.base.BaseRequest;

public class CourseWatchRequest extends BaseRequest {

    public String courseIds;
    public String courseId;
    public Integer lastWatchAt; //观看进度
}
