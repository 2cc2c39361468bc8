/*
 * Returns the part's onRender method as a function taking a ShaderProgram.
 */
package ixrerex.core

import com.ixrerex.core.scanpart.JVisionScanPart

inline fun onRenderFunctionRef(part: JVisionScanPart): (ShaderProgram) -> Unit =
	part::onRender
