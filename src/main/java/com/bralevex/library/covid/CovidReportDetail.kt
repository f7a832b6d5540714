/*
 * Shows one health declaration as read-only detail widgets. In onCreate, ARouter injects reportId
 * before the base onCreate runs. initData then opens a loading dialog and passes that id to the
 * presenter. The presenter answers through queryDetailSuccess or queryDetailError, and both close
 * the dialog. On success, each field of the returned bean goes into its own widget, with an empty
 * flag computed from a chosen source value. The toolbar icon finishes only this screen, while the
 * page's back button opens the main activity.
 */
package com.bralevex.library.covid

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.config.CovidReportCheckStatus
import com.bralevex.library.covid.contract.CovidReportDetailContract
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.presenter.CovidReportDetailPresenter
import com.bralevex.library.covid.utils.CovidReportUtil
import kotlinx.android.synthetic.main.covid_report_detail.*

/**
 * 健康申报详情页面
 */
@Route(path = "/covid/detail")
class CovidReportDetail : BaseBarActivity(), CovidReportDetailContract.View {

    // Set by the injector from "EXTRA_DATA". It is null when the launcher passed no id, and that
    // null is handed to startRequest unchanged.
    @Autowired(name = "EXTRA_DATA")
    @JvmField
    var reportId: String? = null

    // Created on first use, which is the startRequest call in initData. It receives this activity
    // as its view for the callbacks below.
    private val mPresenter by lazy {
        CovidReportDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.covid_report_detail
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only the two query callbacks dismiss this dialog, so it stays open until the presenter
        // calls one of them.
        showLoadingDialog()
        mPresenter.startRequest(reportId)
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate so that reportId is already set for any setup
        // the base class runs there.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }


    override fun registerListener() {
        // Unlike the toolbar icon, which only finishes this activity, this button goes to the main
        // activity.
        covidReportDetailBack.setOnClickListener {
            JumpUtil.gotoMainActivity(this)
        }
    }

    /**
     * 查询详情报错
     */
    override fun queryDetailError(msg: String?) {
        dismissLoading()
        // With a null message the dialog still closes, but no toast is shown.
        msg?.let {
            CommonUtil.showToast(this, it)
        }
    }

    /**
     * 查询详情成功
     */
    override fun queryDetailSuccess(data: CovidReportEditRequestBean?) {
        dismissLoading()
        // A null bean leaves every widget as the layout defined it.
        data?.let {
            // Each setStatusDetail call gets true when its source value is null or empty.
            covidReportDetailTemperature.setStatusDetail(it.temperature.isNullOrEmpty())
            covidReportDetailTemperature.setData(it.temperature)
            covidReportDetailPhoto.setStatusDetail(it.maskPhoto.isNullOrEmpty())
            covidReportDetailPhoto.setImage(it.maskPhoto)
            covidReportDetailHealthCode.setStatusDetail(it.healthCode.isNullOrEmpty())
            covidReportDetailHealthCode.setImage(it.healthCode)
            // The health-code status widget takes its flag from the healthCode image, not from
            // healthCodeStatus. The two date widgets below do the same with their report images,
            // so these flags follow the image rather than the text shown.
            covidReportDetailHealthCodeStatus.setStatusDetail(it.healthCode.isNullOrEmpty())
            covidReportDetailHealthCodeStatus.setData(it.healthCodeStatus)
            covidReportDetailCode.setStatusDetail(it.visitRegisterCode.isNullOrEmpty())
            covidReportDetailCode.setImage(it.visitRegisterCode)
            covidReportDetailDocument.setStatusDetail(it.nucleicAcidReport.isNullOrEmpty())
            covidReportDetailDocument.setImage(it.nucleicAcidReport)
            covidReportDetailDocumentDate.setStatusDetail(it.nucleicAcidReport.isNullOrEmpty())
            // Raw date strings pass through CovidReportUtil.transferString2Date2 before they are
            // displayed.
            covidReportDetailDocumentDate.setData(CovidReportUtil.transferString2Date2(it.nucleicAcidDate))
            covidReportDetailVaccine.setStatusDetail(it.vaccinationReport.isNullOrEmpty())
            covidReportDetailVaccine.setImage(it.vaccinationReport)
            covidReportDetailVaccineDate.setStatusDetail(it.vaccinationReport.isNullOrEmpty())
            covidReportDetailVaccineDate.setData(CovidReportUtil.transferString2Date2(it.vaccinationDate))

            // 体温检测照片
            covidReportEditthermometry.setStatusDetail(it.thermometerPhotoUrl.isNullOrEmpty())
            covidReportEditthermometry.setImage(it.thermometerPhotoUrl)

            // 生活、作业场所公共卫生视频
            covidReportDetailVideo.setStatusDetail(it.disinfectionVideo.isNullOrEmpty(),"report_video")
            covidReportDetailVideo.setVideo(it.disinfectionVideo)

            // 活动地址
            covidReportDetailAddress.setStatusDetail(it.contactAddress.isNullOrEmpty())
            covidReportDetailAddress.setData(it.contactAddress)
            // Province, city, area and street are passed separately from contactAddress.
            covidReportDetailAddress.setPCD(it.province,it.city,it.area,it.street)
            // This flag also follows contactAddress, not detailedAddress.
            covidReportDetailAddressDetail.setStatusDetail(it.contactAddress.isNullOrEmpty())
            covidReportDetailAddressDetail.setData(it.detailedAddress)

            // Emptiness of the symptom value is decided by
            // CovidReportCheckStatus.isDriverFamilySymptomEmpty, not by isNullOrEmpty.
            covidReportDetailCheck.setStatusDetail(CovidReportCheckStatus.isDriverFamilySymptomEmpty(it.driverFamilySymptom))
            covidReportDetailCheck.setData(it.driverFamilySymptom)

            // 显示前三条自定义规则
            it.customRules?.let { list ->
                list.forEach { rules ->
                    if(list.indexOf(rules) == 0){
                        custom_covid_1.setStatusDetail(rules.ruleValue.isNullOrEmpty())
                        custom_covid_1.setImage(rules.ruleValue)
                        custom_covid_1.setTitle(rules.ruleName,rules.ruleDesc)
                    }
                    if (list.indexOf(rules) == 1) {
                        custom_covid_2.setStatusDetail(rules.ruleValue.isNullOrEmpty())
                        custom_covid_2.setImage(rules.ruleValue)
                        custom_covid_2.setTitle(rules.ruleName,rules.ruleDesc)
                    }
                    if (list.indexOf(rules) == 2) {
                        custom_covid_3.setStatusDetail(rules.ruleValue.isNullOrEmpty())
                        custom_covid_3.setImage(rules.ruleValue)
                        custom_covid_3.setTitle(rules.ruleName,rules.ruleDesc)
                    }
                }
            }
        }
    }


    override fun getBarTitle(): String? {
        return "查看健康申报"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }
}
