/*
 * Builds the personal-center menu and loads activities and the audit hint for
 * PersonalCenterActivity. buildMenuItems adds FunctionItem routes in a fixed order, using SPUtil
 * nav sizes and CommonCacheModel config, and a LocationRepository callback may append a
 * health-report item to the same list.
 */
package com.dorrenor.module.personmodule.presenter

import android.os.Bundle
import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.PersonalCenterActivity
import com.dorrenor.module.personmodule.R
import com.bralevex.library.FunctionItem
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.util.storage.SPUtil

class PersonalCenterPresenter(private val ctx: PersonalCenterActivity, private val api: LxApi) {

    fun buildMenuItems(): List<FunctionItem<Int>> {
        val navSize = SPUtil.getInt("n_s", 1)
        // p_s falls back to n_s, which falls back to 1, so when neither is stored the setting item
        // shows its tip because 1 > 0.
        val personalNavSize = SPUtil.getInt("p_s", navSize)

        val functions = mutableListOf<FunctionItem<Int>>()
        functions.add(
                FunctionItem(
                        "/order/list",
                        ctx.getString(R.string.str_journey),
                        R.drawable.ic_route_list
                )
        )

        functions.add(
                FunctionItem(
                        "/person/wallethome",
                        ctx.getString(R.string.str_wallet),
                        R.drawable.ic_wallet
                )
        )

        val webviewBundle = Bundle().apply {
            // The help-center URL is read from the cached common config each time the menu is
            // built.
            putString("url", CommonCacheModel.getInstance().commonConfig.helpCenterUrl)
        }
        functions.add(
                FunctionItem(
                        "/app/webview",
                        ctx.getString(R.string.str_help_center),
                        R.drawable.ic_help, isTipShow = false, extras = webviewBundle
                )
        )

        val settingItem = FunctionItem(
                "/person/setting",
                ctx.getString(R.string.str_setting),
                R.drawable.ic_setting,
                isTipShow = personalNavSize > 0
        )
        functions.add(settingItem)

        // the health report entry is added from the callback
        LocationRepository.getInstance().checkHealthReport(api, ctx, { addHealthReportItem(functions) }, {})

        // If checkHealthReport calls back at once, the health item sits before this appeal entry;
        // if it calls back later, the item is appended to the list that was already returned.
        functions.add(
                FunctionItem(
                        "/appeal/order",
                        ctx.getString(R.string.str_punish_appeal),
                        R.drawable.ic_punish_appeal
                )
        )
        return functions
    }

    fun loadActivities() {
        exec(api.requireActivityList(), ctx, false, {
            // A null list is skipped, and both failure callbacks do nothing, so the activity is
            // left as it was.
            it?.let {
                ctx.setActivities(it)
            }
        }, {

        }, {

        })
    }

    /**
     * Reads PROMPT_HEALTH_REPORT, defaulting to true, and passes it along with a bundle that holds
     * the cached brand name under EXTRA_BRAND_NAME.
     */
    private fun addHealthReportItem(properties: MutableList<FunctionItem<Int>>) {
        val show = SPUtil.getBoolean("PROMPT_HEALTH_REPORT", true)
        val extras = Bundle()
        extras.putString(
                "EXTRA_BRAND_NAME",
                CommonCacheModel.getInstance().commonConfig.brandName
        )
        properties.add(FunctionItem(
                "/covid/edit",
                ctx.getString(R.string.str_health_report),
                R.drawable.ic_health_report,
                show, extras
        ))
    }

    fun loadAuditStatus() {
        // This is the same request as the audit status screen, but a result only binds a hint and
        // failures are silent.
        exec(api.getAuditResult(), ctx, false, {
            it?.let { result -> ctx.bindAuditHint(result) }
        }, {}, {})
    }
}
