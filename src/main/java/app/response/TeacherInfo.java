/*
 * Teacher profile with subject, school, title and a VideoPlayRecord. It and its two nested types
 * implement Serializable, because Java serialization needs every object reached through
 * non-transient fields to be serializable. SchoolInfo does as well.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;
import com.dorralin.grapecollege.video.VideoPlayRecord;

import java.io.Serializable;

public class TeacherInfo extends BaseResponse implements Serializable {

    public String id;
    public String name;
    public String picture;
    public int teachAge;
    public String description;
    public SubjectInfo subject;
    public SchoolInfo school;
    public TeacherTitleInfo teacherTitle;
    public VideoPlayRecord video;
    public String remark;
    public String createdAt;

    /**
     * Title record; level is an int and reads 0 unless set.
     */
    public static class TeacherTitleInfo extends QsModel implements Serializable {
        public String id;
        public String name;
        public int level;
    }

    public static class SubjectInfo extends QsModel implements Serializable {
        public String id;
        public String name;
    }
}
