/*
 * Lets the user choose which map app handles navigation and whether navigation opens
 * automatically, keeping both choices in a NavSettingConfig stored through SPUtil under the key
 * "nav_setting_config". initData asks the presenter for the server's navigation state, loads the
 * stored config and fills the chooser subtitle and the switch from it. initView builds a three-row
 * list that a lazily created BottomDialog shows when the subtitle is tapped. Row clicks and switch
 * changes only alter the in-memory config, which is written back in onDestroy. A presenter
 * response through showNaviSetting can force built-in navigation and hide the chooser.
 */
package com.dorrenor.module.personmodule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.response.driver.NaviSettingResponse
import com.dorrenor.module.personmodule.presenter.NaviSettingPresenter
import com.dorrenor.widget.dialog.BottomDialog
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.arch.mvp.RequiresPresenter
import com.bralevex.library.DialogManager
import com.bralevex.library.NavItem
import com.bralevex.library.NaviSettingView
import com.bralevex.library.util.device.IntentUtil
import com.bralevex.library.util.storage.SPUtil

@RequiresPresenter(presenter = NaviSettingPresenter::class)
class NavigateSettingActivity : BaseMvpKoinActivity<NaviSettingView, NaviSettingPresenter>(),
    NaviSettingView {

    /**
     * Caches the row's label view so recycled rows skip findViewById.
     */
    class NavTypeHolder {
        var text: TextView? = null
    }

    /**
     * Adapter over the navigation options; a null list yields zero rows.
     */
    class NavTypeAdapter(
        private val context: Context,
        private val items: List<NavItem>?
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return items?.size ?: 0
        }

        override fun getItem(i: Int): NavItem? {
            return items?.get(i)
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getView(i: Int, view: View?, group: ViewGroup?): View {
            var convertView = view
            val holder: NavTypeHolder
            // A new row is inflated and its holder stored in the view tag, and a recycled row
            // reads the holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nav_type, group, false)
                holder = NavTypeHolder()
                holder.text = convertView.findViewById(R.id.navText)
                convertView.tag = holder
            } else {
                holder = convertView.tag as NavTypeHolder
            }

            val item = getItem(i)
            if (item != null) {
                holder.text?.text = item.label

                // The selected row is tinted gradientColorEnd and the others color_222222;
                // isSelected is refreshed just before each dialog show.
                holder.text?.setTextColor(
                    ContextCompat.getColor(
                        context, if (item.isSelected)
                            R.color.gradientColorEnd
                        else
                            R.color.color_222222
                    )
                )
            }

            return convertView!!
        }
    }

    /**
     * Shared between the adapter and the subtitle click listener, which rewrites each item's
     * isSelected before showing the dialog.
     */
    private var navItems: List<NavItem>? = null
    private var adapter: NavTypeAdapter? = null
    private var dialog: BottomDialog? = null
    /**
     * Null until initData runs, so the null-safe writes elsewhere do nothing before then.
     */
    private var config : NavSettingConfig? = null

    private fun loadConfig(): NavSettingConfig? {
        return SPUtil.getObject("nav_setting_config", NavSettingConfig::class.java)
    }

    /**
     * Saves a default NavSettingConfig if config was never set.
     */
    private fun saveConfig() {
        SPUtil.saveObject("nav_setting_config", config ?: NavSettingConfig())
    }

    override fun getBarTitle(): String {
        return getString(R.string.str_nav_setting)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_navigate_setting
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) = {
        onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.setApi(lxApi)
        presenter?.queryNaviEnableState()

        // Falls back to a default config when nothing has been stored yet.
        config = loadConfig() ?: NavSettingConfig()

        findViewById<SettingTabLayout>(R.id.ll_choose_navigate)?.also {
            // INSIDE and a null type both show the default label.
            val subTitle = when(config?.navType) {
                NavType.BAIDU -> getString(R.string.str_nav_bd)
                NavType.GAODE -> getString(R.string.str_nav_gd)
                else -> getString(R.string.str_nav_default)
            }

            it.subTitle = subTitle
        }

        findViewById<SwitchMaterial>(R.id.auto_nav_switch)?.also {
            // A missing stored value shows the switch as on.
            it.isChecked = config?.isAutoOpenNavigation ?: true
        }
    }

    override fun initView() {
        // Inflated once; the same ListView is handed to the dialog the first time the subtitle is
        // tapped.
        val listView = View.inflate(this, R.layout.layout_nav_setting_view, null) as ListView
        // Each item pairs a label with a NavType and the package name checked on click; the
        // built-in option uses this app's own package, which is installed because it is running.
        navItems = listOf(
            NavItem(getString(R.string.str_nav_default),
                NavType.INSIDE,
                packageName),
            NavItem(getString(R.string.str_nav_gd),
                NavType.GAODE,
                "com.autonavi.minimap"),
            NavItem(
                getString(R.string.str_nav_bd),
                NavType.BAIDU,
                "com.baidu.BaiduMap")

        )
        adapter = NavTypeAdapter(this, navItems)
        listView.adapter = adapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                // A negative position has no matching row, so the click is ignored.
                if(position < 0) return
                val item = parent.adapter.getItem(position) as NavItem?

                if(item != null) {
                    // For an app that is not installed, a message is shown, config keeps its old
                    // type and the dialog stays open.
                    if(!IntentUtil.hasPackageInstalled(
                        this@NavigateSettingActivity, item.packageName)) {
                        DialogManager.showSkioMessageNotCancelable(
                            this@NavigateSettingActivity,
                            this@NavigateSettingActivity
                                .getString(R.string.str_map_application_uninstalled),
                            getString(R.string.str_i_known)) {

                        }
                    } else {
                        config?.navType = item.navType
                        dialog?.dismiss()
                    }
                }

                // Runs after every click, installed or not, and sets the subtitle to the enum's
                // value, not to the label strings used in initData.
                findViewById<SettingTabLayout>(R.id.ll_choose_navigate)?.also {
                    it.subTitle = config?.navType?.value
                }
            }
        }


        findViewById<SettingTabLayout>(R.id.ll_choose_navigate)?.also {
            it.subTitleClickListener = object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The dialog is created on the first tap and reused for later taps.
                    if(dialog == null) {
                        dialog = BottomDialog(this@NavigateSettingActivity)
                        dialog?.setCustomView(listView)
                    }

                    // Marks only the item whose type matches the current config so the adapter
                    // highlights it.
                    navItems?.forEach {
                        it.isSelected = it.navType == config?.navType
                    }

                    adapter?.notifyDataSetChanged()

                    dialog?.show()
                }

            }
        }
        findViewById<SwitchMaterial>(R.id.auto_nav_switch)?.also {
            it.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    // Only updates memory; the value reaches storage when onDestroy saves the
                    // config.
                    config?.isAutoOpenNavigation = checked
                }
            })
        }
    }

    override fun navigationBarColor(): Int {
        return ContextCompat.getColor(this, R.color.color_161823)
    }

    override fun onDestroy() {
        // Persists every in-memory change made while the screen was open, before the base class
        // tears down.
        saveConfig()
        super.onDestroy()
    }

    override fun showNaviSetting(response: NaviSettingResponse?) {
        // A null response leaves the screen unchanged.
        response?:let {
            return
        }

        // When the flag is null, the chooser's visibility and the stored type stay as they were.
        response.otherNevigationSwitchEnable?.let{
            // Other navigation apps not allowed: fall back to built-in navigation and hide the chooser
            if(!it) {
                // Forcing INSIDE changes the config that onDestroy will persist.
                config?.navType = NavType.INSIDE
                findViewById<SettingTabLayout>(R.id.ll_choose_navigate)?.also {
                    it.visibility = View.GONE
                }
            } else {
                findViewById<SettingTabLayout>(R.id.ll_choose_navigate)?.also {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun isBarDarkMode(): Boolean = true
    override fun showError(message: String?) {

    }

    override fun registerListener() {
    }
}
