/*
 * Returns the part's onEnable method as a function taking a ShaderProgram.
 */
package ixrerex.core

import com.ixrerex.core.scanpart.JVisionScanPart

inline fun onEnableFunctionRef(part: JVisionScanPart): (ShaderProgram) -> Unit =
	part::onEnable
