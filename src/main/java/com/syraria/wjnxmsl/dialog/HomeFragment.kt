/*
 * Home screen fragment that inflates fragment_home, applies status bar spacing to the top bar and
 * shows a guide over fl_container once the MMKV flag "isFirst4" is set. loadData writes that flag
 * and binds every clickable entry; onResume consumes it. Each bound click passes either an action
 * object or a lambda to runIfSet with the host activity. The action objects receive this fragment
 * so they can call back into it, and openType turns a feature number into an Int "type" extra for
 * FunctionalDisplayActivity.
 */
package com.syraria.wjnxmsl.dialog

import android.content.Intent
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.lorvinix.core.base.BaseFragment
import com.syraria.wjnxmsl.fileupload.FunctionalDisplayActivity
import com.xy.camera.jianshe.R

import app.media.MmkvUtils
import app.media.util.StatusBarLayoutHelper
import app.media.ViewClickBinder
import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions
import app.common.util.prepareView
import app.common.util.runIfSet

/**
 * 首页
 */
class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initViews() {

    }

    override fun onResume() {
        super.onResume()
        //引导页
        if (MmkvUtils.getBoolean("isFirst4")) {
            MmkvUtils.putValue("isFirst4", false)
            prepareView(requireActivity(), requireView().findViewById(R.id.fl_container) as FrameLayout)
        }
    }

    /**
     * Builds an explicit Intent for FunctionalDisplayActivity carrying the number under the "type"
     * key. For example, openType(12) starts it with type = 12.
     */
    fun startTypeActivity(type: Int, show: Boolean) {
        startActivity(Intent(requireActivity(), FunctionalDisplayActivity::class.java).putExtra("type", type))
    }

    override fun loadData() {
        // Sets the flag that onResume reads and clears to decide whether to show the guide.
        MmkvUtils.putValue("isFirst4", true)
        StatusBarLayoutHelper.attach(requireActivity(), requireView().findViewById(R.id.rl_home_top) as RelativeLayout)

        (requireView().findViewById(R.id.tv_ba) as AppCompatTextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Each click handler below hands runIfSet the host activity plus an action built with this
        // fragment, so the action can reach back into it.
        ViewClickBinder.bind(requireView().findViewById(R.id.tv_ba), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), OpenIcpRecordAction(this@HomeFragment))
            }
        })

        ViewClickBinder.bind(requireView().findViewById(R.id.tv_report), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), OpenComplaintAction(this@HomeFragment))
            }
        })

        //设置
        ViewClickBinder.bind(requireView().findViewById(R.id.iv_setting), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), OpenSettingsAction(this@HomeFragment))
            }
        })

        ViewClickBinder.bind(requireView().findViewById(R.id.iv_rxtx), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), PortraitBannerPermissionCheck(this@HomeFragment))
            }
        })


        ViewClickBinder.bind(requireView().findViewById(R.id.tv_fgzh), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), StyleTransferPermissionCheck(this@HomeFragment))
            }
        })
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_tppf), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), PictureScorePermissionCheck(this@HomeFragment))
            }
        })
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_cfbl), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), SuperResolutionPermissionCheck(this@HomeFragment))
            }
        })
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_tpld), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), PictureFlowPermissionCheck(this@HomeFragment))
            }
        })
        // Unlike the other entries, this one uses an inline lambda. openType(9) runs only inside
        // the callback given to runWithPermissions together with the storage permission list and
        // code 2.
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_xqkk), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity()) {
                    runWithPermissions(requireActivity(), getStoragePermissions(), 2) {
                        openType(9)
                    }
                }
            }
        })
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_bbfx), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), HairstylePermissionCheck(this@HomeFragment))
            }
        })
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_mhl), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), CartoonFacePermissionCheck(this@HomeFragment))
            }
        })
        ViewClickBinder.bind(requireView().findViewById(R.id.ll_rxtx), object : ViewClickBinder.ClickListener {
            override fun onClick() {
                runIfSet(requireActivity(), PortraitListPermissionCheck(this@HomeFragment))
            }
        })
    }

    /**
     * Internal so that action classes in this module, such as OpenStyleTransferAction, can open a
     * feature by number. It delegates to startTypeActivity with show fixed to true.
     */
    internal fun openType(i: Int) {
        startTypeActivity(i, true)
    }

    /**
     * Only calls super, and nothing bound in loadData is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
