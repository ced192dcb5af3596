/*
 * Shows the detail of either a Product or a News item passed as a serializable extra. Viewing a
 * product records a footprint for the logged-in user. The follow button toggles a like. Each
 * stored row carries the item's JSON so the likes list can rebuild it later. The follow label is
 * refreshed after each toggle and on every resume, so it stays right after a login that happens in
 * another screen.
 */
package com.syrifen.template.ui.detail

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.syrifen.template.R
import com.syrifen.template.ext.timeFormat
import com.template.common.base.BaseActivity
import com.template.common.data.net.Product
import com.template.common.manager.DBDataManager
import com.template.common.net.News
import com.template.common.utils.image.GlideImageLoader
import com.template.user.manager.UserManager
import com.template.user.utils.ARouterUtil
import kotlinx.android.synthetic.main.activity_detail.*

@Route(path = "/app/detail")
class DetailActivity : BaseActivity() {

    private val product by lazy { intent.getSerializableExtra("product") as Product? }

    private val news by lazy { intent.getSerializableExtra("news") as News? }

    // Likes are keyed by this type, so the same id under "product" and under "news" gives separate
    // rows.
    private val type get() = if (product != null) "product" else "news"

    // Precondition: one of the two extras is present; with neither, reading this throws.
    private val targetId get() = product?.item_id ?: news!!.id

    override fun getLayoutId() = R.layout.activity_detail

    override fun initView() {
        // Serialised once, so the footprint and any later like store the same JSON.
        val content = Gson().toJson(product ?: news)
        product?.run {
            GlideImageLoader.create(ivImage).loadImage(pict_url, R.drawable.ic_pic_empty)
            tvTitle.text = title
            tvInfo.text = "¥$quanhou_jiage  月售$volume  $shop_title"
            tvContent.text = coupon_info
            // Only products are recorded as footprints, and only with a logged-in user; addLike
            // moves an existing footprint to the top.
            UserManager.mUser?.let { DBDataManager.addLike(it.id, targetId, "footprint", content) }
        }
        news?.run {
            GlideImageLoader.create(ivImage).loadImage(thumbs.firstOrNull(), R.drawable.ic_pic_empty_news)
            tvTitle.text = title
            // timestamp is text holding seconds; toLong throws if it is not a whole number.
            tvInfo.text = "$author  ${timeFormat(timestamp.toLong())}"
            tvContent.text = this.content
        }
        tvFollow.setOnClickListener {
            // Without a user this opens login instead; onResume redraws the label on return.
            val user = UserManager.mUser ?: return@setOnClickListener ARouterUtil.toLoginActivity()
            DBDataManager.toggleLike(user.id, targetId, type, content)
            showFollow()
        }
    }

    override fun onResume() {
        super.onResume()
        showFollow()
    }

    private fun showFollow() {
        // A logged-out user counts as not liked.
        val liked = UserManager.mUser?.let { DBDataManager.getLike(it.id, targetId, type) } != null
        tvFollow.text = if (liked) "已关注" else "关注"
    }
}
