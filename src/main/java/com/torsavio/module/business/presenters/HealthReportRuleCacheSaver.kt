/*
 * Function object that turns a HealthReportRuleBean into a boolean saved in LocationRepository's
 * cache.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.LocationRepository
import com.bralevex.library.covid.entity.HealthReportRuleBean

/**
 * Persists whether the health-report feature is enabled.
 */
object HealthReportRuleCacheSaver : (HealthReportRuleBean?) -> Unit {
    override fun invoke(bean: HealthReportRuleBean?) {
        // A null bean, or an enable value that is null or false, saves false.
        LocationRepository.cache().saveHealthReportRule(bean?.enable == true)
    }
}
