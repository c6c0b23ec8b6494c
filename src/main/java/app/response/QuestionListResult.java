/*
 * Response carrying CourseQuestionResponse entries in questionList.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class QuestionListResult extends BaseResponse {
    public List<CourseQuestionResponse> questionList;
}
