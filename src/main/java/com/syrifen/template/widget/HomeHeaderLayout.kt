/*
 * A vertical header with an image banner above a flipping row of text tips. As each banner image
 * loads, the bitmap is scaled to one pixel to get an average colour, which is cached by URL.
 * Whenever the page changes or an image finishes loading, the current page's colour, if known,
 * goes to the status-bar listener. A click on the tips reports the index of the tip on show. The
 * host must call onStart and onStop to run and pause both auto-scrolling views.
 */
package com.syrifen.template.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnBannerListener
import androidx.viewpager2.widget.ViewPager2

class HomeHeaderLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val banner = Banner<String, BannerImageAdapter<String>>(context)

    private val tips = ViewFlipper(context)

    /**
     * Keyed by image URL, so duplicate URLs share one colour; entries are never removed.
     */
    private val colors = HashMap<String, Int>()

    private var onStatusBarColorChanged: ((Int) -> Unit)? = null

    private var onTipsListener: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        // 160dp high, converted to pixels; for example, density 3 gives 480.
        addView(banner, LayoutParams.MATCH_PARENT, (160 * resources.displayMetrics.density).toInt())
        addView(tips)
        tips.setOnClickListener { onTipsListener?.invoke(tips.displayedChild) }
        banner.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // A page change reports the cached colour for the new page.
            override fun onPageSelected(position: Int) = reportColor()
        })
        banner.setAdapter(object : BannerImageAdapter<String>(ArrayList()) {
            override fun onBindView(holder: BannerImageHolder, data: String, position: Int, size: Int) {
                // disallowHardwareConfig keeps the bitmap software-backed, so createScaledBitmap
                // and getPixel can read its pixels.
                Glide.with(holder.imageView).asBitmap().load(data).disallowHardwareConfig()
                    .into(object : BitmapImageViewTarget(holder.imageView) {
                        override fun setResource(resource: Bitmap?) {
                            super.setResource(resource)
                            // A null resource (a cleared target) skips the colour step.
                            colors[data] = Bitmap.createScaledBitmap(resource ?: return, 1, 1, true).getPixel(0, 0)
                            reportColor()
                        }
                    })
            }
        })
    }

    private fun reportColor() {
        // realCount guards an empty banner. If a colour is not loaded yet, nothing is sent, and
        // the load callback reports it later.
        if (banner.realCount > 0) colors[banner.adapter.getRealData(banner.currentItem)]?.let { onStatusBarColorChanged?.invoke(it) }
    }

    fun setOnStatusBarColorChanged(listener: (Int) -> Unit) {
        onStatusBarColorChanged = listener
    }

    fun setOnBannerListener(listener: OnBannerListener<String>) {
        banner.setOnBannerListener(listener)
    }

    fun setOnTipsListener(listener: (Int) -> Unit) {
        onTipsListener = listener
    }

    fun setImages(urls: List<String>) {
        banner.setDatas(urls)
    }

    fun setTipsData(titles: List<String>) {
        tips.removeAllViews()
        // Each title becomes one child, so displayedChild equals that title's index.
        titles.forEach { tips.addView(TextView(context).apply { text = it }) }
    }

    fun onStart() {
        banner.start()
        tips.startFlipping()
    }

    fun onStop() {
        banner.stop()
        tips.stopFlipping()
    }
}
