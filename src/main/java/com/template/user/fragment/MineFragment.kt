/*
 * Shows the signed-in user's profile, three saved-item counts, the image cache size and entries to
 * settings and web pages. loadData fills the profile and cache size once, and onResume re-reads
 * the counts. LiveDataBus events for login, logout and profile edits redraw the profile, and the
 * cache-cleared event closes the loading dialog and refreshes the size. Every view update reads
 * UserManager.mUser, and a null user switches the screen to its logged-out form. The loading
 * dialog shown by a cache tap is dismissed only by the key_clear_cache_success event.
 */
package com.template.user.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.template.common.base.BaseFragment
import com.template.common.ext.load
import com.template.common.ext.then
import com.template.common.manager.DBDataManager
import com.template.common.utils.FileUtil
import com.template.common.utils.LiveDataBus
import com.template.common.utils.image.GlideImageLoader
import com.template.user.R
import com.template.user.activity.WebActivity
import com.template.user.manager.UserManager
import com.template.user.utils.ARouterUtil
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class MineFragment : BaseFragment() {


    /**
     * Built once in initView so that the cache tap can show this instance and the cleared-cache
     * observer can dismiss the same one.
     */
    private var loadingDialog: QMUITipDialog? = null

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView(view: View) {
        val titleBar = requireView().findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.leftTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        loadingDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载").create()
    }

    override fun loadData() {
        super.loadData()
        updateUser()
        setCacheSize()
    }

    override fun onResume() {
        super.onResume()
        // Counts are re-read on each resume so that changes made on other screens appear on
        // return; loadLikeCount does nothing while logged out.
        loadLikeCount()

    }

    /**
     * Each observer is tied to this fragment's lifecycle, and the Boolean payload is ignored: any
     * post to these keys triggers the refresh.
     */
    override fun initLiveDataBus() {
        LiveDataBus.get().with("login_success", Boolean::class.java)
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(b: Boolean) {
                    updateUser()
                }
            })

        LiveDataBus.get().with("login_out_success", Boolean::class.java)
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(b: Boolean) {
                    updateUser()
                }
            })

        LiveDataBus.get().with("edit_userinfo", Boolean::class.java)
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(b: Boolean) {
                    updateUser()
                }
            })


        LiveDataBus.get().with("key_clear_cache_success", Boolean::class.java)
            .observe(this, object : Observer<Boolean> {
                override fun onChanged(b: Boolean) {
                    loadingDialog?.dismiss()
                    setCacheSize()
                    val dialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                        .setTipWord("清理成功").create()
                    dialog.show()
                    // The success dialog is handed to ClearCacheDismissTask, which is posted to
                    // run 800 ms later.
                    Handler().postDelayed(ClearCacheDismissTask(dialog), 800)

                }
            })

    }

    private fun updateUser() {
        // Logged-in branch: the avatar, name, post row and counts are all filled from the current
        // user.
        UserManager.mUser?.let {
            requireView().findViewById<ImageView>(R.id.ivAvatar).let {
                GlideImageLoader.create(it)
                    .loadCirclePortrait(UserManager.mUser!!.icon ?: "")
            }
            requireView().findViewById<TextView>(R.id.tvName).text=UserManager.mUser!!.userName
            requireView().findViewById<LinearLayout>(R.id.llPost).isVisible=true
            // Called here as well as in onResume so that the counts fill in right after a login
            // event.
            loadLikeCount()

        } ?: run {
            // Logged-out branch: the default avatar, the login/register prompt, and the post row
            // hidden.
            requireView().findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.ic_avatar_default)
            requireView().findViewById<TextView>(R.id.tvName).text="登录/注册"
            requireView().findViewById<LinearLayout>(R.id.llPost).isVisible=false

        }
    }

    /**
     * Runs three independent queries, one per type key, and each writes its own TextView. For
     * example, three footprint rows give "3\n我的足迹", with the count above the label.
     */
    private fun loadLikeCount() {
        if (null == UserManager.mUser) {
            return
        }

        load {
            DBDataManager.loadLikeByType(UserManager.mUser!!.id, "footprint")
        }.then {
            requireView().findViewById<TextView>(R.id.tvPost).text="${it.size}\n我的足迹"

        }

        load {
            DBDataManager.loadLikeByType(UserManager.mUser!!.id, "product")

        }.then {
            requireView().findViewById<TextView>(R.id.tvFollow).text="${it.size}\n关注商品"

        }


        load {
            DBDataManager.loadLikeByType(UserManager.mUser!!.id, "news")

        }.then {
            requireView().findViewById<TextView>(R.id.tvFans).text="${it.size}\n关注资讯"

        }


    }

    override fun setListener() {
        requireView().findViewById<TextView>(R.id.tvVersionUpdate).setOnClickListener(VersionUpdateClickListener(this))
        requireView().findViewById<TextView>(R.id.tvAboutUs).setOnClickListener(AboutUsClickListener())
        requireView().findViewById<TextView>(R.id.tvFeedback).setOnClickListener(FeedbackClickListener())

        // Both legal pages are local asset HTML files opened in WebActivity through the "url"
        // extra.
        requireView().findViewById<TextView>(R.id.tvZhengChe).setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("url", "file:///android_asset/privacy_policy.html")
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.tvXieyi).setOnClickListener {
            val intent = Intent(requireContext(), WebActivity::class.java)
            intent.putExtra("url", "file:///android_asset/user_agreement.html")
            startActivity(intent)
        }

        // The header row always opens the user info screen; no login check is made here.
        requireView().findViewById<LinearLayout>(R.id.llLogin).setOnClickListener {
            ARouterUtil.toUserInfoActivity(requireContext())
        }
        requireView().findViewById<FrameLayout>(R.id.flCache).setOnClickListener {
            // The dialog stays up until the cleared-cache event arrives.
            loadingDialog?.show()
            FileUtil.clearImageAllCache(requireContext())
        }

        requireView().findViewById<TextView>(R.id.tvPost).setOnClickListener {

            // Logged-out taps go to login instead of the footprint list; the same guard protects
            // tvFans.
            UserManager.mUser ?: run {
                ARouterUtil.toLoginActivity()
                return@setOnClickListener
            }
            ARouterUtil.toLikeProductActivity("footprint")


        }

        // The followed-products tap is handled by FollowClickListener rather than by an inline
        // lambda.
        requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener(FollowClickListener())

        requireView().findViewById<TextView>(R.id.tvFans).setOnClickListener {
            UserManager.mUser ?: run {
                ARouterUtil.toLoginActivity()
                return@setOnClickListener
            }
            ARouterUtil.toLikeNewsActivity("news")
        }
    }


    private fun setCacheSize() {
        // Shows whatever string FileUtil.getCacheSize returns, unformatted; it is called on first
        // load and after each clear.
        requireView().findViewById<TextView>(R.id.tvCache).text=FileUtil.getCacheSize(requireContext())
    }


}
