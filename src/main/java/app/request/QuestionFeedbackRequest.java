/*
 * Feedback on a question within a course, with a reason and the user's own description.
 */
package app.request;

import app.base.BaseRequest;

public class QuestionFeedbackRequest extends BaseRequest {

    public String courseId;
    public String questionId;
    public String reason;
    public String userDescription;

}
