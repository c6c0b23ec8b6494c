/*
 * Lazily opens the greenDAO database named "course_db_new" over a writable connection and hands
 * out one shared DaoSession. The first getInstance call builds the manager, and its constructor
 * runs init with the application context from QsHelper. CourseDownloadManager then reads the
 * session through the package-private getter on each database call. getDownloadManager only
 * forwards to CourseDownloadManager's own singleton.
 */
package app.db;

import android.content.Context;

import com.dorralin.grapecollege.common.greendao.model.DaoMaster;
import com.dorralin.grapecollege.common.greendao.model.DaoSession;
import com.garletix.qsbase.common.utils.QsHelper;

import org.greenrobot.greendao.database.Database;

/**
 * 管理数据库操作对象以及 CourseDownloadManager
 */
public class DaoManager {

    /**
     * Set once under the class lock by getInstance and never cleared.
     */
    private static DaoManager instance;
    private DaoSession daoSession;

    /**
     * 私有构造函数，确保类只能通过 getInstance() 获取唯一实例
     */
    private DaoManager() {
        // 在构造函数中初始化 DaoSession
        init(QsHelper.getInstance().getApplication());
    }

    /**
     * 获取 DaoManager 的单例实例
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                // This second null check inside the lock stops two threads that both saw null from
                // each building a manager.
                if (instance == null) {
                    instance = new DaoManager(); // 数据库初始化
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 DaoSession
     */
    public void init(Context context) {
        // The constructor already calls init, so any later call finds the session set and ignores
        // its context argument.
        if (daoSession == null) {
            synchronized (DaoManager.class) {
                if (daoSession == null) {
                    DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "course_db_new");
                    Database db = helper.getWritableDb();
                    daoSession = new DaoMaster(db).newSession();
                }
            }
        }
    }

    /**
     * 获取 CourseDownloadManager 实例
     */
    public CourseDownloadManager getDownloadManager() {
        return CourseDownloadManager.getInstance();
    }

    /**
     * 获取 DaoSession 实例
     */
    DaoSession getDaoSession() {
        return daoSession;
    }
}
