/*
 * Binds News items into item_news rows: an optional thumbnail, the title, an optional source and a
 * formatted time. A view with no data is set GONE rather than left blank. Every branch sets
 * visibility, so a reused holder never keeps an earlier row's state.
 */
package com.syrifen.template.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.syrifen.template.R
import com.syrifen.template.ext.timeFormat
import com.template.common.adapter.BaseRecyclerAdapter
import com.template.common.adapter.BaseRecyclerHolder
import com.template.common.net.News
import com.template.common.utils.image.GlideImageLoader
import com.template.common.widget.RoundCornerImageView

class NewsAdapter(private val context: Context) : BaseRecyclerAdapter<News>(context) {

    override fun onBindView(holder: BaseRecyclerHolder, position: Int) {
        val item = mDatas[position]

        val mImageView = holder.getView(R.id.mImageView) as RoundCornerImageView
        val tvTitle = holder.getView(R.id.tvTitle) as TextView
        val tvSource = holder.getView(R.id.tvSource) as TextView
        val tvTime = holder.getView(R.id.tvTime) as TextView

        // Only the first thumbnail is used. An empty list or an empty first string hides the image
        // instead of showing the placeholder.
        if (item.thumbs.isNotEmpty() && item.thumbs[0].isNotEmpty()) {
            mImageView.visibility = View.VISIBLE
            GlideImageLoader.create(mImageView).loadImage(item.thumbs[0], R.drawable.ic_pic_empty_news)
        } else {
            mImageView.visibility = View.GONE
        }
        tvTitle.text = item.title

        // An empty author hides the source view entirely.
        if (item.author.isEmpty()) {
            tvSource.visibility = View.GONE
        } else {
            tvSource.visibility = View.VISIBLE
            tvSource.text = item.author
        }
        // The timestamp is passed to timeFormat as a Long.
        tvTime.text = timeFormat(item.timestamp.toLong())
    }

    override fun getItemLayoutId() = R.layout.item_news
}
