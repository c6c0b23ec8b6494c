package app.course.constant;

/**
 * Parsed by CourseDetailPresenter.doPlayAuth, which does not read it.
 */
public class PlayAuthResponse {
}
