/*
 * Builds and registers one DAO per entity, ChatHistory and AmourDetails, for a database session.
 * Each DAO gets its own clone of the shared configuration with an identity scope of the requested
 * type, and clear() empties those scopes.
 */
package com.midatix.instamour.cometchat;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatHistoryDaoConfig;
    private final DaoConfig amourDetailsDaoConfig;

    private final ChatHistoryDao chatHistoryDao;
    private final AmourDetailsDao amourDetailsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map. A missing map entry makes get return null, and clone then throws
        // NullPointerException.
        chatHistoryDaoConfig = daoConfigMap.get(ChatHistoryDao.class).clone();
        chatHistoryDaoConfig.initIdentityScope(type);

        amourDetailsDaoConfig = daoConfigMap.get(AmourDetailsDao.class).clone();
        amourDetailsDaoConfig.initIdentityScope(type);

        chatHistoryDao = new ChatHistoryDao(chatHistoryDaoConfig, this);
        amourDetailsDao = new AmourDetailsDao(amourDetailsDaoConfig, this);

        registerDao(ChatHistory.class, chatHistoryDao);
        registerDao(AmourDetails.class, amourDetailsDao);
    }
    
    /**
     * Drops only cached entity instances; no database rows are deleted.
     */
    public void clear() {
        chatHistoryDaoConfig.getIdentityScope().clear();
        amourDetailsDaoConfig.getIdentityScope().clear();
    }

    public ChatHistoryDao getChatHistoryDao() {
        return chatHistoryDao;
    }

    public AmourDetailsDao getAmourDetailsDao() {
        return amourDetailsDao;
    }

}
