/*
 * Supplies picker items by position, with `count` bounding the valid positions.
 */
package com.torberia.bubblepicker.adapter

import com.torberia.bubblepicker.model.PickerItem

interface ItemProvider {
    val count: Int
    fun getItem(position: Int): PickerItem
}
