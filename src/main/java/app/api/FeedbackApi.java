/*
 * Declares a bodyless POST to /questions/feedback returning a message response.
 */
package app.api;

import com.garletix.qsbase.common.aspect.POST;

import app.response.MessageResponse;

public interface FeedbackApi {
    @POST("/questions/feedback")
    MessageResponse submitFeedback();
}
