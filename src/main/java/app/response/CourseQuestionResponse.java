/*
 * Reply pairing a course with one of its questions.
 */
package app.response;

import app.base.BaseResponse;

public class CourseQuestionResponse extends BaseResponse {

    public CourseInfo course;
    public QuestionInfo question;
}
