/*
 * Lists the logged-in user's messages from the local database, newest first. Pull-to-refresh and
 * load-more are both off. It reloads whenever a login_success or login_out_success event is posted
 * on LiveDataBus.
 */
package com.syrifen.template.ui.message

import android.view.View
import androidx.lifecycle.Observer
import com.syrifen.template.adapter.MessageAdapter
import com.template.common.base.BaseListFragment
import com.template.common.manager.DBDataManager
import com.template.common.utils.LiveDataBus
import com.template.user.manager.UserManager

class MessageFragment : BaseListFragment() {

    override fun initAdapter() = MessageAdapter(requireContext())

    override fun initView(view: View) {
        super.initView(view)
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(false)
    }

    override fun loadData() {
        // With no user the list is emptied; page stays 1, so refreshData clears the old items
        // first.
        refreshData(UserManager.mUser?.let { DBDataManager.loadMessageData(it.id) } ?: emptyList())
    }

    override fun initLiveDataBus() {
        for (key in listOf("login_success", "login_out_success")) {
            LiveDataBus.get().with(key, Boolean::class.java).observe(this, Observer { loadData() })
        }
    }
}
