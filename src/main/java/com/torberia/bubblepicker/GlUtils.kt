/*
 * Helpers for GLES20 drawing. They turn float arrays into native-order direct buffers, bind such
 * buffers as two-float vertex attributes, and write unit quads into a vertex array. They also
 * upload bitmaps as linear-filtered textures and map pixel positions and sizes into normalized
 * device space divided by a zoom ratio.
 */
package com.torberia.bubblepicker

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

internal fun FloatBuffer.setVertexAttribPointer(program: Int, name: String) = with(GlConstants) {
    // put leaves the buffer position at its end, so it is rewound for GL to read from the first
    // float.
    this@setVertexAttribPointer.position(0)
    val location = GLES20.glGetAttribLocation(program, name)
    // Stride is vertexSize * 2 = 8 bytes: each vertex is two packed floats.
    GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, vertexSize * 2, this@setVertexAttribPointer)
    GLES20.glEnableVertexAttribArray(location)
}

/**
 * Allocates 4 bytes per float in native byte order, as GL requires for direct buffers.
 */
internal fun FloatArray.toFloatBuffer(): FloatBuffer? = with(ByteBuffer.allocateDirect(size * GlConstants.vertexSize)) {
    order(ByteOrder.nativeOrder())
    asFloatBuffer()?.put(this@toFloatBuffer)
}

/**
 * Each quad takes 8 floats (4 corners × 2), so quad 3 starts at offset 24.
 */
internal fun FloatArray.putQuad(index: Int) = copyInto(index * 8, GlConstants.quadVertices)

internal fun Bitmap.loadTexture(texture: Int) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this, 0)
    // The bitmap is recycled right after upload and must not be used again by the caller.
    recycle()
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
}

// Copies all of [another] into this array, starting at [offset].
internal fun FloatArray.copyInto(offset: Int, another: FloatArray) {
    for (i in 0..another.size - 1) this[offset + i] = another[i]
}

internal fun Float.square(): Float = this * this

/**
 * With length 1080 and zoom 1, point 0 gives -1, 540 gives 0 and 1080 gives 1; zoom 2 halves each
 * result.
 */
internal fun normalizeCoord(point: Float, length: Int, zoomRatio: Float): Float = (point / length * 2 - 1) / zoomRatio

/**
 * Size 540 over length 1080 gives 1.0, half of the 2-unit clip span, before dividing by zoom.
 */
internal fun normalizeSize(size: Float, length: Int, zoomRatio: Float): Float = size / length * 2 / zoomRatio
