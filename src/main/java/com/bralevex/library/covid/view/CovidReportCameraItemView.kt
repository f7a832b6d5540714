/*
 * Shows one labelled photo or video upload row of a report form, with a required marker, a title,
 * a description, an optional divider and an upload list. Attributes read at construction set the
 * starting values, and setStatus or setStatusDetail then decides visibility. When the row is
 * shown, initRecycler configures the list and wires its callback. Every upload success, failure,
 * error or delete posts a CovidReportEvent. A success also reaches the listener and OnReportImage,
 * while the other outcomes remove the local file. Results are read back through getResult or
 * singleResult.
 */
package com.bralevex.library.covid.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraManager
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraView
import com.bralevex.library.covid.R
import com.bralevex.library.covid.event.CovidReportEvent
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.camera.video.camera.util.FileUtil
import kotlinx.android.synthetic.main.covid_report_camera_item.view.*
import org.greenrobot.eventbus.EventBus

class CovidReportCameraItemView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    /**
     * Whether the item is required; it drives the marker and isVisible, and is replaced by the
     * must attribute, setMust and setStatus.
     */
    private var must = true
    private var name: String? = null
    private var desc: String? = null
    private var editEnable = true
    /**
     * Together with editEnable and imageNumLimit, this is read only from attributes and handed to
     * the upload list each time initRecycler runs.
     */
    private var typeValue:String?=null
    private var imageNumLimit = 1
    private var dividerColor: Int = Color.parseColor("#D7DDE7")
    private var dividerMarginLeftRight: Float = 0f
    private var dividerShow: Boolean = false



    init {
        inflate(mContext, R.layout.covid_report_camera_item, this)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.layoutParams = layoutParams
        // Without XML attributes every default stays: required, editable, one image and no
        // divider.
        attrs?.let {
            val ta = mContext.obtainStyledAttributes(it, R.styleable.CovidReportItemView)
            must = ta.getBoolean(R.styleable.CovidReportItemView_must, must)
            name = ta.getString(R.styleable.CovidReportItemView_name)
            desc = ta.getString(R.styleable.CovidReportItemView_desc)
            editEnable = ta.getBoolean(R.styleable.CovidReportItemView_editEnable,editEnable)
            typeValue= ta.getString(R.styleable.CovidReportItemView_typeValue)
            imageNumLimit = ta.getInt(R.styleable.CovidReportItemView_imageNumLimit,imageNumLimit)
            dividerColor = ta.getColor(R.styleable.CovidReportItemView_divider_color, dividerColor)
            dividerMarginLeftRight = ta.getDimension(R.styleable.CovidReportItemView_divider_margin_left_right, dividerMarginLeftRight)
            dividerShow = ta.getBoolean(R.styleable.CovidReportItemView_divider_show, dividerShow)
            // recycle returns the TypedArray for reuse, so every value is read before this call.
            ta.recycle()
        }
        initData(must, name, desc)
        if (dividerShow) {
            covidReportCameraItemDivider.visibility = VISIBLE
            covidReportCameraItemDivider.initData(dividerColor, dividerMarginLeftRight)
        } else {
            covidReportCameraItemDivider.visibility = GONE
        }
    }

    /**
     * Called only from setStatusDetail when the item becomes visible, so a hidden item never gets
     * its list initialised or its callback set. Each call re-initialises the list with the given
     * object key.
     */
    private fun initRecycler(objectKey:String= "report_pic") {
        covidReportCameraItemRecycler.init(objectKey,typeValue,editEnable,imageNumLimit)
        covidReportCameraItemRecycler.setCallback { type, fileOutPutPath, what ->
            if (type == GalleryCameraManager.RESULT_STARTED) {
                // A started upload only shows a toast; no event or listener fires.
                ToastUtil.showToast(mContext, "正在上传")
            } else if (type == GalleryCameraManager.RESULT_SUCCESS) {
                // Success notifies in order: the event bus, then the path listener with its what
                // code, then OnReportImage.
                EventBus.getDefault().post(CovidReportEvent())
                listener?.invoke(fileOutPutPath, what)
                mOnReportmage?.onReport()
            } else if (type == GalleryCameraManager.RESULT_FAILURE || type == GalleryCameraManager.RESULT_ERROR
                || type == GalleryCameraManager.RESULT_DEL) {
                // Failure, error and delete all post the same event as success, so a subscriber
                // hears of additions and removals alike, and then delete the file at
                // fileOutPutPath.
                EventBus.getDefault().post(CovidReportEvent())
                delPic(fileOutPutPath)
            }
        }
    }

    private var listener: ((outPutPath: String, what: Int) -> Unit)? = null

    /**
     * 这里删除视频和图片时直接删除本地文件
     */
    fun delPic(filePath: String){
        // Deletion errors are only logged, so a failed removal does not break the upload callback.
        try {
            FileUtil.deleteFile(filePath)

        }catch (e:Exception){
            LogUtil.e(e)
        }
    }

    fun getResult():List<String>{
       return covidReportCameraItemRecycler.getResult()
    }

    val singleResult: String?
        get() {
        // Gives the first result path, or null when the item is not VISIBLE (GONE or INVISIBLE) or
        // has no results.
        if(visibility==View.VISIBLE) {
            val result = getResult()
            return if (result.isNotEmpty())
                result[0]
            else
                null
        }
        return null
    }

    fun initData(
        must: Boolean,
        name: String?,
        desc: String?
    ) {
        setMust(must)
        covidReportCameraItemName.text = name
        covidReportCameraItemDesc.text = desc
    }

    val isVisible: Boolean
        get() {
        // True only when the item is both required and VISIBLE, so an optional or hidden item
        // gives false.
        return  (must&&visibility==View.VISIBLE)
    }

    fun resetImgAdapter(adapterPosition: Int) {
        covidReportCameraItemRecycler.resetImgAdapter(adapterPosition)
    }

    fun setImage(urls:String?){
        // Null or empty urls leave the list untouched; otherwise the string goes to position 0 of
        // the image list.
        if(urls.isNullOrEmpty()){
            return
        }
        covidReportCameraItemRecycler.updateImgAdapter(urls,0)
    }


    /**
     * 自定义view监听
     */
    fun setListener(listener: (outPutPath: String, what: Int) -> Unit) {
        this.listener = listener
    }

    /**
     * 自定义view方法
     */
    fun setMust(must: Boolean) {
        this.must = must
        if (must) {
            covidReportCameraItemMust.visibility = VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            covidReportCameraItemMust.visibility = INVISIBLE
        }
    }

    interface OnReportImage{
        fun onReport()
    }

    private var mOnReportmage: OnReportImage?=null

    fun setOnReportImgLisstenrt(onReportmage: OnReportImage){
        this.mOnReportmage=onReportmage;
    }

    fun setStatus(status: Int?, objectKey: String= "report_pic"){
        // Status 1 marks the item required, and any other value, including null, makes it
        // optional. For example, 0 gives an optional but visible item and 2 an optional, hidden
        // one.
        if (status != null && status == 1) {
            must = true
            covidReportCameraItemMust.visibility = View.VISIBLE
        } else {
            must = false
            covidReportCameraItemMust.visibility = View.INVISIBLE
        }
        setStatusDetail(status, objectKey)
    }

    fun setStatusDetail(status: Int?, objectKey: String= "report_pic") {
        // Only 0 and 1 show the item and initialise its list; null or any other value hides it
        // with GONE. Because && binds tighter than ||, this reads as status 1 or status 0.
        if (status != null && status == 1 || status != null && status == 0) {
            visibility = VISIBLE
            initRecycler(objectKey)
        } else
            visibility = GONE
    }

    /**
     * Boolean overload: hide true gives GONE, and false shows the item and initialises its list,
     * as status 0 or 1 does.
     */
    fun setStatusDetail(hide:Boolean, objectKey: String= "report_pic"){
        if(hide){
            visibility = GONE
        }else{
            visibility = VISIBLE
            initRecycler(objectKey)
        }
    }

    fun setTitle(name:String?,desc:String?){
        covidReportCameraItemName.text=name
        covidReportCameraItemDesc.text=desc
    }

    fun setVideo(urls:String?){
        // Works like setImage but fills the video list; null or empty urls do nothing.
        if(urls.isNullOrEmpty()){
            return
        }
        covidReportCameraItemRecycler.updateVideoAdapter(urls,0)
    }

    fun updateImgAdapter(filePath:String,adapterPosition: Int){
        // Puts filePath into the image list at adapterPosition, whereas setImage always uses 0.
        covidReportCameraItemRecycler.updateImgAdapter(filePath,adapterPosition)
    }

}
