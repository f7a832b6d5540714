/*
 * No-argument action that shows one fixed toast message and does nothing else.
 */
package com.torsavio.module.business.presenters

import com.dorrenor.widget.toast.ToastNotifier

object VoicePlayErrorAction : Function0<Unit> {
    override fun invoke() {
        ToastNotifier.show("语音播放功能异常，请重启APP重试")
    }
}
