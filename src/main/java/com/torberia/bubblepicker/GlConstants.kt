/*
 * Holds the unit-square quad corners and the 4-byte float size shared by the GL helpers.
 */
package com.torberia.bubblepicker

internal object GlConstants {
    val quadVertices = floatArrayOf(
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f)
    val vertexSize = 4
}
