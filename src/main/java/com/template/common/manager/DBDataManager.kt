/*
 * Queries over the greenDAO session for users, messages and likes. A like is a row keyed by user,
 * type and target id, with the item's JSON kept in content. loadLikeByType returns likes newest
 * first by id. addLike deletes any match before inserting, so a re-added like gets a new, higher
 * id and moves to the top. toggleLike deletes a match, or adds one when there is none.
 */
package com.template.common.manager

import com.template.common.data.db.Like
import com.template.common.data.db.Message
import com.template.common.data.db.User
import com.template.common.greendao.LikeDao.Properties as L
import com.template.common.greendao.MessageDao
import com.template.common.greendao.UserDao
import com.template.common.utils.DateUtils

object DBDataManager {

    /**
     * Read on every call, so DatabaseManager.init must run before any query.
     */
    private val session get() = DatabaseManager.daoSession

    fun getUserDataByPhoneNumber(phoneNumber: String): User? =
        session.userDao.queryBuilder().where(UserDao.Properties.PhoneNumber.eq(phoneNumber)).unique()

    /**
     * insertOrReplace: a null id inserts a new row, and an existing id overwrites that row.
     */
    fun updateUser(user: User) = session.userDao.insertOrReplace(user)

    fun insertMessageData(message: Message) = session.messageDao.insert(message)

    fun loadMessageData(userId: Long): List<Message> = session.messageDao.queryBuilder()
        .where(MessageDao.Properties.UserId.eq(userId)).orderDesc(MessageDao.Properties.Id).list()

    private fun likes(userId: Long, type: String) =
        session.likeDao.queryBuilder().where(L.UserId.eq(userId), L.Type.eq(type))

    fun loadLikeByType(userId: Long, type: String): List<Like> =
        likes(userId, type).orderDesc(L.Id).list()

    /**
     * Adds the target id to the user and type filter; duplicates would make unique() throw, and
     * addLike's delete-then-insert keeps them from forming.
     */
    fun getLike(userId: Long, targetId: String, type: String): Like? = likes(userId, type).where(L.TargetId.eq(targetId)).unique()

    /** content is the liked item as JSON; a like already there moves to the top. */
    fun addLike(userId: Long, targetId: String, type: String, content: String) {
        getLike(userId, targetId, type)?.let { session.likeDao.delete(it) }
        session.likeDao.insert(Like(null, targetId, type, DateUtils.getCurrDate(), content, userId))
    }

    fun toggleLike(userId: Long, targetId: String, type: String, content: String) =
        getLike(userId, targetId, type)?.let { session.likeDao.delete(it) } ?: addLike(userId, targetId, type, content)
}
