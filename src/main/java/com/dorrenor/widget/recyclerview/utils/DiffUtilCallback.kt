/*
 * Supplies DiffUtil with two fixed lists and compares their items with equals for both identity
 * and contents.
 */
package com.dorrenor.widget.recyclerview.utils

import androidx.recyclerview.widget.DiffUtil

class DiffUtilCallback<T>(private val oldList: List<T>,
                          private val newList: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]

    /**
     * This is the same check as areItemsTheSame, so a matched pair is never reported as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldList[oldItemPosition] == newList[newItemPosition]

}
