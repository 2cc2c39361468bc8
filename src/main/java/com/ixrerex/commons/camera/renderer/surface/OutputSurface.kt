/*
 * Builds an OutputSurfaceHolder from an EGL surface and its size; OutputSurface itself holds no
 * state.
 */
package com.ixrerex.commons.camera.renderer.surface

import android.opengl.EGLSurface
import ixrerex.core.EglOutputSurface
import ixrerex.core.OutputSurfaceHolder

class OutputSurface {

    companion object {
        fun of(eglSurface: EGLSurface, width: Int, height: Int): OutputSurfaceHolder {
            // Width and height are passed on unchanged, with no check here.
            return EglOutputSurface(eglSurface, width, height)
        }
    }
}
