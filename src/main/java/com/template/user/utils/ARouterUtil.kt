/*
 * Wraps ARouter navigation to the app's screens by route path, passing items as serializable
 * extras and text as string extras; every call but one navigates without a context.
 */
package com.template.user.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.template.common.data.net.Product
import com.template.common.net.News
import com.template.user.manager.UserManager

object ARouterUtil {

    private fun build(path: String) = ARouter.getInstance().build(path)

    fun toMainActivity() = build("/app/main").navigation()

    /**
     * Product and news details share the /app/detail route; only the extra key, product or news,
     * tells the detail screen which kind it got.
     */
    fun toProductDetailActivity(product: Product) = build("/app/detail").withSerializable("product", product).navigation()

    fun toNewsDetailActivity(news: News) = build("/app/detail").withSerializable("news", news).navigation()

    fun toSearchActivity() = build("/app/search").navigation()

    fun toContainerActivity(path: String, title: String) =
        build("/app/container").withString("path", path).withString("title", title).navigation()

    /**
     * The user info screen needs a logged-in user: with no user in UserManager this opens login
     * instead.
     */
    fun toUserInfoActivity(context: Context) =
        if (UserManager.mUser == null) toLoginActivity() else build("/user/info").navigation(context)

    fun toLoginActivity() {
        build("/user/login").navigation()
    }

    fun toLikeProductActivity(type: String) = build("/user/like").withString("type", type).navigation()

    /**
     * Liked news reuses the liked products route, so only the type string tells the two lists
     * apart.
     */
    fun toLikeNewsActivity(type: String) = toLikeProductActivity(type)
}
