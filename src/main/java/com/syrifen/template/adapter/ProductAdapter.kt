/*
 * Binds Product items into item_product rows of a shopping list. The picture loads through
 * GlideImageLoader with a placeholder, and the platform icon is picked from user_type. The
 * struck-through price, coupon text and shipping-insurance label appear only when their fields
 * call for them. Each optional view gets its visibility set in both branches, so reused holders
 * never keep an earlier row's state.
 */
package com.syrifen.template.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.letaogold.R
import com.template.common.adapter.BaseRecyclerAdapter
import com.template.common.adapter.BaseRecyclerHolder
import com.template.common.data.net.Product
import com.template.common.utils.image.GlideImageLoader

class ProductAdapter(private val context: Context) :
    BaseRecyclerAdapter<Product>(context) {

    override fun onBindView(holder: BaseRecyclerHolder, position: Int) {
        val item = mDatas[position]

        val tvTitle = holder.getView(R.id.tvTitle) as TextView
        val tvQuanHouPrice = holder.getView(R.id.tvQuanHouPrice) as TextView
        val tvPrice = holder.getView(R.id.tvPrice) as TextView
        val tvVolume = holder.getView(R.id.tvVolume) as TextView
        val tvShopName = holder.getView(R.id.tvShopName) as TextView
        val tvYunFei = holder.getView(R.id.tvYunFei) as TextView
        val tvHuoDong = holder.getView(R.id.tvHuoDong) as TextView
        val ivIcon = holder.getView(R.id.ivIcon) as ImageView
        val ivPlatform = holder.getView(R.id.ivPlatform) as ImageView

        //设置图片
        GlideImageLoader.create(ivIcon)
            .loadImage(item.pict_url, R.drawable.ic_pic_empty)

        tvTitle.text = item.title
        // A user_type of "0" selects ic_taobao; any other string, empty included, selects
        // ic_tianmao.
        if (item.user_type == "0") {
            ivPlatform.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_taobao)
            )
        } else {
            ivPlatform.setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.ic_tianmao)
            )
        }
        // The price after the coupon is always shown, with a ¥ prefix.
        tvQuanHouPrice.text = "¥${item.quanhou_jiage}"

        // An empty coupon_id hides both the struck price and the coupon text; otherwise both are
        // shown and filled.
        if (item.coupon_id.isEmpty()) {
            tvPrice.visibility = View.GONE
            tvHuoDong.visibility = View.GONE
        } else {
            tvPrice.visibility = View.VISIBLE
            tvHuoDong.visibility = View.VISIBLE

            tvPrice.text = "¥${item.size}"
            // Strike-through is set only in this branch; in the other branch the view is hidden,
            // so a flag left on a reused holder is never seen.
            tvPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

            tvHuoDong.text = item.coupon_info
        }
        tvVolume.text = "月售${item.volume}"

        tvShopName.text = item.shop_title

        // The insurance label shows only when yunfeixian is exactly "1".
        if (item.yunfeixian == "1") {
            tvYunFei.visibility = View.VISIBLE
            tvYunFei.text = "退货运费险"
        } else {
            tvYunFei.visibility = View.GONE
        }
    }

    override fun getItemLayoutId() = R.layout.item_product
}
