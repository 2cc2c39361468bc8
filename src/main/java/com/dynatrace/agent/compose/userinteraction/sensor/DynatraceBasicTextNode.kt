/*
 * Compose modifier node holding text that its element's update can replace.
 */
package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.Modifier

public class DynatraceBasicTextNode(public var text: String) : Modifier.Node()
