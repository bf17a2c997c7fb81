/*
 * Exposes start color, end color and orientation, but every getter and hashCode throws
 * NullPointerException. Hashing a PickerItem whose gradient is non-null therefore throws too.
 */
package com.torberia.bubblepicker.model

class Gradient {
    val startColor: Int
        get() {
            throw NullPointerException();
        }
    val endColor: Int
        get() {
            throw NullPointerException();
        }
    val orientation: Int
        get() {
            throw NullPointerException();
        }

    override fun hashCode(): Int {
        throw NullPointerException();
    }

    companion object {
    }
}
