/*
 * Renders one cell of a media picker grid, made of a thumbnail, a delete badge, a camera
 * placeholder and a play icon, all inflated from a layout into this FrameLayout. The owner calls
 * initView to size the cell and then initData to bind an item string. An item equal to typeValue
 * acts as the camera slot, and other items are loaded as remote or local images, with any rotation
 * parsed from markers inside the string.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.R
import com.bralevex.library.log.LogUtil
import kotlinx.android.synthetic.main.gallery_camera_img_item_view.view.*

class GalleryCameraImgItemView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    init {
        // Inflates into this view itself, so the synthetic view references below resolve against
        // its children.
        inflate(mContext, R.layout.gallery_camera_img_item_view, this)
    }

    fun initView(imageWidth: Int, delSpaceWidth: Int) {
        // The outer size includes delSpaceWidth so the delete badge can sit beyond the square
        // image: an image width of 100 and a space of 20 give a 120 square cell holding a 100
        // square container.
        val measureWidth = imageWidth + delSpaceWidth
        layoutParams = LayoutParams(
            measureWidth, measureWidth
        )

        (galleryCameraImgItemContainer.layoutParams as LayoutParams).run {
            width = imageWidth
            height = imageWidth
        }

        // A new layout pass is requested because the container's params were changed in place
        // rather than reassigned.
        galleryCameraImgItemContainer.requestLayout()
    }


    fun getVideoImageRotate(item:String) : Float{

        // The text between the two markers is the rotation, so "a_rstart_90_rend_.mp4" yields "90"
        // and then 90f.
        if(item.contains("_rstart_") && item.contains("_rend_")){
            // 8 为 "_rstart_" 的长度
            val rotate = item.substring(item.indexOf("_rstart_") + 8, item.indexOf("_rend_"))
            // Text that does not parse as a float, such as an empty string, is logged and treated
            // as no rotation.
            return try{

                rotate.toFloat()
            }catch (e:Exception){
                LogUtil.e(e)
                0.0f
            }
        }

        return 0.0f
    }


    fun initData(
        typeValue:String,
        editEnable: Boolean,
        item: String,
        delClick: () -> Unit
    ) {
        if(editEnable){
            // In edit mode, the typeValue item is the camera slot and shows no delete badge.
            if(item == typeValue){
                galleryCameraImgItemCamera.visibility = View.VISIBLE

                galleryCameraImgItemDel.visibility = View.GONE



            }else{
                // Strings starting with "http" go through ImageLoader with rotation and a
                // placeholder; anything else is parsed as a local Uri and set directly, without
                // rotation.
                if(item.startsWith("http")){
                    ImageLoader.loadRoundedCorners(galleryCameraImgItemPic, item,getVideoImageRotate(item),
                        R.drawable.gallery_camera_image_placeholder)
                }else{
                    galleryCameraImgItemPic.setImageURI(Uri.parse(item))
                }

                galleryCameraImgItemCamera.visibility = View.GONE

                galleryCameraImgItemDel.visibility = View.VISIBLE

                galleryCameraImgItemDel.setOnClickListener {
                    delClick.invoke()
                }
            }

        }else{
            // Read-only mode hides both controls and loads through ImageLoader whatever the item's
            // scheme.
            galleryCameraImgItemCamera.visibility = View.GONE

            galleryCameraImgItemDel.visibility = View.GONE

            ImageLoader.loadRoundedCorners(galleryCameraImgItemPic, item, getVideoImageRotate(item),
                R.drawable.gallery_camera_image_placeholder)
        }


        // The play icon shows only for real items when typeValue is one of the four video modes,
        // so the camera slot never gets it.
        if(item != typeValue &&
            (typeValue == "PREVIEW_VIDEO"
                    || typeValue == "VIDEO_RECODE_BACK"
                    || typeValue == "VIDEO_RECODE_FRONT"
                    || typeValue == "GALLERY_VIDEO_RECODE")){

            galleryCameraImgItemPlayer.visibility = View.VISIBLE

        }else{

            galleryCameraImgItemPlayer.visibility = View.GONE

        }

    }
}
