/*
 * Shows a grid of picked or captured images and videos, normally ending in an "add" tile whose
 * pair is (TYPE_VALUE, TYPE_VALUE). init stores the settings and calls initView, which seeds the
 * adapter with that tile, forwards adapter delete events, and waits for the first layout pass to
 * size the cells before attaching the layout manager and adapter. A tap either runs an action at
 * once or opens a bottom dialog whose chosen label goes back into itemClick. Captured or picked
 * media are turned into file paths and uploaded to OSS, with progress reported through callback
 * and codes from GalleryCameraManager. getResult turns the filled tiles into OSS object keys.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenor.widget.dialog.BottomSelectDialog
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.DensityUtil
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.TakePhotoUtil
import com.bralevex.library.takephoto.camera.utils.CameraUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GalleryCameraView @JvmOverloads constructor(
    internal val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(mContext, attrs, defStyleAttr) {

    init {
        // Item animations are turned off, so the full list replacements done through setNewData
        // redraw at once instead of animating each change.
        itemAnimator = null
    }

    //对应的记录名称字段
    private var OBJECT_KEY: String = ""

    //相机的标志posotion对应的类型值
    internal var TYPE_VALUE: String = "GALLERY_CAMERA"

    //是否可编辑
    internal var EDIT_ENABLE: Boolean = true

    //总共的图片数量限制
    private var IMAGE_NUM_LIMIT: Int = 6

    //每行的个数
    internal var SPAN_COUNT: Int = 3

    //图片间距
    internal var IMAGE_SPACE_WIDTH: Float = 15f

    //图片每行间距
    internal var DEL_SPACE_WIDTH: Float = 7f

    /**
     * Holds only the most recently shown dialog; each showBottomSelectDialog replaces it, so
     * destroy can dismiss only that last one.
     */
    private var mDialog: BottomSelectDialog? = null

    //图片的宽度
    private var imageWidth: Int = RecyclerView.LayoutParams.WRAP_CONTENT

    /**
     * Receives (result code, file path, adapter position). This class sends RESULT_STARTED,
     * RESULT_ERROR and RESULT_DEL.
     */
    internal var callback: ((Int, String, Int) -> Unit)? = null

    /**
     * Built on first use and reads EDIT_ENABLE, DEL_SPACE_WIDTH and TYPE_VALUE at that moment, so
     * values passed to init reach the constructor only if init runs before anything else touches
     * the adapter.
     */
    private val mImgAdapter by lazy {
        GalleryCameraImgAdapter(mContext, EDIT_ENABLE, DensityUtil.dp2px(mContext, DEL_SPACE_WIDTH), mutableListOf(Pair(TYPE_VALUE, TYPE_VALUE)))
    }

    /**
     * 设置新数据
     */
    fun setNewData(data: List<String>?) {
        // Each path is used for both halves of its pair, and a null list becomes an empty one.
        // setNewPairData may then add the "add" tile.
        val tansData = arrayListOf<Pair<String, String>>().apply {
            data?.forEach {
                add(Pair(it, it))
            }
        }
        setNewPairData(tansData)
    }

    /**
     * 设置回调实例
     */
    fun setCallback(callback: (Int, String, Int) -> Unit) {
        this.callback = callback
    }

    /**
     * Every argument defaults to the current value, so callers pass only what they change. A null
     * typeValue keeps the current TYPE_VALUE.
     */
    fun init(
        objectKey: String = this.OBJECT_KEY,
        typeValue: String? = this.TYPE_VALUE,
        editEnable: Boolean = this.EDIT_ENABLE,
        imageNumLimit: Int = this.IMAGE_NUM_LIMIT,
        spanCount: Int = this.SPAN_COUNT,
        imgSpaceWidth: Float = this.IMAGE_SPACE_WIDTH,
        delSpaceWidth: Float = this.DEL_SPACE_WIDTH
    ) {
        this.OBJECT_KEY = objectKey
        this.TYPE_VALUE = typeValue ?: this.TYPE_VALUE
        this.EDIT_ENABLE = editEnable
        this.IMAGE_NUM_LIMIT = imageNumLimit
        this.SPAN_COUNT = spanCount
        this.IMAGE_SPACE_WIDTH = imgSpaceWidth
        this.DEL_SPACE_WIDTH = delSpaceWidth

        initView()
    }

    fun initView() {
        //添加间距实现类
        addItemDecoration(GalleryCameraItemDecoration(IMAGE_SPACE_WIDTH, DEL_SPACE_WIDTH, SPAN_COUNT))
        mImgAdapter.setTypeValue(TYPE_VALUE)
        //写入默认位为添加图片的模式
        mImgAdapter.setNewData(mutableListOf(Pair(TYPE_VALUE, TYPE_VALUE)))
        // Only reports the delete to the host as RESULT_DEL. Removing the tile from the list is
        // done separately by resetImgAdapter.
        mImgAdapter.setCallback { filePath, adapterPosition ->
            callback?.invoke(GalleryCameraManager.RESULT_DEL, filePath, adapterPosition)
        }

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so it runs only once. Otherwise every later layout
                // would re-create the layout manager and re-register the click listener.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val mSpecWidth = this@GalleryCameraView.width
                //扣除间距后平均分配每列宽度
                val num = DensityUtil.dp2px(mContext, IMAGE_SPACE_WIDTH - DEL_SPACE_WIDTH + IMAGE_SPACE_WIDTH * (SPAN_COUNT - 1))
                imageWidth = (mSpecWidth - num) / SPAN_COUNT
                mImgAdapter.setImageWidth(imageWidth)
                // The adapter is attached only here, once imageWidth is known, so the first
                // binding already has the cell width.
                initRecyclerView()
            }
        })
    }

    private fun cameraBackClick(adapterPosition:Int){
        // The returned uri is turned into a file path. If that yields null, nothing is uploaded
        // and no callback fires.
        GalleryCameraManager.cameraClick(mContext) { uri ->
            TakePhotoUtil.uri2FilePath(mContext, uri)?.let {
                uploadOss(it, adapterPosition)
            }
        }
    }

    private fun cameraFrontClick(adapterPosition:Int){
        GalleryCameraManager.frontCameraClick(mContext) { uri ->
            TakePhotoUtil.uri2FilePath(mContext, uri)?.let {
                uploadOss(it, adapterPosition)
            }
        }
    }

    private fun galleryImageClick(adapterPosition: Int){
        GalleryCameraManager.galleryImageClick(mContext) { uri ->
            TakePhotoUtil.uri2FilePath(mContext, uri)?.let {
                uploadOss(it, adapterPosition)
            }
        }
    }

    private fun videoRecodeBackClick(adapterPosition: Int) {
        // The capture result is the video's path. Its local preview image becomes imgPath for the
        // upload, or an empty string when none is found.
        GalleryCameraManager.videoClick(mContext) {
            CameraUtil.getLocalVideoImage(mContext, it).let { videoImagePath ->
                uploadOss(it, videoImagePath ?: "", adapterPosition)
            }
        }
    }

    private fun galleryVideoClick(adapterPosition: Int) {
        GalleryCameraManager.galleryVideoClick(mContext) {
            CameraUtil.getLocalVideoImage(mContext, it).let { videoImagePath->
                LogUtil.e("videoImagePath = ${videoImagePath}")
                uploadOss(it, videoImagePath ?: "", adapterPosition)
            }

        }
    }

    /**
     * s is either a type code from a tile or a label chosen in the dialog. The Chinese labels are
     * mapped to a front or back, image or video action by TYPE_VALUE. Strings matching no branch
     * do nothing.
     */
    private fun itemClick(s:String, data: String, adapterPosition: Int) {
        when (s) {
            "CAMERA_BACK" -> {
                //拍摄照片
                cameraBackClick(adapterPosition)
            }
            "拍照" -> {
                // "拍照" uses the front camera only when the view was set up as CAMERA_FRONT. Every
                // other type uses the back camera.
                if (TYPE_VALUE == "CAMERA_FRONT") {
                    cameraFrontClick(adapterPosition)
                } else {
                    cameraBackClick(adapterPosition)
                }
            }
            "CAMERA_FRONT" -> {
                //拍摄照片
                cameraFrontClick(adapterPosition)
            }
            "GALLERY_IMAGE" -> {
                //相册选择
                galleryImageClick(adapterPosition)
            }
            "GALLERY_VIDEO" -> {
                //相册选择录制视频
                galleryVideoClick(adapterPosition)
            }
            "从相册选择" -> {
                // "从相册选择" picks a video only for GALLERY_VIDEO_RECODE views. Otherwise it picks an
                // image.
                if (TYPE_VALUE == "GALLERY_VIDEO_RECODE") {
                    galleryVideoClick(adapterPosition)
                } else {
                    galleryImageClick(adapterPosition)
                }
            }
            "VIDEO_RECODE_BACK" -> {
                videoRecodeBackClick(adapterPosition)
            }
            "录制视频" -> {
                // "录制视频" records with the front camera only for VIDEO_RECODE_FRONT views.
                // Otherwise it uses the back camera.
                if (TYPE_VALUE == "VIDEO_RECODE_FRONT") {
                    videoRecodeFrontClick(adapterPosition)
                } else {
                    videoRecodeBackClick(adapterPosition)
                }
            }
            "VIDEO_RECODE_FRONT" -> {
                videoRecodeFrontClick(adapterPosition)
            }
            "PREVIEW_IMAGE" -> {
                GalleryCameraManager.previewImageClick(mContext, data)
            }
            "预览大图" -> {
                GalleryCameraManager.previewImageClick(mContext, data)
            }
            "PREVIEW_VIDEO" -> {
                GalleryCameraManager.previewVideoClick(mContext, data)
            }
            "预览视频" -> {
                GalleryCameraManager.previewVideoClick(mContext, data)
            }
        }
    }

    private fun videoRecodeFrontClick(adapterPosition:Int) {
        GalleryCameraManager.frontVideoClick(mContext) {
            CameraUtil.getLocalVideoImage(mContext, it).let { videoImagePath ->
                uploadOss(it, videoImagePath ?: "", adapterPosition)
            }
        }
    }

    /**
     * Call this when the host goes away so the last dialog does not outlive it.
     */
    fun destroy() {
        mDialog?.dismiss()
    }

    private fun initRecyclerView() {
        layoutManager = GridLayoutManager(mContext, SPAN_COUNT)
        adapter = mImgAdapter
        // The tapped pair's second field decides the action. "Add" tiles hold the type string, so
        // they match a named branch. Filled tiles hold paths, so they fall to else and are handled
        // by TYPE_VALUE. Video branches pass the pair's first field as data, and image branches
        // pass the second.
        mImgAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as Pair<String, String>).let {
                when(it.second) {
                    "CAMERA_BACK" -> itemClick("CAMERA_BACK", it.second, position)
                    "CAMERA_FRONT" -> itemClick("CAMERA_FRONT", it.second, position)
                    "GALLERY_IMAGE" -> itemClick("GALLERY_IMAGE", it.second, position)
                    "GALLERY_VIDEO" -> itemClick("GALLERY_VIDEO", it.first, position)
                    "VIDEO_RECODE_BACK" -> itemClick("VIDEO_RECODE_BACK", it.first, position)
                    "VIDEO_RECODE_FRONT" -> itemClick("VIDEO_RECODE_FRONT", it.first, position)
                    "PREVIEW_IMAGE" -> itemClick("PREVIEW_IMAGE", it.second, position)
                    "PREVIEW_VIDEO" -> itemClick("PREVIEW_VIDEO", it.first, position)
                    "GALLERY_CAMERA" -> showBottomSelectDialog(GalleryCameraManager.getGalleryCameraContent(), it.second, position)
                    "GALLERY_VIDEO_RECODE" -> showBottomSelectDialog(GalleryCameraManager.getGalleryVideoRecodeContent(), it.first, position)
                    else -> {
                        //已添加的内容按当前类型弹出预览选项
                        when (TYPE_VALUE) {
                            "VIDEO_RECODE_BACK" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewVideoRecodeContent(), it.first, position)
                            }
                            "VIDEO_RECODE_FRONT" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewVideoRecodeContent(), it.first, position)
                            }
                            "CAMERA_BACK" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewCameraContent(), it.second, position)
                            }
                            "CAMERA_FRONT" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewCameraContent(), it.second, position)
                            }
                            "GALLERY_CAMERA" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewGalleryCameraContent(), it.second, position)
                            }
                            "GALLERY_VIDEO_RECODE" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewGalleryVideoRecodeContent(), it.first, position)
                            }
                            "PREVIEW_IMAGE" -> {
                                itemClick("PREVIEW_IMAGE", it.second, position)
                            }
                            "PREVIEW_VIDEO" -> {
                                itemClick("PREVIEW_VIDEO", it.first,position)
                            }
                            "GALLERY_IMAGE" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewGalleryContent(), it.second, position)
                            }
                            "GALLERY_VIDEO" -> {
                                showBottomSelectDialog(GalleryCameraManager.getPreviewGalleryVideoContent(), it.first, position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the given list in place. The "add" tile is appended only when editing is enabled and
     * there is room. With a limit of 6, five paths become six items with the tile last, while six
     * paths get no tile.
     */
    private fun setNewPairData(data: MutableList<Pair<String, String>>) {
        if (EDIT_ENABLE) {
            if (data.size < IMAGE_NUM_LIMIT) {
                data.add(Pair(TYPE_VALUE, TYPE_VALUE))
            }
        }
        //替换当前所有图片并刷新
        mImgAdapter.setNewData(data)
    }

    private fun showBottomSelectDialog(content: List<String>, data: String, position: Int) {
        // A new dialog is made on each tap. The chosen label is passed to itemClick together with
        // this tile's data and position, and the label's index is not used.
        mDialog = BottomSelectDialog(mContext)
        mDialog?.setItems(content) { s, index ->
            itemClick(s, data, position)
        }
        mDialog?.show()
    }

    internal fun subOssObj(filePath: String): String {
        try {
            return if (filePath.contains("?")) {
                filePath.substring(filePath.indexOf(".com/") + 5, filePath.indexOf("?"))
            } else {
                filePath.substring(filePath.indexOf(".com/") + 5, filePath.length)
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            return ""
        }
    }

    /**
     * 获取oss的对应key
     */
    fun getOssObj(filePath: String): String {
        // Remote URLs give back their existing object path. A local file is keyed by its last path
        // segment under OBJECT_KEY, so "/sdcard/DCIM/a.jpg" with OBJECT_KEY "user" becomes
        // "user/a.jpg".
        return if (filePath.startsWith("http")) {
            subOssObj(filePath)
        } else {
            val subStr = filePath.substring(filePath.lastIndexOf("/") + 1)
            return "${OBJECT_KEY}/${subStr}"
        }
    }

    fun getDelSpaceWidth(): Float {
        return DEL_SPACE_WIDTH
    }

    fun getImageNumLimit(): Int {
        return IMAGE_NUM_LIMIT
    }

    fun getImageSpaceWidth(): Float {
        return IMAGE_SPACE_WIDTH
    }

    /**
     * 获取oss的对应key list
     */
    fun getResult(): List<String> {
        // The "add" tile is skipped because its first field equals TYPE_VALUE. Every other tile
        // contributes the key of its first field, in list order.
        var resultList = arrayListOf<String>()
        val data = mImgAdapter.data
        data.forEach {
            if (it.first != TYPE_VALUE) {
                resultList.add(getOssObj(it.first))
            }
        }
        return resultList
    }

    fun getSpanCount(): Int {
        return SPAN_COUNT
    }

    /**
     * 上传oss文件
     */
    private fun uploadOss(filePath: String,adapterPosition:Int) {
        uploadOss(filePath, filePath,adapterPosition)
    }

    private fun uploadOss(filePath: String, imgPath: String,adapterPosition: Int) {
        // RESULT_STARTED is reported before the service is created, so a failure is always
        // preceded by a start event for the same path and position.
        callback?.invoke(GalleryCameraManager.RESULT_STARTED, filePath, adapterPosition)
        //创建Oss服务APi
        val ossService = OssServiceManager.getInstance().createOssService()
        if (null != ossService) {
            // The object key comes from filePath. The upload task also receives imgPath, which is
            // the display image for videos and the same file for images.
            ossService.uploadSingleFile(
                EnvConfigManager.ossBucketName, getOssObj(filePath), filePath,
                UploadOssTask(this@GalleryCameraView, filePath, adapterPosition, imgPath)
            )
        } else {
            (mContext as Activity).runOnUiThread(object : Runnable {
                // Runs on the UI thread because it shows a toast and calls the host. mContext must
                // be an Activity for the cast above.
                override fun run() {
                    ToastUtil.showToast(mContext, "OSS创建失败")
                    callback?.invoke(GalleryCameraManager.RESULT_ERROR, filePath, adapterPosition)
                }
            })
        }
    }

    fun updateImgAdapter(filePath: String, adapterPosition: Int) {
        updateImgAdapter(filePath, filePath, adapterPosition)
    }

    fun updateImgAdapter(filePath1: String, filePath2: String, adapterPosition: Int) {
        // Tapping the "add" tile puts the new item at index 0. If the list is already at the
        // limit, the tile at that position is removed first. Example: with a limit of 6, five
        // photos plus the tile become six photos and no tile. With three photos plus the tile, the
        // list grows to five items and the tile stays last. Any other position is replaced in
        // place.
        val pair = mImgAdapter.getItem(adapterPosition)
        if (pair?.second == TYPE_VALUE) {
            if (mImgAdapter.itemCount == IMAGE_NUM_LIMIT) {
                mImgAdapter.data.removeAt(adapterPosition)
            }
            mImgAdapter.data.add(0, Pair(filePath1, filePath2))
        } else {
            mImgAdapter.data[adapterPosition] = Pair(filePath1, filePath2)
        }
        // Passes the adapter's own list back in to refresh the grid after the changes made
        // directly on its data.
        mImgAdapter.setNewData(mImgAdapter.data)
    }

    fun updateVideoAdapter(filePath: String, adapterPosition: Int) {
        // Launched on the main dispatcher, so the update reaches the adapter on the UI thread
        // whatever thread the call came from.
        GlobalScope.launch(Dispatchers.Main, block = GalleryCameraViewUpdateVideoAdapterClosure(this, filePath, adapterPosition))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is replaced with AT_MOST and a very large size, so all rows are measured and
        // the grid can sit fully inside a scrolling parent. Shifting right by 2 keeps the size
        // within the bits a measure spec can hold.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        )
    }

    /**
     * Removes the item, then adds an "add" tile at the end if the new last item is not already
     * one. Example: removing one photo from six full tiles leaves five photos followed by the
     * tile.
     */
    fun resetImgAdapter(adapterPosition: Int) {
        mImgAdapter.data.removeAt(adapterPosition)

        val data = mImgAdapter.getItem(mImgAdapter.itemCount - 1)
        if (data?.second != TYPE_VALUE) {
            mImgAdapter.data.add(Pair(TYPE_VALUE, TYPE_VALUE))
        }

        mImgAdapter.setNewData(mImgAdapter.data)
    }
}
