/*
 * An Android activity that runs a bottom tab bar, swapping three fragments in one container and
 * opening a separate camera screen from a fourth button. On start, showDefaultTab removes any
 * fragments the manager already holds, adds a new home fragment and marks its tab as selected.
 * Each of the three fragment tab clicks follows the same order: return if the tab is already
 * selected, open a transaction, hide every known fragment, reset all tab visuals, then show the
 * stored fragment or create and add it, highlight the tab and commit. Fragments are kept in
 * fields, and views are stored by findCachedView. A back press must be repeated within two seconds
 * to finish the activity.
 */
package com.syraria.wjnxmsl

import android.os.Bundle
import android.view.View

import com.xy.camera.jianshe.R

class MainActivity : com.lorvinix.core.base.BaseDialogActivity() {
    /**
     * Each fragment field stays null until its tab is first opened, and hideFragments skips null
     * ones.
     */
    private var homeTabFragment: com.syraria.wjnxmsl.dialog.HomeFragment? = null
    private var billTabFragment: com.syraria.wjnxmsl.bill.MonthBillFragment? = null
    private var wardrobeTabFragment: com.app.ui.adapter.WardrobeSelectFragment? = null
    /**
     * Starting at 0 means the first back press always finds more than 2000 ms elapsed and only
     * shows the toast.
     */
    private var lastBackPressTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated, so it starts the splash screen
        // with NEW_TASK and CLEAR_TASK, which clears the current task. Execution still continues
        // below, so the tabs are set up on this instance as well.
        if (savedInstanceState != null) {
            val intent = android.content.Intent(this, com.camera.app.splash.SplashActivity::class.java)
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        System.currentTimeMillis()
        // The home tab is marked selected here, so a click on it right after start returns early.
        showDefaultTab()
        (this@MainActivity.findCachedView(R.id.ll_one) as android.widget.LinearLayout?)!!.let {
            // Every listener passes the activity itself as v. The !! throws if the layout has no
            // view with that id.
            it.setOnClickListener { v ->
                onHomeTabClick(this@MainActivity, v)
            }
        }
        (this@MainActivity.findCachedView(R.id.ll_two) as android.widget.LinearLayout?)!!.let {
            it.setOnClickListener { v ->
                onBillTabClick(this@MainActivity, v)
            }
        }
        (this@MainActivity.findCachedView(R.id.ll_four) as android.widget.LinearLayout?)!!.let {
            it.setOnClickListener { v ->
                onWardrobeTabClick(this@MainActivity, v)
            }
        }
        (this@MainActivity.findCachedView(R.id.tab_carme) as android.widget.ImageView?)!!.let {
            it.setOnClickListener { v ->
                onCameraTabClick(this@MainActivity, v)
            }
        }

    }

    override fun onBackPressed() {
        // Exit only on a second back press within two seconds
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10000 ms stores that time. A press at 11500 gives 1500, which is not
        // over 2000, so the activity finishes. A press at 12500 instead gives 2500, which shows
        // the toast again and starts a new window.
        if (currentTime - lastBackPressTime > 2000) {
            android.widget.Toast.makeText(this, "请再按一次退出程序", android.widget.Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    /**
     * v is always this activity, so v and this@MainActivity refer to the same instance.
     */
    private fun onWardrobeTabClick(
        v: MainActivity,
        p: View?
    ) {
        val wardrobeTabView = this@MainActivity.findCachedView(R.id.ll_four) as android.widget.LinearLayout?
        val selected = wardrobeTabView!!.isSelected
        // If the tab is already selected, the click does nothing, so the same fragment is not
        // hidden and committed again.
        if (selected) {
            return
        }
        val supportFragmentManager = v.supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        // This also hides the wardrobe fragment if it exists. Transaction operations run in order,
        // so the show call below still leaves it visible.
        v.hideFragments(
            beginTransaction
        )
        // This clears all three highlights before this tab's own highlight is set below.
        v.resetTabs()
        com.gyf.immersionbar.ImmersionBar.with(this@MainActivity)
            .statusBarDarkFont(true)
            .init()
        v.wardrobeTabFragment?.let {
            beginTransaction.show(it)
        } ?: run {
            // Only the wardrobe fragment is added with a tag. The bill and home fragments are
            // added without one.
            v.wardrobeTabFragment = com.app.ui.adapter.WardrobeSelectFragment()
            beginTransaction.add(
                R.id.id_content,
                v.wardrobeTabFragment!!,
                "wardrobeTabFragment"
            )
        }
        (v.findCachedView(R.id.tv_four) as android.widget.TextView?)!!.setTextColor(v.resources.getColor(R.color.color_tab_selected))
        (v.findCachedView(R.id.iv_four) as android.widget.ImageView?)!!.setVisibility(android.view.View.VISIBLE)
        wardrobeTabView!!.setSelected(true)
        // The hide, show or add steps take effect only when the fragment manager runs this
        // committed transaction.
        beginTransaction.commit()
    }

    private fun onCameraTabClick(
        v: MainActivity,
        p: View?
    ) {
        // The camera tab opens another activity and leaves tab selection and fragments unchanged.
        v.startActivity(android.content.Intent(v, com.syraria.wjnxmsl.hncjak.HomeCameraActivity::class.java))
    }

    /**
     * This runs the same sequence as the wardrobe handler, but for the bill tab, its views and its
     * fragment field.
     */
    private fun onBillTabClick(
        v: MainActivity,
        p: View?
    ) {
        val billTabView = v.findCachedView(R.id.ll_two) as android.widget.LinearLayout?
        val selected = billTabView!!.isSelected
        if (selected) {
            return
        }
        val supportFragmentManager = v.supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        v.hideFragments(
            beginTransaction
        )
        v.resetTabs()
        com.gyf.immersionbar.ImmersionBar.with(this@MainActivity)
            .statusBarDarkFont(true)
            .init()
        v.billTabFragment?.let {
            beginTransaction.show(it)
        } ?: run {
            v.billTabFragment = com.syraria.wjnxmsl.bill.MonthBillFragment()
            beginTransaction.add(
                R.id.id_content,
                v.billTabFragment!!
            )
        }
        (v.findCachedView(R.id.tv_two) as android.widget.TextView?)!!.setTextColor(v.resources.getColor(R.color.color_tab_selected))
        (v.findCachedView(R.id.iv_two) as android.widget.ImageView?)!!.setVisibility(android.view.View.VISIBLE)
        billTabView!!.setSelected(true)
        beginTransaction.commit()
    }

    /**
     * homeTabFragment is set by showDefaultTab, so this handler normally takes the show branch.
     */
    private fun onHomeTabClick(
        v: MainActivity,
        p: View?
    ) {
        val homeTabView = v.findCachedView(R.id.ll_one) as android.widget.LinearLayout?
        val selected = homeTabView!!.isSelected
        if (selected) {
            return
        }
        val supportFragmentManager = v.supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        v.hideFragments(
            beginTransaction
        )
        v.resetTabs()
        com.gyf.immersionbar.ImmersionBar.with(this@MainActivity)
            .statusBarDarkFont(true)
            .init()
        v.homeTabFragment?.let {
            beginTransaction.show(it)
        } ?: run {
            v.homeTabFragment = com.syraria.wjnxmsl.dialog.HomeFragment()
            beginTransaction.add(
                R.id.id_content,
                v.homeTabFragment!!
            )
        }
        (v.findCachedView(R.id.tv_one) as android.widget.TextView?)!!.setTextColor(v.resources.getColor(R.color.color_tab_selected))
        (v.findCachedView(R.id.iv_one) as android.widget.ImageView?)!!.setVisibility(android.view.View.VISIBLE)
        homeTabView!!.setSelected(true)
        beginTransaction.commit()
    }

    fun showDefaultTab() {
        // Any fragments the manager already holds, for example after recreation, are removed one
        // transaction at a time before the fresh home fragment is added.
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit()
            }
        }
        com.gyf.immersionbar.ImmersionBar.with(this).statusBarDarkFont(true).init()
        // This replaces any previous reference. On a new instance, the bill and wardrobe fields
        // are still null at this point.
        homeTabFragment = com.syraria.wjnxmsl.dialog.HomeFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.id_content, homeTabFragment!!)
            .commit()
        (this@MainActivity.findCachedView(R.id.tv_one) as android.widget.TextView?)!!
            .setTextColor(resources.getColor(R.color.color_tab_selected))
        (this@MainActivity.findCachedView(R.id.iv_one) as android.widget.ImageView?)!!
            .setVisibility(
                android.view.View.VISIBLE
            )
        (this@MainActivity.findCachedView(R.id.ll_one) as android.widget.LinearLayout?)!!
            .setSelected(
                true
            )
    }

    /**
     * Only fragments stored in this activity's fields are hidden. Any other fragment in the
     * container is left as it is.
     */
    fun hideFragments(fragmentTransaction: androidx.fragment.app.FragmentTransaction) {
        val addedHomeFragment: androidx.fragment.app.Fragment? = homeTabFragment
        if (addedHomeFragment != null) {
            fragmentTransaction.hide(addedHomeFragment)
        }
        val addedWardrobeFragment: androidx.fragment.app.Fragment? = wardrobeTabFragment
        if (addedWardrobeFragment != null) {
            fragmentTransaction.hide(addedWardrobeFragment)
        }
        val addedBillFragment: androidx.fragment.app.Fragment? = billTabFragment
        if (addedBillFragment != null) {
            fragmentTransaction.hide(addedBillFragment)
        }
    }

    /**
     * Every tab gets the normal color and an INVISIBLE indicator, which keeps its layout space so
     * the tab bar does not shift. This runs before a handler highlights the chosen tab.
     */
    fun resetTabs() {
        (this@MainActivity.findCachedView(R.id.ll_one) as android.widget.LinearLayout?)!!.setSelected(false)
        (this@MainActivity.findCachedView(R.id.ll_two) as android.widget.LinearLayout?)!!.setSelected(false)
        (this@MainActivity.findCachedView(R.id.ll_four) as android.widget.LinearLayout?)!!.setSelected(false)
        (this@MainActivity.findCachedView(R.id.tv_one) as android.widget.TextView?)!!
            .setTextColor(resources.getColor(R.color.color_tab_normal))
        (this@MainActivity.findCachedView(R.id.tv_two) as android.widget.TextView?)!!
            .setTextColor(resources.getColor(R.color.color_tab_normal))
        (this@MainActivity.findCachedView(R.id.tv_four) as android.widget.TextView?)!!
            .setTextColor(resources.getColor(R.color.color_tab_normal))
        (this@MainActivity.findCachedView(R.id.iv_one) as android.widget.ImageView?)!!
            .setVisibility(android.view.View.INVISIBLE)
        (this@MainActivity.findCachedView(R.id.iv_two) as android.widget.ImageView?)!!
            .setVisibility(android.view.View.INVISIBLE)
        (this@MainActivity.findCachedView(R.id.iv_four) as android.widget.ImageView?)!!
            .setVisibility(android.view.View.INVISIBLE)
    }

    // Views already looked up, keyed by id
    private val viewCache = mutableMapOf<Int, android.view.View>()

    /**
     * The first lookup of an id stores the view it finds, and later calls return the stored view.
     * A null result is not stored, so a missing id is searched again on every call.
     */
    fun findCachedView(id: Int): android.view.View? {
        return viewCache[id] ?: findViewById<android.view.View?>(id)?.also { viewCache[id] = it }
    }
}
