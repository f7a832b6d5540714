/*
 * Shows a settings screen where the driver chooses which orders to accept from two order sources,
 * then saves the choice through the presenter. initData asks the presenter to load the saved
 * setting, and the result comes back through showModeSetting, which fills the switches and
 * checkboxes. The five toggles are packed into a bit mask by computeFilterFlags. currentFilter
 * holds the mask from the last load, and leaving with a different mask brings up a confirm dialog
 * first. The save button turns each toggle into a status code of 0 or 1. A status of 2 from the
 * server is sent back unchanged.
 */
package com.dorrenor.module.personmodule

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.bralevex.library.ModeSettingView
import com.bralevex.library.click
import com.dorrenor.widget.toast.toast
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.request.ModeSettingRequest
import com.torsavio.module.basecommon.response.driver.ModeSettingResponse
import com.dorrenor.module.personmodule.presenter.ModeSettingPresenter
import com.dorrenor.widget.dialog.BottomDialog
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

import kotlinx.android.synthetic.main.activity_mode_setting.*

@CreatePresenter(presenter = ModeSettingPresenter::class)
@Route(path = "/person/mode_setting")
class ModeSettingActivity : BaseMvpKoinActivity<ModeSettingView, ModeSettingPresenter>(),
    ModeSettingView {

    // Mask of the toggles as last loaded or set by default. onBackPressed compares the live mask
    // against it to find unsaved changes.
    var currentFilter = 0
    // The five flags are distinct powers of two, so each toggle owns one bit. With every toggle
    // on, the mask is 1+2+4+8+16 = 31.
    var didiFlag = 1// 滴滴
    var airportDidiFlag = 2// 滴滴 机场和车站
    var huaxiaozhuFlag = 4// 花小猪
    var stationHuaxiaozhuFlag = 8// 花小猪 车站
    var airportHuaxiaozhuFlag = 16// 花小猪 机场
    // Created on first use by showHintDialog and reused for every later hint.
    private var dialog: BottomDialog? = null
    // Last setting loaded from the server. The save handler reads it to keep a status of 2
    // unchanged.
    private var response: ModeSettingResponse? = null

    // StateListDrawable uses the first state set that matches, so the entry with the empty set
    // must come last as the catch-all. Each call builds a new drawable, one for each switch.
    private fun createTrackDrawable(): StateListDrawable {
        return StateListDrawable().apply {
            // colorPrimary with alpha 50 out of 255 and 16dp corners, giving a faded track.
            val unselectedStateDrawable = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp2px(16f).toFloat()
                setColor(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(
                            this@ModeSettingActivity,
                            R.color.colorPrimary
                        ), 50
                    )
                )
            }
            // Activated and checked: the normal "on" track.
            addState(
                intArrayOf(android.R.attr.state_activated, android.R.attr.state_checked),
                ContextCompat.getDrawable(this@ModeSettingActivity, R.drawable.switcher_track_checked)
            )
            // Activated and unchecked: the normal "off" track.
            addState(
                intArrayOf(android.R.attr.state_activated, -android.R.attr.state_checked),
                ContextCompat.getDrawable(this@ModeSettingActivity, R.drawable.switcher_track_unchecked)
            )
            // Checked but not activated uses the faded track. showModeSetting produces this when
            // the server status is 2.
            addState(
                intArrayOf(-android.R.attr.state_activated, android.R.attr.state_checked),
                unselectedStateDrawable
            )
            // Catch-all for any state the entries above do not match, such as not activated and
            // unchecked.
            addState(
                intArrayOf(),
                ContextCompat.getDrawable(this@ModeSettingActivity, R.drawable.switcher_track_unchecked)
            )


        }
    }

    // Cancel only closes the dialog and keeps the screen open. OK leaves the screen and drops the
    // unsaved changes.
    private fun showUnsavedDialog() {
        SkioAlertDialog
            .Builder(this@ModeSettingActivity)
            .message(getString(R.string.str_hint_have_not_save_the_setting))
            .positiveText(getString(R.string.str_ok))
            .positiveListener(object : SkioAlertDialog.OnPositiveListener {
                override fun onClick(text: String?, alertDialog: SkioAlertDialog?) {
                    // Goes through the overridden finish, so the closing slide animation still
                    // plays.
                    finish()
                }

            })
            .negativeText(getString(R.string.str_cancel))
            .create()
            .show()
    }

    // Bit mask of the current selection, compared on back press to detect unsaved changes
    private fun computeFilterFlags(): Int {
        // Each checked toggle ORs in its bit. Example: first switch on, its checkbox off, second
        // switch on, both of its checkboxes on gives 1|4|8|16 = 29.
        var filterFlag: Int = 0
        filterFlag = if (switch_didi_order.isChecked)
            filterFlag or didiFlag
        else
            filterFlag
        filterFlag = if (checkbox_accept_airport_and_station_order_from_didi.isChecked)
            filterFlag or airportDidiFlag
        else
            filterFlag

        filterFlag = if (switch_huaxiaozhu_order.isChecked)
            filterFlag or huaxiaozhuFlag
        else
            filterFlag

        filterFlag = if (checkbox_accept_station_order_from_huaxiaozhu.isChecked)
            filterFlag or stationHuaxiaozhuFlag
        else
            filterFlag

        filterFlag = if (checkbox_accept_airport_order_from_huaxiaozhu.isChecked)
            filterFlag or airportHuaxiaozhuFlag
        else
            filterFlag

        return filterFlag
    }

    // The exit transition is set right after super.finish so that it applies to this activity's
    // closing.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_top_to_bottom)
    }

    override fun isGradientStatusBar() = false

    override fun getBarTitle() = getString(R.string.str_mode_setting)

    override fun getLayoutId() = R.layout.activity_mode_setting

    // setApi must come before loadSetting so the presenter has an API to load with. The answer
    // arrives later through showModeSetting or showError.
    override fun initData(savedInstanceState: Bundle?) {
        presenter?.setApi(lxApi)
        presenter?.loadSetting()
    }


    override fun isBarDarkMode() = false


    override fun statusBarColor() = ContextCompat.getColor(this, R.color.white)

    override fun navigationBarColor() = ContextCompat.getColor(this, R.color.white)


    // Starts with every toggle on and activated. If no setting ever loads, the baseline stays 31
    // and back leaves without asking.
    override fun initView() {
        switch_didi_order?.trackDrawable = createTrackDrawable()
        switch_huaxiaozhu_order?.trackDrawable = createTrackDrawable()

        switch_didi_order?.isChecked = true
        switch_huaxiaozhu_order?.isChecked = true
        checkbox_accept_airport_and_station_order_from_didi?.isChecked = true

        checkbox_accept_station_order_from_huaxiaozhu?.isChecked = true
        checkbox_accept_airport_order_from_huaxiaozhu?.isChecked = true

        currentFilter = computeFilterFlags()

        // Activated means the track uses the normal on/off drawables and not the faded one.
        switch_didi_order?.isActivated = true
        switch_huaxiaozhu_order?.isActivated = true
        checkbox_accept_airport_and_station_order_from_didi?.isActivated = true
        checkbox_accept_airport_order_from_huaxiaozhu?.isActivated = true
        checkbox_accept_station_order_from_huaxiaozhu?.isActivated = true


        // One scaled thumb is built and assigned to both switches.
        val newDrawable = scaleThumb(ContextCompat.getDrawable(this, R.drawable.switcher_thumb))

        switch_didi_order?.thumbDrawable = newDrawable
        switch_huaxiaozhu_order?.thumbDrawable = newDrawable
    }

    // The drawable must be a non-null BitmapDrawable, or the cast throws. The bitmap is resized to
    // 30dp square with filtering off.
    private fun scaleThumb(drawable: Drawable?): Drawable {
        val bitmap = (drawable as BitmapDrawable).bitmap

        val newBitmap = Bitmap.createScaledBitmap(bitmap, SizeUtils.dp2px(30f), SizeUtils.dp2px(30f), false)
        return BitmapDrawable(resources, newBitmap)
    }

    override fun registerListener() {
        // No button is passed, so showHintDialog never returns early here, and no voice is given,
        // so nothing is spoken.
        switch_didi_order?.touchDisabled = {
            showHintDialog(hint = getString(R.string.str_cant_close_order_from_didi))
        }

        // CompoundButton toggles before onClick runs, so isChecked already holds the new state.
        // The hint is shown and spoken only when the switch was just turned off.
        switch_huaxiaozhu_order?.setOnClickListener { view ->
            (view as? CompoundButton)?.let {
                showHintDialog(
                    it,
                    getString(R.string.str_filter_order_from_huaxiaozhu_hint),
                    getString(R.string.str_filter_order_from_huaxiaozhu_hint)
                )
            }
        }
        // Turning the second switch off unchecks and deactivates both of its checkboxes. Turning
        // it on re-checks and reactivates them. This also fires when showModeSetting sets
        // isChecked.
        switch_huaxiaozhu_order?.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                checkbox_accept_airport_order_from_huaxiaozhu?.isChecked = false
                checkbox_accept_station_order_from_huaxiaozhu?.isChecked = false
                checkbox_accept_airport_order_from_huaxiaozhu.isActivated = false
                checkbox_accept_station_order_from_huaxiaozhu.isActivated = false
            } else {
                checkbox_accept_airport_order_from_huaxiaozhu?.isChecked = true
                checkbox_accept_station_order_from_huaxiaozhu?.isChecked = true
                checkbox_accept_airport_order_from_huaxiaozhu.isActivated = true
                checkbox_accept_station_order_from_huaxiaozhu.isActivated = true
            }
        }

        // Same pattern: the hint appears only when the click leaves the checkbox unchecked.
        checkbox_accept_airport_and_station_order_from_didi?.setOnClickListener { view ->
            (view as? CompoundButton)?.let {
                showHintDialog(
                    it,
                    getString(R.string.str_filter_station_and_airport_order_from_didi_hint),
                    getString(R.string.str_filter_station_and_airport_order_from_didi_hint)
                )
            }
        }

        // Shows and speaks its hint only after this click unchecks the box.
        checkbox_accept_station_order_from_huaxiaozhu?.setOnClickListener { view ->
            (view as? CompoundButton)?.let {
                showHintDialog(
                    it,
                    getString(R.string.str_filter_station_order_from_huaxiaozhu_hint),
                    getString(R.string.str_filter_station_order_from_huaxiaozhu_hint)
                )
            }
        }

        // Shows and speaks its hint only after this click unchecks the box.
        checkbox_accept_airport_order_from_huaxiaozhu?.setOnClickListener { view ->
            (view as? CompoundButton)?.let {
                showHintDialog(
                    it,
                    getString(R.string.str_filter_airport_order_from_huaxiaozhu_hint),
                    getString(R.string.str_filter_airport_order_from_huaxiaozhu_hint)
                )
            }
        }

        // Used while this checkbox is deactivated, which happens when the second switch is off.
        checkbox_accept_station_order_from_huaxiaozhu?.touchDisabled = {
            showHintDialog(hint = getString(R.string.str_cant_handle_station_order_from_huaxiaozhu_hint))
        }

        checkbox_accept_airport_order_from_huaxiaozhu?.touchDisabled = {
            showHintDialog(hint = getString(R.string.str_cant_handle_airport_order_from_huaxiaozhu_hint))
        }

        // Each checked toggle maps to 0 and each unchecked one to 1. The two switch statuses are
        // exceptions, as described below.
        save_mode_setting?.click {
            val request = ModeSettingRequest()
            // A loaded status of 2 is sent back as 2 whatever the switch shows. For example, a
            // response of 2 sends 2 even though the switch appears checked.
            request.filterOrderStatusDidi =
                if (this@ModeSettingActivity.response?.filterOrderStatusDidi == 2) 2 else
                    toFilterStatus(this@ModeSettingActivity.switch_didi_order)

            request.filterOrderStatusHxz =
                if (this@ModeSettingActivity.response?.filterOrderStatusHxz == 2) 2 else
                    toFilterStatus(this@ModeSettingActivity.switch_huaxiaozhu_order)

            request.filterOrderStatusDidiAirport =
                toFilterStatus(this@ModeSettingActivity.checkbox_accept_airport_and_station_order_from_didi)
            request.filterOrderStatusHxzStation =
                toFilterStatus(this@ModeSettingActivity.checkbox_accept_station_order_from_huaxiaozhu)
            request.filterOrderStatusHxzAirport =
                toFilterStatus(this@ModeSettingActivity.checkbox_accept_airport_order_from_huaxiaozhu)

            // The result comes back through the presenter. This handler does not change
            // currentFilter.
            presenter?.saveSetting(request)
        }
    }

    // 0 = accept orders, 1 = filter them out
    private fun toFilterStatus(button: CompoundButton) = if (button.isChecked) 0 else 1

    // Returns early when a button is given and is checked. Otherwise it speaks the voice text if
    // any, then shows the single shared dialog.
    private fun showHintDialog(button: CompoundButton? = null, hint: String?, voice: String? = null) {
        if (button?.isChecked == true) return
        voice?.let { SpeechManager.speak(it, Scene.Application, 5) }
        // Built only once. Its OK button just dismisses it, so later calls reuse the same view.
        if (dialog == null) {
            dialog = BottomDialog(this@ModeSettingActivity)
            dialog?.setCanceledOnTouchOutside(false)
            val contentView =
                LayoutInflater.from(this@ModeSettingActivity).inflate(R.layout.layout_mode_setting_hint, null)
            contentView.findViewById<Button>(R.id.btn_ok).click { dialog?.dismiss() }
            dialog?.setDialogContent(contentView)
        }
        // The text is replaced on every call, so one dialog serves every hint.
        dialog?.getDialogContent()?.findViewById<TextView?>(R.id.tv_mode_setting_hint)?.text = hint
        dialog?.show()
    }

    // Hides any loading indicator. A toast appears only when a message is present.
    override fun showError(message: String?) {
        dismissLoading()
        message?.let { toast(it) }
    }

    // A null response leaves the toggles as they are, but the baseline is still reset at the end.
    override fun showModeSetting(response: ModeSettingResponse?) {
        response?.let {
            this@ModeSettingActivity.response = it

            /*--------------------------------滴滴------------------------------------------*/
            ll_filter_didi_order.visibility = if (it.filterOrderStatusDidiEnable == true) View.VISIBLE else View.GONE
            // A status of 2 deactivates the switch. Together with the checked state set below,
            // this gives the faded track. A status of 0 gives a normal on switch, and 1 gives off.
            when (it.filterOrderStatusDidi) {
                2 -> {
                    switch_didi_order?.isActivated = false
                }
            }

            switch_didi_order?.isChecked =
                it.filterOrderStatusDidi == 0 || it.filterOrderStatusDidi == 2


            // A null or non-zero status leaves the checkbox unchecked.
            checkbox_accept_airport_and_station_order_from_didi.isChecked =
                it.filterOrderStatusDidiAirport != null && it.filterOrderStatusDidiAirport == 0

            /*--------------------------------滴滴------------------------------------------*/


            /*--------------------------------花小猪------------------------------------------*/
            ll_filter_hxz_order.visibility = if (it.filterOrderStatusHxzEnable == true) View.VISIBLE else View.GONE
            // A status of 2 deactivates the second switch in the same way as the first, so its
            // track is drawn faded.
            when (it.filterOrderStatusHxz) {
                2 -> {
                    switch_huaxiaozhu_order?.isActivated = false
                }
            }
            // This fires the cascade listener, which overwrites both checkboxes. The two
            // assignments after this one must come later so the server values win.
            switch_huaxiaozhu_order?.isChecked =
                it.filterOrderStatusHxz == 0 || it.filterOrderStatusHxz == 2


            checkbox_accept_station_order_from_huaxiaozhu.isChecked =
                it.filterOrderStatusHxzStation != null && it.filterOrderStatusHxzStation == 0
            checkbox_accept_airport_order_from_huaxiaozhu.isChecked =
                it.filterOrderStatusHxzAirport != null && it.filterOrderStatusHxzAirport == 0
            /*--------------------------------花小猪------------------------------------------*/
        }
        // The freshly loaded state becomes the baseline for detecting unsaved changes.
        currentFilter = computeFilterFlags()
    }

    // Any difference from the baseline mask asks for confirmation before leaving.
    override fun onBackPressed() {
        if (computeFilterFlags() != currentFilter) {
            showUnsavedDialog()
        } else {
            super.onBackPressed()
        }
    }


    // The enter transition is set before super.onCreate. The close icon routes through
    // onBackPressed, so the unsaved-change check applies to it too.
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.no_anim)
        super.onCreate(savedInstanceState)
        mToolbar?.titleColor = ContextCompat.getColor(this, R.color.text_dark)
        mToolbar?.menuIcon = R.drawable.ic_close_dark
        mToolbar?.menuIconListener = {
            onBackPressed()
        }
    }
}
