/*
 * Keeps download records for course items in the local database, scoped to the user currently
 * logged in. A single eagerly created instance reaches the DAO through DaoManager on each call.
 * Reads keep only rows whose UserId column equals AppConfig's userToken, and return nothing when
 * no one is logged in. Creating the instance marks every unfinished or file-less record of that
 * user as paused, so after start-up each of that user's records is either complete with its file
 * present or paused. Single-item writes skip null; array and list writes use either a batch call
 * or a loop over the single-item form.
 */
package app.db;

import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 课程下载管理类，提供基本的数据库操作方法
 */
public class CourseDownloadManager {

    /**
     * Built during class initialisation, so the constructor's pause pass runs once per process,
     * for whoever is logged in at that moment; if no one is, loadAll returns an empty list and
     * nothing is paused.
     */
    private static CourseDownloadManager instance = new CourseDownloadManager();

    private CourseDownloadManager() {
        // 初始化时将未完成的下载状态设为暂停
        pauseUnfinished();
    }

    public static CourseDownloadManager getInstance() {
        return instance;
    }

    // ========== 数据库操作方法 ==========

    /**
     * 添加一组CourseInfo到数据库
     */
    public void add(CourseInfo... courseInfos) {
        // By Java's overload rules, a call with exactly one CourseInfo binds to add(CourseInfo)
        // rather than this varargs form; a null or empty array does nothing.
        if (courseInfos != null && courseInfos.length > 0) {
            add(Arrays.asList(courseInfos));
        }
    }

    /**
     * 添加一组CourseInfo到数据库
     */
    public void add(List<CourseInfo> list) {
        if (list != null) {
            // Each item is inserted on its own through add(CourseInfo), so null elements are
            // skipped but the inserts share no transaction.
            for (CourseInfo courseInfo : list) {
                add(courseInfo);
            }
        }
    }

    /**
     * 向数据库添加CourseInfo对象
     */
    public void add(CourseInfo courseInfo) {
        if (courseInfo != null) {
            // Plain insert, unlike save, does not replace a row that already has the same key.
            getDao().insert(courseInfo);
        }
    }

    /**
     * 保存一组CourseInfo到数据库
     */
    public void save(CourseInfo... courseInfos) {
        if (courseInfos != null && courseInfos.length > 0) {
            save(Arrays.asList(courseInfos));
        }
    }

    /**
     * 保存一组CourseInfo到数据库
     */
    public void save(List<CourseInfo> list) {
        if (list != null && !list.isEmpty()) {
            for (CourseInfo courseInfo : list) {
                save(courseInfo);
            }
        }
    }

    /**
     * 保存CourseInfo对象到数据库
     */
    public void save(CourseInfo courseInfo) {
        if (courseInfo != null) {
            // insertOrReplace overwrites any row with the same key, so saving one item twice
            // leaves a single row holding the latest values.
            getDao().insertOrReplace(courseInfo);
        }
    }

    /**
     * 从数据库删除CourseInfo对象
     */
    public void remove(CourseInfo courseInfo) {
        if (courseInfo != null) {
            getDao().delete(courseInfo);
        }
    }

    /**
     * 删除一组CourseInfo从数据库
     */
    public void remove(CourseInfo... courseInfos) {
        if (courseInfos != null && courseInfos.length > 0) {
            // deleteInTx removes the whole array in one transaction; the list form below does the
            // same for a list.
            getDao().deleteInTx(courseInfos);
        }
    }

    /**
     * 删除一组CourseInfo从数据库
     */
    public void remove(List<CourseInfo> list) {
        if (list != null && !list.isEmpty()) {
            getDao().deleteInTx(list);
        }
    }

    /**
     * 更新数据库中的CourseInfo对象
     */
    public void update(CourseInfo courseInfo) {
        getDao().update(courseInfo);
    }

    /**
     * 更新数据库中的一组CourseInfo对象
     */
    public void update(CourseInfo... courseInfos) {
        if (courseInfos != null && courseInfos.length > 0) {
            getDao().updateInTx(courseInfos);
        }
    }

    /**
     * 更新数据库中的一组CourseInfo对象
     */
    public void update(Iterable<CourseInfo> courseInfos) {
        getDao().updateInTx(courseInfos);
    }

    /**
     * 获取当前用户的所有CourseInfo
     */
    public List<CourseInfo> loadAll() {
        // When logged out this returns a new empty list, so callers can iterate without a null
        // check.
        return isLoggedIn() ? getDao().queryBuilder().where(userCondition()).list() : new ArrayList<>();
    }

    /**
     * 根据条件查询
     */
    public CourseInfo findBy(Property property, Object value) {
        // Both conditions must hold; greenDAO's unique() gives null when no row matches and throws
        // when several do, so the property should pick out one row per user.
        return isLoggedIn() ? getDao().queryBuilder().where(property.eq(value)).where(userCondition()).unique() : null;
    }

    // ========== 私有方法 ==========

    /**
     * 获取CourseInfoDao对象
     */
    private CourseInfoDao getDao() {
        // Looks the session up on every call instead of caching it; the first call creates
        // DaoManager and opens the database.
        return DaoManager.getInstance().getDaoSession().getCourseInfoDao();
    }

    /**
     * 判断用户是否已登录
     */
    private boolean isLoggedIn() {
        return AppConfig.getInstance().isLoggedIn();
    }

    /**
     * 获取用户条件
     */
    private WhereCondition userCondition() {
        // Rows are tagged with the token value itself, so records written under one token do not
        // match once userToken holds another value.
        return CourseInfoDao.Properties.UserId.eq(AppConfig.getInstance().userToken);
    }

    /**
     * 将所有未完成或文件不存在的下载任务状态设为暂停
     */
    private void pauseUnfinished() {
        List<CourseInfo> list = loadAll();
        for (CourseInfo courseInfo : list) {
            // Example: a COMPLETE record whose file still exists is left alone; a COMPLETE record
            // whose file is gone, or a record in any other state, is set to PAUSE.
            if (courseInfo != null && (courseInfo.getDownloadState() != DownloadState.STATE_COMPLETE || !new File(courseInfo.getSavePath()).exists())) {
                courseInfo.setDownloadState(DownloadState.STATE_PAUSE);
                // Each changed record is written back with its own update call.
                update(courseInfo);
            }
        }
    }
}
