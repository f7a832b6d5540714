package com.bralevex.library.tts

import android.content.Context
import java.io.File

/**
 * 离线合成用的文本模型和声学模型文件：从 assets 复制到应用目录后交给合成引擎
 */
class OfflineResource(context: Context) {

    companion object {
        private const val TEXT_MODEL = "bd_etts_text.dat"
        private const val SPEECH_MODEL = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat"
    }

    val textFilename: String
    val modelFilename: String

    init {
        val dir = File(context.filesDir, "baiduTTS").apply { mkdirs() }
        textFilename = copyFromAssets(context, TEXT_MODEL, dir)
        modelFilename = copyFromAssets(context, SPEECH_MODEL, dir)
    }

    private fun copyFromAssets(context: Context, name: String, dir: File): String {
        val dest = File(dir, name)
        if (!dest.exists()) {
            try {
                context.assets.open(name).use { input ->
                    dest.outputStream().use { input.copyTo(it) }
                }
            } catch (e: Exception) {
                TTSLogger.error("copy $name failed: ${e.message}")
                dest.delete()
            }
        }
        return dest.absolutePath
    }
}
