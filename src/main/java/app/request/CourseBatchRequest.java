/*
 * Batch request listing courses, each with its id and price; courses stays null until a list is
 * assigned.
 */
package app.request;

import app.base.BaseRequest;
import app.base.BaseResponse;

import java.util.List;

public class CourseBatchRequest extends BaseRequest {

    public List<CourseItem> courses;

    public static class CourseItem extends BaseResponse {
        public String courseId;
        public String price;
    }

}
