/*
 * Turns input from the report edit view into remote calls and routes each result back to that
 * view. Four independent requests are offered: submitting a report, checking a face in an image,
 * fetching the health report rules, and loading a previous report's detail. Each call goes through
 * the nullable mCovidRpcContract, so when it is null nothing is sent and the view never hears
 * back. Success passes the returned bean, while HTTP and API failures both map to the same error
 * callback.
 */
package com.bralevex.library.covid.presenter

import com.bralevex.library.covid.contract.CovidReportEditContract
import com.bralevex.library.covid.entity.CovidReportCheckFaceBean
import com.bralevex.library.covid.entity.CovidReportEditRequestBean
import com.bralevex.library.covid.entity.CovidReportEditResponseBean
import com.bralevex.library.covid.entity.HealthReportRuleBean
import com.bralevex.library.covid.rpc.mCovidRpcContract
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

class CovidReportEditPresenter(private val iView: CovidReportEditContract.View) {

    internal fun startRequest(
        maskPhoto: String? = null,
        temperature: String? = null,
        contactAddress: String? = null,
        detailAddress: String? = null,
        disinfectionVideo: String? = null,
        healthCode: String? = null,
        healthCodeStatus: String? = null,
        nucleicAcidDate: String? = null,
        nucleicAcidReport: String? = null,
        vaccinationDate: String? = null,
        thermometerPhotoUrl: String? = null,
        vaccinationReport: String? = null,
        visitRegisterCode: String? = null,
        symptomStatus: Int? = null,
        reportType: String? = null,
        pcd: List<String?>,
        customRules: List<CovidReportEditRequestBean.CustomRules>
    ) {
        // The location parts stay null unless pcd holds exactly four entries, read in order as
        // province, city, area and street; a list of three or five entries yields no location at
        // all.
        var province: String? = null
        var city: String? = null
        var area: String? = null
        var street: String? = null
        if (pcd.size == 4) {
            province = pcd[0]
            city = pcd[1]
            area = pcd[2]
            street = pcd[3]
        }
        // Two parameter names differ from the bean fields they fill: detailAddress fills
        // detailedAddress and symptomStatus fills driverFamilySymptom.
        val bean = CovidReportEditRequestBean(
            maskPhoto = maskPhoto,
            temperature = temperature,
            contactAddress = contactAddress,
            detailedAddress = detailAddress,
            disinfectionVideo = disinfectionVideo,
            healthCode = healthCode,
            healthCodeStatus = healthCodeStatus,
            nucleicAcidDate = nucleicAcidDate,
            nucleicAcidReport = nucleicAcidReport,
            vaccinationDate = vaccinationDate,
            vaccinationReport = vaccinationReport,
            visitRegisterCode = visitRegisterCode,
            driverFamilySymptom = symptomStatus,
            reportType = reportType,
            province = province,
            city = city,
            area = area,
            street = street,
            thermometerPhotoUrl = thermometerPhotoUrl,
            customRules = customRules
        )
        // Only the submit error callback forwards a code alongside the message: errorCode from
        // HTTP failures and code from API failures.
        mCovidRpcContract?.createReport(bean,
            successCallback = { response: CovidReportEditResponseBean ->
                iView.editReportSuccess(response)
            },
            httpCallback = { error: VenusHttpError ->
                iView.editReportError(error.errorCode, error.msg)
            },
            apiCallback = { error: VenusApiException ->
                iView.editReportError(error.code, error.msg)
            }
        )
    }

    /**
     * filePath and adapterPosition are not sent; both callbacks get them back unchanged, so each
     * result is paired with the item that started it.
     */
    internal fun startCheckFaceRequest(filePath:String,adapterPosition: Int, img: String?) {
        val param = HashMap<String,String>()
        // A null img is sent as an empty string, so the "img" key is always present.
        param.put("img",img?:"")
        mCovidRpcContract?.checkFace(param,
            successCallback = { bean: CovidReportCheckFaceBean ->
                iView.checkFaceSuccess(filePath, adapterPosition,bean)
            },
            httpCallback = { error: VenusHttpError ->
                iView.checkFaceError(filePath, adapterPosition,error.msg)
            },
            apiCallback = { error: VenusApiException ->
                iView.checkFaceError(filePath, adapterPosition,error.msg)
            }
        )
    }

    internal fun startCheckHealthRuleRequest() {
        mCovidRpcContract?.queryHealthReportRule(
            successCallback = { bean: HealthReportRuleBean ->
                iView.checkHealthRuleSuccess(bean)
            },
            httpCallback = { error: VenusHttpError ->
                iView.checkHealthRuleError(error.msg)
            },
            apiCallback = { error: VenusApiException ->
                iView.checkHealthRuleError(error.msg)
            }
        )
    }

    internal fun startBeforeReportDetailRequest(id: String? = null) {
        val param = HashMap<String,String>()
        // Without an id the request carries an empty map; the reply comes back as the same bean
        // type used when submitting a report.
        if (id!=null) {
            param.put("id",id)
        }
        mCovidRpcContract?.queryBeforeReportDetail(param,
            successCallback = { bean: CovidReportEditRequestBean ->
                iView.queryBeforeDetailSuccess(bean)
            },
            httpCallback = { error: VenusHttpError ->
                iView.queryBeforeDetailError(error.msg)
            },
            apiCallback = { error: VenusApiException ->
                iView.queryBeforeDetailError(error.msg)
            }
        )
    }
}
