/*
 * Binds Message records from the base adapter's mDatas into item_message rows for a RecyclerView.
 * Each row shows the title, subtitle and time, plus a marker view whose visibility follows isRead.
 */
package com.syrifen.template.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.app.letaogold.R
import com.template.common.adapter.BaseRecyclerAdapter
import com.template.common.adapter.BaseRecyclerHolder
import com.template.common.data.db.Message

class MessageAdapter(private val context: Context) :
    BaseRecyclerAdapter<Message>(context) {

    override fun onBindView(holder: BaseRecyclerHolder, position: Int) {
        val item = mDatas[position]

        val tvTitle = holder.getView(R.id.tvTitle) as TextView
        val tvSubTitle = holder.getView(R.id.tvSubTitle) as TextView
        val tvTime = holder.getView(R.id.tvTime) as TextView
        val vIsRead = holder.getView(R.id.vIsRead)

        //设置内容
        tvTitle.text = item.title
        tvSubTitle.text = item.subTitle
        tvTime.text = item.time

        // The marker shows only when isRead equals 1; 0 or any other value hides it, and both
        // branches run, so a reused holder is always reset.
        if (item.isRead == 1) {
            vIsRead.visibility = View.VISIBLE
        } else {
            vIsRead.visibility = View.GONE
        }
    }

    override fun getItemLayoutId() = R.layout.item_message
}
