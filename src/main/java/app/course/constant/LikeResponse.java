package app.course.constant;

import app.base.BaseResponse;

/**
 * Answer of PUT /users/courses/{courseId}/like and /unlike; the screen reads only its success.
 */
public class LikeResponse extends BaseResponse {
}
