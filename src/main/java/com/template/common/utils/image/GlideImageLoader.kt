/*
 * Wraps one ImageView for Glide loads. loadImage uses a single drawable as both placeholder and
 * error image. loadCirclePortrait crops to a circle and falls back to the default avatar. A null
 * or failing URL therefore ends showing that same drawable.
 */
package com.template.common.utils.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrifen.template.R

class GlideImageLoader private constructor(private val imageView: ImageView) {

    fun loadImage(url: String?, placeholder: Int) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    fun loadCirclePortrait(url: String) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).into(imageView)
    }

    companion object {
        fun create(imageView: ImageView) = GlideImageLoader(imageView)
    }
}
