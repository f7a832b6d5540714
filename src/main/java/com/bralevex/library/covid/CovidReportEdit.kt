/*
 * Collects a health declaration form and submits it through CovidReportEditPresenter, then handles
 * the presenter's callbacks. On a first report, initView asks for the health rules.
 * checkHealthRuleSuccess uses them to set each field's status and up to three custom slots, then
 * requests the previous report so queryBeforeDetailSuccess can prefill the form. The commit click
 * checks the temperature, gathers the non-empty custom values and calls startRequest; error code
 * 102009 starts the rule fetch again. Each mask photo is checked by startCheckFaceRequest, and the
 * CovidReportEvent subscription, live from onCreate to onDestroy, turns the commit button on or
 * off.
 */
package com.bralevex.library.covid

import android.os.Bundle
import android.text.InputType
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.event.NoticeDriveEvent
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.config.CovidReportCheckStatus
import com.bralevex.library.covid.contract.CovidReportEditContract
import com.bralevex.library.covid.entity.CovidReportCheckFaceBean
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.entity.CovidReportEditResponseBean
import com.bralevex.library.covid.entity.HealthReportRuleBean
import com.bralevex.library.covid.event.CovidReportEvent
import com.bralevex.library.covid.presenter.CovidReportEditPresenter
import com.bralevex.library.covid.utils.CovidReportUtil
import com.bralevex.library.covid.view.CovidReportCameraItemView
import com.bralevex.library.covid.view.regionPicker.Initializer
import kotlinx.android.synthetic.main.covid_report_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/covid/edit")
class CovidReportEdit : BaseBarActivity(),CovidReportEditContract.View {

    /**
     * Defaults to "0". When it equals "1", queryBeforeDetailSuccess also prefills the temperature,
     * health code, health code status, visit register code and video. The value is sent as the
     * report tag only when again is false.
     */
    @Autowired(name = "EXTRA_REPORT_TYPE")
    @JvmField var reportType:String = "0"

    /**
     * When true, initView skips the rule and detail requests, the report tag is sent as null, and
     * a successful submit posts NoticeDriveEvent and opens the main activity instead of the result
     * page.
     */
    @Autowired(name = "EXTRA_AGAIN")
    @JvmField var again:Boolean = false

    /**
     * Created on first use, which is either the rule request in initView or a commit click.
     */
    private val mPresenter by lazy { CovidReportEditPresenter(this) }

    /**
     * Set by checkCommitContent just before each submit, and set to null when the temperature
     * field is hidden, so startRequest always receives the value checked in that pass.
     */
    private var temperature:String? = null

    /**
     * These three hold the name, description, field and fill values of custom rules 0, 1 and 2
     * from checkHealthRuleSuccess. showImage matches on ruleField, and the commit click copies the
     * matching view's value into ruleValue.
     */
    var custoomCovid1 = CovidReportEditRequestBean.CustomRules()
    var custoomCovid2 = CovidReportEditRequestBean.CustomRules()
    var custoomCovid3 = CovidReportEditRequestBean.CustomRules()

    override fun getBarTitle()= "健康申报"

    override fun isBarDarkMode()=true

    override fun getLayoutId()= R.layout.covid_report_edit

    override fun getNavigationListener(): (() -> Unit) = { finish() }

    override fun getNavigationIcon()= R.drawable.ic_white_back

    override fun initData(savedInstanceState: Bundle?) {
        Initializer.init(this)
    }

    override fun initView() {

        // Allows decimal input such as 36.5, which checkCommitContent parses with toFloat.
        covidReportEditTemperature.edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        // A repeat report shows only the mask photo step and makes no rule request.
        if(again) {
            covidReportEditPhoto.setStatus(1)
        }else {
            // The loading dialog stays up through checkHealthRuleSuccess, which does not dismiss
            // it and chains into the detail request. It is dismissed by the detail or rule error
            // callbacks or by queryBeforeDetailSuccess.
            showLoadingDialog()
            mPresenter.startCheckHealthRuleRequest()
            covidReportEditTemperature.setStatus(1)
        }

        // Each time the document view fires onReport, the document date field is cleared with an
        // empty value.
        covidReportEditDocument.setOnReportImgLisstenrt(object : CovidReportCameraItemView.OnReportImage {
            override fun onReport() {
                covidReportEditDocumentDate.setData("")
            }
        })
    }

    override fun registerListener() {
        covidReportEditCommit.setOnClickListener {

            // onCovidReportEvent keeps isEnabled in step with the visible fields, so this also
            // stops a submit while any required value is missing.
            if(!covidReportEditCommit.isEnabled) {
                return@setOnClickListener
            }

            // A true result means the check failed. The call must run before startRequest because
            // it also sets temperature.
            if(checkCommitContent()) {
                return@setOnClickListener
            }

            val reportTag = if(again) null else reportType
            showLoadingDialog()
            // Only custom slots with a non-empty value are sent. For example, if just
            // custom_covid_2 has a result, the list holds one entry, custoomCovid2.
            val customs = java.util.ArrayList<CovidReportEditRequestBean.CustomRules>()
            custoomCovid1.ruleValue = custom_covid_1.singleResult
            if(!custoomCovid1.ruleValue.isNullOrEmpty()) {
                customs.add(custoomCovid1)
            }
            custoomCovid2.ruleValue = custom_covid_2.singleResult
            if(!custoomCovid2.ruleValue.isNullOrEmpty()) {
                customs.add(custoomCovid2)
            }
            custoomCovid3.ruleValue = custom_covid_3.singleResult
            if(!custoomCovid3.ruleValue.isNullOrEmpty()) {
                customs.add(custoomCovid3)
            }

            // Arguments are positional and must follow the presenter's parameter order. Both date
            // fields are converted with transferString2Date before they are sent.
            mPresenter.startRequest(
                covidReportEditPhoto.singleResult,
                temperature,covidReportEditAddress.result,
                covidReportEditAddressDetail.result,
                covidReportEditVideo.singleResult,
                covidReportEditHealthCode.singleResult,
                covidReportEditHealthCodeStatus.result,
                CovidReportUtil.transferString2Date(covidReportEditDocumentDate.result),
                covidReportEditDocument.singleResult,
                CovidReportUtil.transferString2Date(covidReportEditVaccineDate.result),
                covidReportEditthermometry.singleResult,
                covidReportEditVaccine.singleResult,
                covidReportEditCode.singleResult,
                covidReportEditCheck.getResult(),
                reportTag,
                covidReportEditAddress.PCD,
                customs)
        }

        // Each captured photo is sent for a face and mask check with its adapter position.
        // checkFaceSuccess or checkFaceError later uses that position to reset the slot.
        covidReportEditPhoto.setListener { file,adapterPos ->
            mPresenter.startCheckFaceRequest(file,adapterPos,covidReportEditPhoto.singleResult)
        }
    }

    /**
     * Returns true to block the submit. A visible temperature passes only from 35 to 45 inclusive.
     * "34.9" is blocked, an empty or unparsable entry throws, falls back to 0f and is blocked, and
     * a null result also becomes 0f.
     */
    private fun checkCommitContent():Boolean {

        if(covidReportEditTemperature.isVisible) {
            temperature = covidReportEditTemperature.result?.toString()
            val num = try {
                temperature?.toFloat()
            }catch (e:Exception) {
                0f
            }?:0f
            if(num<35 || num>45) {
                CommonUtil.showToast(this@CovidReportEdit,"您的体温异常，今日无法出车，请再次确认")
                return true
            }
        }else {
            temperature = null
        }

        return false
    }

    /**
     * Prefills the form from the previous report. Fields outside the reportType "1" block are
     * filled for every report type.
     */
    override fun queryBeforeDetailSuccess(data: CovidReportEditRequestBean?) {

        dismissLoading()
        // A null detail leaves the form empty, but the loading dialog is still dismissed.
        data ?: return
        if(reportType=="1") {
            covidReportEditTemperature.setData(data.temperature)
            covidReportEditHealthCode.setImage(data.healthCode)
            covidReportEditHealthCodeStatus.setData(data.healthCodeStatus)
            covidReportEditCode.setImage(data.visitRegisterCode)
            covidReportEditVideo.setVideo(data.disinfectionVideo)
        }

        covidReportEditDocument.setImage(data.nucleicAcidReport)
        covidReportEditDocumentDate.setData(CovidReportUtil.transferString2Date2(data.nucleicAcidDate))
        covidReportEditVaccine.setImage(data.vaccinationReport)
        covidReportEditVaccineDate.setData(CovidReportUtil.transferString2Date2(data.vaccinationDate))
        covidReportEditAddress.setData(data.contactAddress)
        covidReportEditAddress.setPCD(data.province,data.city,data.area,data.street)
        covidReportEditAddressDetail.setData(data.detailedAddress)
        covidReportEditCheck.setData(data.getNewDriverFamilySymptom())

        covidReportEditthermometry.setImage(data.thermometerPhotoUrl)

        // Every returned custom rule is offered to all three slots, and showImage fills only the
        // slot whose stored ruleField matches. This relies on checkHealthRuleSuccess having set
        // those fields before it issued the detail request.
        data.customRules?.forEach {
            showImage(custom_covid_1, it,custoomCovid1)
            showImage(custom_covid_2, it,custoomCovid2)
            showImage(custom_covid_3, it,custoomCovid3)
        }
    }
    
    /**
     * Shows the previous value only when the slot's ruleField matches and that slot's fill value
     * converts to 1.
     */
    private fun showImage(
        customCovid: CovidReportCameraItemView,
        str: CovidReportEditRequestBean.CustomRules,
        custoomCovid: CovidReportEditRequestBean.CustomRules
    ) {
        if(custoomCovid.ruleField==str.ruleField) {
            if(custoomCovid.fill?.toInt()==1) {
               customCovid.setImage(str.ruleValue)
            }
        }
    }

    override fun queryBeforeDetailError(msg: String?) {
        dismissLoading()
        msg?.let {
            CommonUtil.showToast(this,it)
        }
    }

    /**
     * Called after a submit succeeds. A first report opens the result page, and a repeat report
     * returns to the main activity.
     */
    override fun editReportSuccess(data: CovidReportEditResponseBean?) {
        dismissLoading()
        CommonUtil.showToast(this,"提交成功")
        if(again) {
            EventBus.getDefault().post(NoticeDriveEvent())
            JumpUtil.gotoMainActivity(this)
        }else {
            // When an id is returned, it is passed to the result page as EXTRA_DATA. The return
            // stops the second, id-less navigation below.
            data?.id?.let {
                JumpUtil.gotoPath("/covid/result",activity = this,bundleMap = hashMapOf("EXTRA_DATA" to it))
                return
            }
            JumpUtil.gotoPath("/covid/result",activity = this)
        }
    }

    override fun editReportError(code: Int?, msg: String?) {
        dismissLoading()
        // A null code becomes 0 and falls through to the plain message toast.
        val cd = code ?: 0
        when(cd) {
            // This code reloads the health rules, which also repeats the detail prefill, with the
            // loading dialog shown again.
            102009 -> {
                showLoadingDialog()
                mPresenter.startCheckHealthRuleRequest()
            }
            else -> {
                msg?.let {
                    CommonUtil.showToast(this,it)
                }
            }
        }
    }

    /**
     * Applies each built-in field's status from the rule and configures the custom slots. It then
     * starts the detail request, leaving the loading dialog open for it.
     */
    override fun checkHealthRuleSuccess(data: HealthReportRuleBean?) {

        data?.rule?.let { rule->
            covidReportEditPhoto.setStatus(rule.maskPhoto)
            covidReportEditHealthCode.setStatus(rule.healthCode)
            covidReportEditHealthCodeStatus.setStatus(rule.healthCodeStatus)
            covidReportEditCode.setStatus(rule.visitRegisterCode)
            covidReportEditDocument.setStatus(rule.nucleicAcidReport)
            covidReportEditDocumentDate.setStatus(rule.nucleicAcidDate)
            covidReportEditVaccine.setStatus(rule.vaccinationReport)
            covidReportEditVaccineDate.setStatus(rule.vaccinationDate)
            covidReportEditVideo.setStatus(rule.disinfectionVideo,"report_video")
            covidReportEditAddress.setStatus(rule.contactAddress)
            covidReportEditAddressDetail.setStatus(rule.detailedAddress)
            covidReportEditCheck.setStatus(rule.driverFamilySymptom)

            covidReportEditthermometry.setStatus(rule.thermometerPhoto)

        }

        // Only the first three custom rules are used. Rules at index 3 and beyond get no slot and
        // are never sent.
        data?.customRules?.let {rules ->

            rules.forEach {rule ->
                if(rules.indexOf(rule)==0) {
                    // A required value of 1 marks the slot as mandatory. The same converted value
                    // is passed to setStatus.
                    custom_covid_1.setStatus(rule.required?.toInt())
                    custom_covid_1.initData(rule.required?.toInt()==1,rule.ruleName,rule.ruleDesc)
                    custom_covid_1.setMust(rule.required?.toInt()==1)

                    custoomCovid1.ruleName = rule.ruleName
                    custoomCovid1.ruleDesc = rule.ruleDesc
                    custoomCovid1.ruleField = rule.ruleField
                    custoomCovid1.fill = rule.fill

                }

                if(rules.indexOf(rule)==1) {
                    custom_covid_2.setStatus(rule.required?.toInt())
                    custom_covid_2.initData(rule.required?.toInt()==1,rule.ruleName,rule.ruleDesc)
                    custom_covid_2.setMust(rule.required?.toInt()==1)

                    custoomCovid2.ruleName = rule.ruleName
                    custoomCovid2.ruleDesc = rule.ruleDesc
                    custoomCovid2.ruleField = rule.ruleField
                    custoomCovid2.fill = rule.fill
                }

                if(rules.indexOf(rule)==2) {
                    custom_covid_3.setStatus(rule.required?.toInt())
                    custom_covid_3.initData(rule.required?.toInt()==1,rule.ruleName,rule.ruleDesc)
                    custom_covid_3.setMust(rule.required?.toInt()==1)

                    custoomCovid3.ruleName = rule.ruleName
                    custoomCovid3.ruleDesc = rule.ruleDesc
                    custoomCovid3.ruleField = rule.ruleField
                    custoomCovid3.fill = rule.fill
                }
            }
        }

        // Runs last so that the custom slots already hold their ruleField and fill values when
        // queryBeforeDetailSuccess calls showImage.
        mPresenter.startBeforeReportDetailRequest()
    }

    override fun checkHealthRuleError(msg: String?) {
        dismissLoading()
        msg?.let {
            CommonUtil.showToast(this,it)
        }
    }

    /**
     * Status 2 accepts the photo. Any other status removes the picture, resets its adapter slot
     * and posts CovidReportEvent so the commit button is evaluated again.
     */
    override fun checkFaceSuccess(filePath: String, adapterPosition: Int, data: CovidReportCheckFaceBean?) {

        dismissLoading()
        data ?: return

        if(data.status != 2) {
            covidReportEditPhoto?.resetImgAdapter(adapterPosition)
            EventBus.getDefault().post(CovidReportEvent())
            covidReportEditPhoto?.delPic(filePath)
        }
        // Known statuses: 2 uploaded, 1 no mask, 0 no face or unclear image, 3 mask worn wrongly.
        // Any other value shows a timeout message.
        when(data.status) {
            2-> {
                CommonUtil.showToast(this,"上传成功")
            }
            1-> {
                CommonUtil.showToast(this,"未佩戴口罩，请您佩戴口罩后重新拍摄")
            }
            0-> {
                CommonUtil.showToast(this,"未检测出人脸或清晰度不足，请重新拍摄")
            }
            3-> {
                CommonUtil.showToast(this,"口罩未戴好，请正确佩戴口罩后重新拍摄")
            }
            else-> {
                CommonUtil.showToast(this,"识别超时，请重新上传")
            }
        }
    }

    /**
     * A failed face check always removes the picture and resets its slot, whatever the message.
     */
    override fun checkFaceError(filePath: String, adapterPosition: Int, msg: String?) {
        dismissLoading()
        covidReportEditPhoto?.resetImgAdapter(adapterPosition)
        covidReportEditPhoto?.delPic(filePath)
        msg?.let {
            CommonUtil.showToast(this,it)
        }
    }

    /**
     * Injection runs before super.onCreate, so reportType and again already hold the route extras
     * when the base activity sets itself up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // The subscription is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    // Enables the commit button only when every visible field has a value
    @Subscribe
    fun onCovidReportEvent(event: CovidReportEvent) {
        // Becomes true as soon as any visible field lacks a value.
        var flag = false
        if(covidReportEditTemperature.isVisible && covidReportEditTemperature.result.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditPhoto.isVisible && covidReportEditPhoto.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditHealthCode.isVisible && covidReportEditHealthCode.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditHealthCodeStatus.isVisible && covidReportEditHealthCodeStatus.result.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditCode.isVisible && covidReportEditCode.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditDocument.isVisible && covidReportEditDocument.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditDocumentDate.isVisible && covidReportEditDocumentDate.result.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditthermometry.isVisible && covidReportEditthermometry.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditVaccine.isVisible && covidReportEditVaccine.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditVaccineDate.isVisible && covidReportEditVaccineDate.result.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditVideo.isVisible && covidReportEditVideo.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditAddress.isVisible && covidReportEditAddress.result.isNullOrEmpty()) {
            flag = true
        }
        if(covidReportEditAddressDetail.isVisible && covidReportEditAddressDetail.result.isNullOrEmpty()) {
            flag = true
        }
        // The symptom check also disables commit whenever the event's show flag is false, even if
        // the check has a result.
        if(covidReportEditCheck.isVisible && (CovidReportCheckStatus.isDriverFamilySymptomEmpty(covidReportEditCheck.getResult()) || !event.show)) {
            flag = true
        }
        if(custom_covid_1.isVisible && custom_covid_1.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(custom_covid_2.isVisible && custom_covid_2.singleResult.isNullOrEmpty()) {
            flag = true
        }
        if(custom_covid_3.isVisible && custom_covid_3.singleResult.isNullOrEmpty()) {
            flag = true
        }

        // A disabled button also gets the gray background, so its look matches isEnabled.
        if(flag) {
            covidReportEditCommit.isEnabled = false
            covidReportEditCommit.setBackgroundResource(R.drawable.shape_covid_report_edit_commit_gray)
        }else {
            covidReportEditCommit.isEnabled = true
            covidReportEditCommit.setBackgroundResource(R.drawable.shape_covid_report_edit_commit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy, which ends the subscription registered in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
