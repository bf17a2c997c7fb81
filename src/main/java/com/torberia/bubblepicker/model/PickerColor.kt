/*
 * Wraps a packed ARGB int, exposing each channel as a float for GL. Equality, hashing and toString
 * all use the raw int.
 */
package com.torberia.bubblepicker.model

import android.graphics.Color

class PickerColor(private var color: Int) {

    /**
     * Channels 0..255 map to 0 through 255/256 ≈ 0.996, so full intensity stays just below 1.0.
     */
    fun getAlpha(): Float = Color.alpha(color) / 256f
    fun getBlue(): Float = Color.blue(color) / 256f
    fun getGreen(): Float = Color.green(color) / 256f
    fun getRed(): Float = Color.red(color) / 256f

    override fun hashCode(): Int {
        return this.color;
    }

    override fun equals(otherValue: Any?): Boolean {
        if (this === otherValue) return true
        if (otherValue !is PickerColor) return false
        if (this.color != otherValue.color) return false

        return true;
    }

    override fun toString(): String {
        return "Color(color=" + this.color + ")";
    }
}
