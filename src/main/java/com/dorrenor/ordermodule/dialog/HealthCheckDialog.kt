/*
 * Collects a passenger's temperature and a photo in a non-cancelable dialog, then reports both
 * through TemperatureCallback. show sets orderNo and serverTime; initView wires an input filter, a
 * text listener, the photo button and the two action buttons. A photo is taken after the camera
 * permission is granted, then uploaded by uploadPhoto, and on success its object path becomes
 * tripCode. temperatureText and tripCode are written by listeners and read by validateInputs,
 * which gates the confirm button; serverTime lives in the companion, so all instances share it.
 */
package com.dorrenor.ordermodule.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torsavio.module.basecommon.extens.ifBothNotNull
import com.dorrenor.ordermodule.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.dorrenor.widget.text.TextChangeListener
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.onClick
import com.bralevex.library.visible
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.baselibrary.oss.UploadFileCallback
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.log.LogUtil
import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.SinglePermissionExplainDialog
import com.bralevex.library.takephoto.TakePhotoHelper
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.util.file.FileHelper
import java.io.File
import java.text.SimpleDateFormat

class HealthCheckDialog constructor(context: Context, private val callback: TemperatureCallback) :
    BaseDialog(context) {

  private var orderNo: String? = null
  private var tripCode: String? = null
  private var temperatureText: String? = null

  companion object {
    /**
     * Inclusive bounds checked by validateInputs; the filter only applies the upper one.
     */
    private val temperatureRange = Pair(30.0, 50.0)
    private var serverTime: String? = null

    fun show(context: Activity, token: String, callback: TemperatureCallback, time: String?): Dialog {
      val dialog = HealthCheckDialog(context, callback)
      dialog.orderNo = token
      dialog.show()
      serverTime = time
      return dialog
    }
  }

  init {
    if (context is Activity) {
      ownerActivity = context
    }
  }

  /**
   * Returning "" rejects the typed text and null accepts it. dest is the current text, and source
   * is appended to its end before the max check. Examples: on an empty field "3" is accepted,
   * while "2" or "." is rejected. "50" plus "1" gives 501 > 50, so it is rejected. When the
   * combined text cannot be parsed, the exception is swallowed and the input is accepted.
   */
  class TemperatureRangeFilter(min: Double, private val maxValue: Double) : InputFilter {

    override fun filter(
      source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
      LogUtil.e("source = $source, dest=$dest")
      // an empty field only accepts a first digit from 3 to 5
      if (dest.isNullOrEmpty()) {
        try {
          val value = source.toString().toInt()
          if (value !in 3..5) {
            return ""
          }
        } catch (e: NumberFormatException) {
          return ""
        }
      } else {
        // at most one decimal place
        val value = dest.toString()
        if (value.contains(".")) {
          val index = value.indexOf(".")
          // A dot at length-2 means one digit already follows it, as in "36.5" where the index is
          // 2, so any further character is rejected.
          if (index == value.length - 2) {
            return ""
          }

        }
      }
      try {
        val result = StringBuilder().append(dest.toString()).append(source).toString()
        if (result.toDouble() > maxValue) {
          return ""
        }
      } catch (e: NumberFormatException) {
      }

      return null
    }
  }

  override fun getContentViewResId(): Int = R.layout.dialog_check_passenger_health

  override fun initView() {

    findViewById<EditText>(R.id.et_passenger_temperature).filters =
      arrayOf(TemperatureRangeFilter(temperatureRange.first, temperatureRange.second))

    findViewById<EditText>(R.id.et_passenger_temperature).addTextChangedListener(object : TextChangeListener {
      override fun afterTextChanged(editable: Editable?) {
        // Stores the raw text; the confirm handler re-validates it instead of trusting this value.
        temperatureText = editable.toString()
        updateConfirmButton()
      }

    })

    // ownerActivity is set only when the dialog was built from an Activity, so otherwise a click
    // does nothing. The upload runs only when both the photo Uri and orderNo are non-null.
    findViewById<LinearLayout>(R.id.take_pic)?.run {
      onClick {
        if (ownerActivity != null) {
          PermissionManager.getInstance().requestPermission(
            ownerActivity!!, arrayOf(Manifest.permission.CAMERA), true
          ) {
            onGranted {
              TakePhotoHelper.getInstance().takePhoto(ownerActivity!!) {
                onTakePhoto {
                  it.ifBothNotNull(orderNo) { uri, order ->

                    // 上传到oss
                    uploadPhoto(uri, order)
                  }
                }
              }
            }
            // The explanation dialog is posted to the main handler; manager.doNext resumes the
            // permission request once the user closes it.
            onExplain { manager, permission ->
              GlobalTool.mainHandler.post {
                SinglePermissionExplainDialog.show(
                  ownerActivity!!, PC("", "拍摄权限用于上传健康码、行程码、车辆消杀视频等功能。")
                ) {
                  manager.doNext(permission)
                }
              }
            }
          }

        }
      }
    }

    findViewById<TextView>(R.id.btn_denied)?.run {
      onClick {
        this@HealthCheckDialog.callback.onDenied()
      }
    }
    findViewById<TextView>(R.id.btn_confirm)?.run {
      onClick {
        // The parsed values are captured first, but onConfirm fires only when validateInputs
        // passes; otherwise an invalid-temperature toast is shown.
        val temperature = temperatureText?.toDouble()
        val tripCode = tripCode
        if (this@HealthCheckDialog.validateInputs()) {
          if (null != temperature && tripCode != null) {
            this@HealthCheckDialog.callback.onConfirm(temperature, tripCode)
          }
        } else {
          ToastNotifier.show(this@HealthCheckDialog.context.getString(R.string.str_invalid_temperature))
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // With no window the width cannot be set, so this throws instead of continuing.
    val window = window ?: throw NullPointerException()
    val windowManager = window.windowManager
    val defaultDisplay = windowManager.defaultDisplay
    val attributes = window.attributes
    // Width is 75% of the display width, for example 1080 px gives 810 px.
    attributes.width = (defaultDisplay.width * 0.75).toInt()
    window.attributes = attributes
    // Back press and outside taps are ignored, so the user must confirm or deny.
    setCancelable(false)
  }

  private fun validateInputs(): Boolean {
    // A null or unparseable temperature counts as 0.0, which fails the 30–50 check. Example:
    // "36.5" with tripCode set gives true, while "3" (3.0) gives false.
    val temperatureValue = try {
      temperatureText?.toDouble()
    } catch (e: NumberFormatException) {
      0.0
    } ?: 0.0
    // tripCode is set only after a successful upload, so confirm needs an uploaded photo.
    return tripCode?.isNotEmpty() == true && temperatureValue >= temperatureRange.first && temperatureValue <= temperatureRange.second
  }

  private fun updateConfirmButton() {
    findViewById<TextView>(R.id.btn_confirm).isEnabled = validateInputs()
  }

  private fun uploadPhoto(uri: Uri, orderNo: String) {
    // serverTime is read as epoch milliseconds, with the device clock as the fallback.
    val time = serverTime?.toLong() ?: System.currentTimeMillis()
    // The path has the form epidemic_pic/<year>/<month>/<orderNo>_<device millis>. The year and
    // month come from the server time, and the suffix comes from the device clock.
    val orderPath =
      "epidemic_pic/" + "${SimpleDateFormat("yyyy").format(time)}/${SimpleDateFormat("MM").format(
        time
      )}/${orderNo}_${System.currentTimeMillis()}"
    val ossService = OssServiceManager.getInstance().createOssService()
    // This local file is deleted after both failure and success.
    val path = TakePhotoUtil.uri2FilePath(context, uri)
    ossService?.uploadSingleFile(EnvConfigManager.getOssBucketName(), orderPath,
        path, object : UploadFileCallback {
        override fun failure(code: Int, msg: String?) {

          path?.let {
            FileHelper.deleteFile(File(it))
          }
        }

        override fun progress(current: Long, total: Long) {

        }

        override fun success() {
          // post runs the block on the view's UI thread, so tripCode, the button state and the
          // preview change there.
          findViewById<ImageView>(R.id.taken_picture).post {
            // The uploaded object path becomes the tripCode that onConfirm receives.
            tripCode = orderPath
            updateConfirmButton()
            findViewById<ImageView>(R.id.taken_picture).setImageBitmap(TakePhotoUtil.uri2Bitmap(context, uri))
            findViewById<CardView>(R.id.taken_picture_parent).visible()
            path?.let {
              FileHelper.deleteFile(File(it))
            }
          }
        }

      })
  }


  /**
   * onConfirm gets the validated temperature and the uploaded photo path; onDenied fires from the
   * deny button.
   */
  interface TemperatureCallback {
    /**
     * 确认
     */
    fun onConfirm(temperature: Double, tripCode: String)

    /**
     * 拒绝
     */
    fun onDenied()
  }
}
