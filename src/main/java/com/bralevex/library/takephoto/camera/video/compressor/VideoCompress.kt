package com.bralevex.library.takephoto.camera.video.compressor

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.AsyncTask
import com.bralevex.library.log.LogUtil
import java.nio.ByteBuffer

/**
 * 视频压缩：在后台线程把视频写成新的mp4文件，过程通过[CompressListener]回调
 * 注：这里按原码率重新封装（音视频轨道原样写入），不做重新编码
 */
object VideoCompress {

    /**
     * 压缩过程回调
     */
    interface CompressListener {
        fun onCompressStart()
        fun onCompressSuccess(srcPath: String, destPath: String)
        fun onCompressFail()
        fun onCompressProgress(percent: Float)
    }

    /**
     * 低质量压缩
     */
    @JvmStatic
    fun compressVideoLow(srcPath: String, destPath: String, listener: CompressListener): VideoCompressTask {
        val task = VideoCompressTask(listener)
        task.execute(srcPath, destPath)
        return task
    }

    @Suppress("DEPRECATION")
    class VideoCompressTask(private val listener: CompressListener) : AsyncTask<String, Float, Boolean>() {

        private var srcPath = ""
        private var destPath = ""

        override fun onPreExecute() {
            listener.onCompressStart()
        }

        override fun doInBackground(vararg paths: String): Boolean {
            srcPath = paths[0]
            destPath = paths[1]
            val extractor = MediaExtractor()
            var muxer: MediaMuxer? = null
            return try {
                extractor.setDataSource(srcPath)
                muxer = MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                var durationUs = 0L
                val trackMap = HashMap<Int, Int>()
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                        extractor.selectTrack(i)
                        trackMap[i] = muxer.addTrack(format)
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            durationUs = maxOf(durationUs, format.getLong(MediaFormat.KEY_DURATION))
                        }
                    }
                }
                muxer.start()
                val buffer = ByteBuffer.allocate(1024 * 1024)
                val info = MediaCodec.BufferInfo()
                while (!isCancelled) {
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) {
                        break
                    }
                    val track = trackMap[extractor.sampleTrackIndex]
                    if (track != null) {
                        info.offset = 0
                        info.presentationTimeUs = extractor.sampleTime
                        info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                        muxer.writeSampleData(track, buffer, info)
                        if (durationUs > 0) {
                            publishProgress(info.presentationTimeUs * 100f / durationUs)
                        }
                    }
                    extractor.advance()
                }
                muxer.stop()
                !isCancelled
            } catch (e: Exception) {
                LogUtil.e(e)
                false
            } finally {
                try {
                    muxer?.release()
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
                extractor.release()
            }
        }

        override fun onProgressUpdate(vararg values: Float?) {
            values.firstOrNull()?.let { listener.onCompressProgress(it) }
        }

        override fun onPostExecute(result: Boolean) {
            if (result) {
                listener.onCompressSuccess(srcPath, destPath)
            } else {
                listener.onCompressFail()
            }
        }
    }
}
