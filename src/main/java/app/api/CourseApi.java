package app.api;

import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.DELETE;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.PUT;
import com.garletix.qsbase.common.aspect.Path;
import com.garletix.qsbase.common.aspect.Query;

import app.base.BaseRequest;
import app.base.BaseResponse;
import app.course.constant.LikeResponse;
import app.response.CourseInfo;
import app.response.CourseListResult;
import app.response.TeacherInfo;
import app.response.UserCourseListResult;

/**
 * 课程相关接口
 */
public interface CourseApi {
    /**
     * 查询课程列表
     */
    @POST("/courses/query")
    CourseListResult queryCourses(@Body BaseRequest baseRequest);

    /**
     * 获取课程详情
     */
    @GET("/courses/{courseId}")
    CourseInfo getCourse(@Path String... courseId);

    /**
     * 获取推荐课程
     */
    @GET("/courses/{courseId}/recommend")
    CourseListResult getRecommendedCourses(@Path String... courseId);

    /**
     * 创建一条课程建议
     */
    @POST("/courses/createFeedback")
    BaseResponse createFeedback(@Body BaseRequest baseRequest);

    /**
     * 获取老师信息详情
     */
    @GET("/teachers/{teacherId}")
    TeacherInfo getTeacher(@Path String... teacherId);

    /**
     * 查询用户对某一课程的权限
     */
    @GET("/user/courseAuthentication")
    CourseInfo getCourseAuthentication(@Query("courseId") String courseId);

    /**
     * 查询用户课程列表
     */
    @GET("/user/course")
    UserCourseListResult getUserCourse(@Body BaseRequest baseRequest);

    /**
     * 用户给课程增加点赞数
     */
    @PUT("/users/courses/{courseId}/like")
    LikeResponse likeCourse(@Body BaseRequest baseRequest, @Path String... courseId);

    /**
     * 用户给课程减少点赞数
     */
    @PUT("/users/courses/{courseId}/unlike")
    LikeResponse unlikeCourse(@Body BaseRequest baseRequest, @Path String... courseId);

    /**
     * 分享课程
     */
    @PUT("/users/courses/{courseId}/share")
    BaseResponse shareCourse(@Body BaseRequest baseRequest, @Path String... courseId);

    /**
     * 批量移除用户的浏览记录
     */
    @DELETE("/users/courses/browsed")
    BaseResponse removeBrowsed(@Query("courseIds") String courseIds);

    /**
     * 批量移除用户的收藏记录
     */
    @DELETE("/users/courses/collections")
    BaseResponse removeCollections(@Query("courseIds") String courseIds);

    /**
     * 获取用户收藏列表
     */
    @GET("/users/courses/collections")
    CourseListResult getCollections(@Query("pageSize") String pageSize, 
                                  @Query("pageNum") String pageNum);

    /**
     * 增加用户收藏记录
     */
    @POST("/users/courses/{courseId}/collections")
    BaseResponse addCollection(@Body BaseRequest baseRequest, @Path String... courseId);

    /**
     * 搜索课程
     */
    @GET("/courses/search")
    CourseListResult searchCourses(@Query("q") String query, 
                                 @Query("pageSize") String pageSize, 
                                 @Query("pageNum") String pageNum);

    /**
     * 获取用户浏览历史
     */
    @GET("/users/courses/browsed")
    CourseListResult getBrowsed(@Query("pageSize") String pageSize, 
                              @Query("pageNum") String pageNum);

    /**
     * 添加浏览记录
     */
    @PUT("/users/courses/{courseId}/browsed")
    BaseResponse addBrowsed(@Body BaseRequest baseRequest, @Path String... courseId);

    /**
     * 提交问题反馈
     */
    @POST("/questions/feedback")
    BaseResponse submitFeedback(@Body BaseRequest baseRequest);
}
