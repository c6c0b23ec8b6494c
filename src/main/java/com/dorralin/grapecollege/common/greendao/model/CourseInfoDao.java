/*
 * Maps CourseInfo objects to and from rows of COURSE_INFO through the hooks greenDAO's AbstractDao
 * calls for inserts, updates, loads and queries. Properties fixes each field's ordinal 0 to 17.
 * createTable's column order, bindValues' parameter index (ordinal + 1) and readEntity's cursor
 * index (offset + ordinal) must all follow that same order. DownloadState passes through one
 * DownloadStateConverter instance in both directions. The key is the Long id, which is copied from
 * SQLite's row id after an insert.
 */
package com.dorralin.grapecollege.common.greendao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSE_INFO" (entity {@link CourseInfo}). Written by hand in the shape greenDAO 3.2.2's
 * generator gives.
 */
public class CourseInfoDao extends AbstractDao<CourseInfo, Long> {

    /**
     * greenDAO's DaoConfig reads this field and the nested Properties class by reflection, so both
     * names must stay as they are. This value must also match the table name used in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "COURSE_INFO";

    /**
     * Properties of entity CourseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal and the last is the column name. The id is
         * the only property marked as primary key, and it maps to _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property CourseId = new Property(2, String.class, "courseId", false, "COURSE_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Quality = new Property(5, String.class, "quality", false, "QUALITY");
        public final static Property Format = new Property(6, String.class, "format", false, "FORMAT");
        public final static Property AccessKeyId = new Property(7, String.class, "accessKeyId", false, "ACCESS_KEY_ID");
        public final static Property AccessKeySecret = new Property(8, String.class, "accessKeySecret", false, "ACCESS_KEY_SECRET");
        public final static Property PlayKey = new Property(9, String.class, "playKey", false, "PLAY_KEY");
        public final static Property SavePath = new Property(10, String.class, "savePath", false, "SAVE_PATH");
        public final static Property CoverUrl = new Property(11, String.class, "coverUrl", false, "COVER_URL");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property Size = new Property(13, int.class, "size", false, "SIZE");
        public final static Property Duration = new Property(14, long.class, "duration", false, "DURATION");
        public final static Property Progress = new Property(15, int.class, "progress", false, "PROGRESS");
        public final static Property VideoPlayTime = new Property(16, Long.class, "videoPlayTime", false, "VIDEO_PLAY_TIME");
        /**
         * Typed String rather than DownloadState because the column holds the converter's output.
         * Query conditions on this property must therefore compare against constant names, for
         * example STATE_PAUSE, and not against the enum.
         */
        public final static Property DownloadState = new Property(17, String.class, "downloadState", false, "DOWNLOAD_STATE");
    }

    /**
     * Stateless, so one instance serves every bind and read of this DAO.
     */
    private final DownloadStateConverter downloadStateConverter = new DownloadStateConverter();

    public CourseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // DaoMaster's OpenHelper.onCreate passes false, so running this on a database that already
        // has the table throws instead of silently keeping the old schema.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert with a NULL
        // _id gets a new value automatically. The NOT NULL columns are exactly the entity's
        // primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VID\" TEXT," + // 1: vid
                "\"COURSE_ID\" TEXT," + // 2: courseId
                "\"TITLE\" TEXT," + // 3: title
                "\"TYPE\" TEXT," + // 4: type
                "\"QUALITY\" TEXT," + // 5: quality
                "\"FORMAT\" TEXT," + // 6: format
                "\"ACCESS_KEY_ID\" TEXT," + // 7: accessKeyId
                "\"ACCESS_KEY_SECRET\" TEXT," + // 8: accessKeySecret
                "\"PLAY_KEY\" TEXT," + // 9: playKey
                "\"SAVE_PATH\" TEXT," + // 10: savePath
                "\"COVER_URL\" TEXT," + // 11: coverUrl
                "\"USER_ID\" TEXT," + // 12: userId
                "\"SIZE\" INTEGER NOT NULL ," + // 13: size
                "\"DURATION\" INTEGER NOT NULL ," + // 14: duration
                "\"PROGRESS\" INTEGER NOT NULL ," + // 15: progress
                "\"VIDEO_PLAY_TIME\" INTEGER," + // 16: videoPlayTime
                "\"DOWNLOAD_STATE\" TEXT);"); // 17: downloadState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent throws. DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, and after clearBindings that means NULL, which
        // lets SQLite assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(3, courseId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(6, quality);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(7, format);
        }

        String accessKeyId = entity.getAccessKeyId();
        if (accessKeyId != null) {
            stmt.bindString(8, accessKeyId);
        }

        String accessKeySecret = entity.getAccessKeySecret();
        if (accessKeySecret != null) {
            stmt.bindString(9, accessKeySecret);
        }

        String playKey = entity.getPlayKey();
        if (playKey != null) {
            stmt.bindString(10, playKey);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(11, savePath);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(12, coverUrl);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        // Primitives have no null state, so these three parameters are always bound; an unset
        // field is written as 0.
        stmt.bindLong(14, entity.getSize());
        stmt.bindLong(15, entity.getDuration());
        stmt.bindLong(16, entity.getProgress());

        Long videoPlayTime = entity.getVideoPlayTime();
        if (videoPlayTime != null) {
            stmt.bindLong(17, videoPlayTime);
        }

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            // Binds the constant's name, for example "STATE_COMPLETE", at parameter 18 (ordinal 17
            // + 1).
            stmt.bindString(18, downloadStateConverter.convertToDatabaseValue(downloadState));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(3, courseId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(6, quality);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(7, format);
        }

        String accessKeyId = entity.getAccessKeyId();
        if (accessKeyId != null) {
            stmt.bindString(8, accessKeyId);
        }

        String accessKeySecret = entity.getAccessKeySecret();
        if (accessKeySecret != null) {
            stmt.bindString(9, accessKeySecret);
        }

        String playKey = entity.getPlayKey();
        if (playKey != null) {
            stmt.bindString(10, playKey);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(11, savePath);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(12, coverUrl);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
        stmt.bindLong(14, entity.getSize());
        stmt.bindLong(15, entity.getDuration());
        stmt.bindLong(16, entity.getProgress());

        Long videoPlayTime = entity.getVideoPlayTime();
        if (videoPlayTime != null) {
            stmt.bindLong(17, videoPlayTime);
        }

        DownloadState downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(18, downloadStateConverter.convertToDatabaseValue(downloadState));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, so it sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CourseInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query on this
        // table, higher when the columns follow those of another table. For example, with offset
        // 0, userId is read from column 12 and downloadState from column 17. Reference columns
        // turn NULL into null; the three primitive columns are read directly.
        CourseInfo entity = new CourseInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // courseId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // quality
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // format
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accessKeyId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // accessKeySecret
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // playKey
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // savePath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // coverUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.getInt(offset + 13), // size
            cursor.getLong(offset + 14), // duration
            cursor.getInt(offset + 15), // progress
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // videoPlayTime
            cursor.isNull(offset + 17) ? null : downloadStateConverter.convertToEntityProperty(cursor.getString(offset + 17)) // downloadState
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CourseInfo entity, int offset) {
        // Refreshes an entity that already exists in place, with the same column mapping as the
        // readEntity above. The two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuality(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFormat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccessKeyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAccessKeySecret(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlayKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSavePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCoverUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSize(cursor.getInt(offset + 13));
        entity.setDuration(cursor.getLong(offset + 14));
        entity.setProgress(cursor.getInt(offset + 15));
        entity.setVideoPlayTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // A stored name that matches no DownloadState constant makes the converter's valueOf call
        // throw IllegalArgumentException while the row is read.
        entity.setDownloadState(cursor.isNull(offset + 17) ? null : downloadStateConverter.convertToEntityProperty(cursor.getString(offset + 17)));
    }

    @Override
    protected final Long updateKeyAfterInsert(CourseInfo entity, long rowId) {
        // Because _id is the row id, rowId is the new row's key. Writing it back into the entity
        // lets later updates and deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CourseInfo entity) {
        // Returns null both for a null entity and for an entity that has not been inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseInfo entity) {
        // A null id marks an entity with no row behind it, either because it was never inserted or
        // because it was built without a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity's fields can be written, so it may set the key
        // after insert and refresh existing objects in place.
        return true;
    }

}
