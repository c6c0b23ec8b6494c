/*
 * Models one course from a response: its id, name, introduction and type strings; nested objects
 * for the teacher, the video and the statistics; and the user's state as a last play position plus
 * liked and collected flags. Every class here is a plain holder whose private fields each have one
 * getter and one setter with no checks or conversion, so a value read back is exactly the value
 * last set. Strings and nested objects stay null until set. The int, double and boolean fields
 * fall back to 0, 0.0 and false, so an unset field cannot be told apart from a real zero or false.
 */
package app.response;

import app.base.BaseResponse;

public class CourseDetail extends BaseResponse {
    private String id; // 课程id
    private String name; // 课程名称
    private String introduction; // 课程简介
    /**
     * Null until set. Nothing here creates nested objects, so code reading teacher.getSubject() or
     * deeper must check each level for null.
     */
    private CourseTeacher teacher; // 老师信息
    private CourseVideo video; // 视频信息
    private String type; // 课程类型
    private CourseStatistics statistics; // 统计信息
    /**
     * Primitive int, so a course never played and a missing value both read as 0. The unit is
     * whatever the setter was given.
     */
    private int lastWatchAt; // 上次播放的位置
    /**
     * Because the field names already begin with "is", the accessors come out as
     * isIsLiked/setIsLiked and isIsCollected/setIsCollected. Renaming a field alone does not
     * rename its accessors.
     */
    private boolean isLiked; // 用户是否喜欢
    private boolean isCollected; // 用户是否收藏

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public CourseTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(CourseTeacher teacher) {
        this.teacher = teacher;
    }

    public CourseVideo getVideo() {
        return video;
    }

    public void setVideo(CourseVideo video) {
        this.video = video;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CourseStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(CourseStatistics statistics) {
        this.statistics = statistics;
    }

    public int getLastWatchAt() {
        return lastWatchAt;
    }

    public void setLastWatchAt(int lastWatchAt) {
        this.lastWatchAt = lastWatchAt;
    }

    public boolean isIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isIsCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * Teacher details nested in the course. Identity, avatar, title, department and bio are
     * strings, teaching years is an int, and subject, school and profile are further nested
     * holders.
     */
    public static class CourseTeacher {
        private String id;
        private String name;
        private String avatar;
        private TeacherSubject subject; // 老师科目
        private TeacherSchool school;
        private String title; // 老师职称
        /**
         * Whole years as an int; reads 0 when unset.
         */
        private int years; // 老师教龄
        private String department; // 老师所在部门
        private String bio; // 老师简介
        /**
         * Holds the motto and certificate. Like the other nested objects, it is null unless set.
         */
        private TeacherProfile profile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public TeacherSubject getSubject() {
            return subject;
        }

        public void setSubject(TeacherSubject subject) {
            this.subject = subject;
        }

        public TeacherSchool getSchool() {
            return school;
        }

        public void setSchool(TeacherSchool school) {
            this.school = school;
        }

        public TeacherProfile getProfile() {
            return profile;
        }

        public void setProfile(TeacherProfile profile) {
            this.profile = profile;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getYears() {
            return years;
        }

        public void setYears(int years) {
            this.years = years;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getBio() {
            return bio;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        /**
         * Pairs the subject name with its subject code, both strings.
         */
        public static class TeacherSubject {
            private String subjectName; // 老师科目名称
            private String subjectCode;// 老师科目ID

            public String getSubjectName() {
                return subjectName;
            }

            public void setSubjectName(String subjectName) {
                this.subjectName = subjectName;
            }

            public String getSubjectCode() {
                return subjectCode;
            }

            public void setSubjectCode(String subjectCode) {
                this.subjectCode = subjectCode;
            }
        }

        /**
         * Free-text motto and certificate for the teacher.
         */
        public static class TeacherProfile {
            private String motto;// 老师座右铭
            private String certificate;// 老师证书

            public String getMotto() {
                return motto;
            }

            public void setMotto(String motto) {
                this.motto = motto;
            }

            public String getCertificate() {
                return certificate;
            }

            public void setCertificate(String certificate) {
                this.certificate = certificate;
            }
        }

        /**
         * Where the teacher works: school name and city, kept as two separate strings.
         */
        public static class TeacherSchool {
            private String schoolName;// 老师工作地点_学校
            private String schoolCity;// 老师工作地点_城市

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public String getSchoolCity() {
                return schoolCity;
            }

            public void setSchoolCity(String schoolCity) {
                this.schoolCity = schoolCity;
            }
        }
    }

    /**
     * The course video: a stream url, a cover string and a VideoSource that describes the
     * encoding.
     */
    public static class CourseVideo {
        private String url;
        private VideoSource source;
        private String cover;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public VideoSource getSource() {
            return source;
        }

        public void setSource(VideoSource source) {
            this.source = source;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Technical description of the stream. Format, quality, codec and bitrate are strings;
         * duration is the only numeric field.
         */
        public static class VideoSource {
            private String format; // 视频格式
            private String quality; // 视频质量
            /**
             * A double, so fractional lengths are kept; reads 0.0 when not set.
             */
            private double duration; // 视频时长
            private String codec; // 视频编码
            /**
             * Stored as a string, so any arithmetic on the bitrate needs parsing first.
             */
            private String bitrate; // 视频码率

            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public String getQuality() {
                return quality;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public String getCodec() {
                return codec;
            }

            public void setCodec(String codec) {
                this.codec = codec;
            }

            public String getBitrate() {
                return bitrate;
            }

            public void setBitrate(String bitrate) {
                this.bitrate = bitrate;
            }
        }
    }

    /**
     * Engagement counters for the course. Each is an int, so it cannot hold values above
     * Integer.MAX_VALUE, and an unset counter reads 0.
     */
    public static class CourseStatistics {
        private int viewCount; // 播放次数
        private int likeCount; // 点赞数
        private int collectCount; // 收藏数
        private int commentCount; // 评论数

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(int collectCount) {
            this.collectCount = collectCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }
}
