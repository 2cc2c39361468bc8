/*
 * Compose modifier node holding a function name fixed at creation.
 */
package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.Modifier

public class DynatraceFunctionNameNode(public val functionName: String) : Modifier.Node()
