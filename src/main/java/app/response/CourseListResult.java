/*
 * Response carrying a list of CourseInfo entries in the public courseList field.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class CourseListResult extends BaseResponse {
    public List<CourseInfo> courseList;
}
