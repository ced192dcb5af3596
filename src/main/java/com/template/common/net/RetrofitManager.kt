/*
 * Builds one Retrofit client lazily from the base_url string resource and offers paged product and
 * news queries. Every request runs blocking on the IO dispatcher through load, and its callback
 * runs on the main thread. Any failure reaches the callback as an empty list.
 */
package com.template.common.net

import com.syrifen.template.R
import com.template.common.data.net.Product
import com.template.common.ext.load
import com.template.common.ext.then
import com.template.common.manager.DatabaseManager
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object RetrofitManager {

    @JvmSuppressWildcards
    interface Api {
        @GET("products")
        fun products(
            @Query("page") page: Int, @Query("page_size") pageSize: Int, @Query("keyword") keyword: String,
            @Query("sort") sort: String, @Query("user_type") userType: String?, @Query("has_coupon") hasCoupon: String?
        ): Call<List<Product>>

        @GET("news")
        fun news(@Query("page") page: Int, @Query("page_size") pageSize: Int): Call<List<News>>
    }

    private val api by lazy {
        // Needs DatabaseManager.context, so first use must come after DatabaseManager.init;
        // Retrofit requires the base URL to end in a slash.
        Retrofit.Builder().baseUrl(DatabaseManager.context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)
    }

    private fun <T> request(call: Call<List<T>>, callback: (List<T>) -> Unit) =
        load { runCatching { call.execute().body() }.getOrNull() ?: emptyList() }.then(callback)

    /** Filters: userType "0" (Taobao) or "1" (Tmall), hasCoupon "1". */
    fun loadProductList(
        page: Int, pageSize: Int, keyword: String, sort: String, userType: String? = null, hasCoupon: String? = null,
        callback: (List<Product>) -> Unit
    ) = request(api.products(page, pageSize, keyword, sort, userType, hasCoupon), callback)

    fun loadNewsList(page: Int, pageSize: Int, callback: (List<News>) -> Unit) = request(api.news(page, pageSize), callback)

    /**
     * Always the first page, with 20 items.
     */
    fun loadBannerNews(callback: (List<News>) -> Unit) = loadNewsList(1, 20, callback)
}
