/*
 * Lets the user pick which navigation app to launch and whether navigation opens automatically,
 * and keeps both choices in a NavSettingConfig stored under one preferences key. initData loads
 * the config and fills the subtitle and the switch. initView builds a three-entry list shown in a
 * bottom dialog, and its click handlers change settingConfig in memory. The changes are written
 * back only in onDestroy, so settingConfig is the state that every listener reads and writes.
 */
package com.dorrenor.demo.personmodule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dmap.api.NavTypeItem
import com.dmap.api.TipDialogHelper
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.viewgroup.tab.SettingTabLayout
import com.dorrenor.widget.dialog.BottomDialog
import com.bralevex.library.util.device.IntentUtil
import com.bralevex.library.util.storage.SPUtil

class NavigateSettingActivity : BaseKoinActivity() {

    /**
     * Null only until initData runs; after that it holds either the loaded config or a fresh one.
     */
    private var settingConfig: NavSettingConfig? = null
    private var navTypes: List<NavTypeItem>? = null
    private var adapter: NavTypeAdapter? = null
    private var dialog: BottomDialog? = null

    /**
     * 读取本地配置
     */
    private fun loadSettingConfig(): NavSettingConfig? {
        // Uses the same key as saveSettingConfig; initData treats a null result as nothing saved
        // yet.
        return SPUtil.getObject("nav_setting_config",NavSettingConfig::class.java)
    }

    /**
     * 保存配置信息
     */
    private fun saveSettingConfig(){
        // Falls back to a fresh default config, so a null field still leaves the key written.
        SPUtil.saveObject("nav_setting_config", settingConfig ?: NavSettingConfig())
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

    override fun getNavigationListener(): (() -> Unit)? = {
        this.onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A freshly created config is not stored here; it reaches storage only through onDestroy.
        settingConfig = loadSettingConfig() ?: NavSettingConfig()

        val choose_navigate = findViewById<SettingTabLayout>(R.id.ll_choose_navigate)
        choose_navigate?.setSubTitle( when (settingConfig?.navType) {
            NavType.GAODE->getString(R.string.str_nav_gd)
            NavType.BAIDU->getString(R.string.str_nav_bd)
            else->getString(R.string.str_nav_default)
        })

        val autoNavSwitch = findViewById<SwitchMaterial>(R.id.auto_nav_switch)
        // When isAutoOpenNavigation has no value, the switch is shown as on.
        autoNavSwitch?.setChecked(settingConfig?.isAutoOpenNavigation ?: true)
    }

    override fun initView() {

        val listView : ListView= View.inflate(this, R.layout.layout_nav_setting_view, null) as ListView
        // Each entry pairs a label with a NavType and the package that must be installed before
        // the entry can be chosen; the INSIDE entry is checked against this app's own package
        // name.
        navTypes = listOf(
            NavTypeItem(
                getString(R.string.str_nav_default),
                NavType.INSIDE,
                packageName
            ),
            NavTypeItem(
                getString(R.string.str_nav_gd),
                NavType.GAODE,
                "com.autonavi.minimap"
            ),
            NavTypeItem(
                getString(R.string.str_nav_bd),
                NavType.BAIDU,
                "com.baidu.BaiduMap"
            )
        )
        adapter = NavTypeAdapter(this,navTypes)
        listView?.setAdapter(adapter)
        // A picked item takes effect only when its package is installed. Otherwise a tip dialog
        // appears, and the bottom dialog stays open with the old choice.
        listView?.setOnItemClickListener { parent, view, position, id ->
            if (position < 0) return@setOnItemClickListener
                (parent.adapter.getItem(position) as NavTypeItem?)?.apply {
                    if (IntentUtil.hasPackageInstalled(this@NavigateSettingActivity, appPackage())) {// 已安装
                        settingConfig?.navType = navType()
                        dialog?.dismiss()
                    } else {// 没有安装
                        TipDialogHelper.show(
                            this@NavigateSettingActivity,
                            getString(R.string.str_map_application_uninstalled),
                            getString(R.string.str_i_known)
                        ) {}
                    }
                }
            // Runs after either branch, so the subtitle is refreshed from navType's value even
            // when the choice did not change.
            val choose_navigate = findViewById<SettingTabLayout>(R.id.ll_choose_navigate)
            choose_navigate?.setSubTitle(settingConfig?.navType?.value)
        }


        val choose_navigate = findViewById<SettingTabLayout>(R.id.ll_choose_navigate)
        choose_navigate?.setSubTitleClickListener {
            // The dialog is built on the first tap and reuses the same listView on every later
            // opening.
            if (dialog == null) {
                dialog = BottomDialog(this).apply {
                    setContent(listView)
                }
            }
            // Selection flags are recomputed on each opening, so the highlighted row follows
            // settingConfig, for example after a choice made during an earlier opening.
            // notifyDataSetChanged then redraws the row colors.
            navTypes?.forEach {vk->
                vk.setIsSelected(vk.navType() == settingConfig?.navType)
            }
            adapter?.notifyDataSetChanged()
            dialog?.show()
        }

        val autoNavSwitch = findViewById<SwitchMaterial>(R.id.auto_nav_switch)
        // Only updates the in-memory config; the value is persisted in onDestroy.
        autoNavSwitch?.setOnCheckedChangeListener { _, isChecked ->
            settingConfig?.isAutoOpenNavigation  = isChecked
        }
    }

    override fun registerListener() {

    }

    override fun navigationBarColor(): Int {
        return ContextCompat.getColor(this, R.color.color_161823)
    }

    override fun onDestroy() {
        // Saving before super.onDestroy writes every change made while the screen was open in a
        // single call.
        saveSettingConfig()
        super.onDestroy()

    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    class NavTypeAdapter(private val ctx: Context, val items: List<NavTypeItem>?) :
            BaseAdapter() {
            /**
             * A null list yields zero rows, so the list does not ask getItem for any position.
             */
            override fun getCount(): Int = items?.size ?: 0

            override fun getItem(position: Int): NavTypeItem? = items?.get(position)

            override fun getItemId(position: Int): Long = position.toLong()

            /**
             * Reuses a recycled row together with the holder kept in its view tag, and inflates a
             * new row only when none is offered.
             */
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
                val holder: NavTypeHolder
                val view: View

                if (convertView == null) {
                    view = LayoutInflater.from(ctx).inflate(R.layout.item_nav_type, parent, false)
                    holder = NavTypeHolder().apply {
                        navText = view.findViewById(R.id.navText)
                    }
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as NavTypeHolder
                }

                // Selected items are drawn in gradientColorEnd and all others in color_222222.
                getItem(position)?.let {item ->
                    holder.navText?.text = item.title()
                    holder.navText?.setTextColor(ContextCompat.getColor(ctx,
                        if(item.isSelected()) R.color.gradientColorEnd else R.color.color_222222 ))
                }
                return view
            }
        }

        /**
         * Caches the row's TextView so getView does not repeat findViewById on recycled rows.
         */
        class NavTypeHolder {
            var navText: TextView? = null
        }
}
