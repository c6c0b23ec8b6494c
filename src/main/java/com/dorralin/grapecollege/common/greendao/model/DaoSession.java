/*
 * Built by DaoMaster.newSession. It clones the master's DaoConfig for CourseInfoDao, gives the
 * clone the requested identity scope, and registers the resulting DAO. The session's generic
 * entity methods then find that DAO by the CourseInfo class.
 */
package com.dorralin.grapecollege.common.greendao.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAO of each entity, with its own identity scope. Written by hand in the shape
 * greenDAO 3.2.2's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig courseInfoDaoConfig;

    private final CourseInfoDao courseInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that each session gets its own identity scope, rather than
        // sharing cached entities with other sessions built from the same master.
        courseInfoDaoConfig = daoConfigMap.get(CourseInfoDao.class).clone();
        courseInfoDaoConfig.initIdentityScope(type);

        courseInfoDao = new CourseInfoDao(courseInfoDaoConfig, this);

        registerDao(CourseInfo.class, courseInfoDao);
    }

    public CourseInfoDao getCourseInfoDao() {
        return courseInfoDao;
    }

}
