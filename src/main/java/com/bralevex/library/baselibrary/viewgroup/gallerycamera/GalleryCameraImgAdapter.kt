/*
 * Shows a list of pairs as item views whose delete action removes that entry, re-appends a
 * placeholder pair equal to (typeValue, typeValue) when the last entry's second value no longer
 * matches typeValue, refreshes the list and reports the removed value and its former position
 * through the callback.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GalleryCameraImgAdapter(private val context:Context, private val editEnable:Boolean, private val delSpaceWidth:Int, data:MutableList<Pair<String,String>>):BaseQuickAdapter<Pair<String,String>, BaseViewHolder>(data) {

    private var callback: ((String,Int) -> Unit)? = null

    private var imageWidth = 0

    private var typeValue: String = "GALLERY_CAMERA"

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val  itemView = GalleryCameraImgItemView(context)

        // imageWidth is read only here, so setImageWidth must come before views are created.
        itemView.initView(imageWidth, delSpaceWidth)

        return createBaseViewHolder(itemView)
    }

    fun setCallback(callback: (String, Int) -> Unit){
        this.callback = callback
    }

    fun setImageWidth(imageWidth:Int){
        this.imageWidth = imageWidth
    }


    fun setTypeValue(typeValue: String){
        this.typeValue = typeValue
    }

    override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {

        helper.setIsRecyclable(false)
        (helper.itemView as GalleryCameraImgItemView).initData(
            typeValue,
            editEnable, item.second
        ){

            // Read at click time, so it reflects earlier removals.
            val position = helper.adapterPosition
            data.removeAt(position)

            // An emptied list gives null here, which differs from typeValue, so the placeholder is
            // still appended.
            if(getItem(itemCount-1)?.second != typeValue ){
                data.add(Pair(typeValue,typeValue))
            }

            setNewData(data)

            callback?.invoke(item.second,position)

        }

    }
}
