/*
 * Builds one DAO for each of the four entity types (message, user, search history, like) from a
 * shared map of configs and registers each with the base session, so calls that route by entity
 * class reach the right DAO. Each DAO gets its own cloned config whose identity scope is set from
 * the constructor's scope type. The constructor must finish before the getters are used. clear()
 * empties the four identity-scope caches without touching stored rows.
 */
package com.template.common.greendao;

import com.template.common.data.db.Like;
import com.template.common.data.db.Message;
import com.template.common.data.db.SearchHistory;
import com.template.common.data.db.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These hold this session's own clones, so the identity scope set below belongs to this
     * session's copy rather than the shared map entry.
     */
    private final DaoConfig messageDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig likeDaoConfig;

    private final MessageDao messageDao;
    private final UserDao userDao;
    private final SearchHistoryDao searchHistoryDao;
    private final LikeDao likeDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for each of the four DAO classes; a missing key makes get
        // return null and the clone call throw a NullPointerException.
        messageDaoConfig = daoConfigMap.get(MessageDao.class)
                                       .clone();
        messageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class)
                                    .clone();
        userDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class)
                                             .clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class)
                                    .clone();
        likeDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // takes its config and this session.
        messageDao = new MessageDao(messageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);

        // Registering by entity class lets base-session calls such as insert(entity) find the DAO
        // from the object's class.
        registerDao(Message.class, messageDao);
        registerDao(User.class, userDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(Like.class, likeDao);
    }

    /**
     * Drops the cached entities, so later loads read rows again from the database.
     */
    public void clear() {
        messageDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        likeDaoConfig.clearIdentityScope();
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }

}
