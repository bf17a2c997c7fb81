/*
 * Describes one bubble: title, optional icon and its position, solid color or gradient, overlay
 * alpha, typeface, text color and size, background image and selection flag. As a data class its
 * equals and hashCode cover all of these, so changing a var field such as isSelected changes its
 * hash.
 */
package com.torberia.bubblepicker.model

import android.graphics.Typeface
import android.graphics.drawable.Drawable

data class PickerItem(
        var title: String? = null,
        val icon: Drawable? = null,
        val iconOnTop: Boolean = true,
        var color: Int? = null,
        val gradient: Gradient? = null,
        val overlayAlpha: Float = 0.5f,
        val typeface: Typeface = Typeface.DEFAULT,
        var textColor: Int? = null,
        val textSize: Float = 40f,
        var backgroundImage: Drawable? = null,
        var isSelected: Boolean = false
)
