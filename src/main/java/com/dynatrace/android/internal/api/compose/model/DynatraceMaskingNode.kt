/*
 * Empty Modifier node that DTMaskingModifier creates, holding no state.
 */
package com.dynatrace.android.internal.api.compose.model

import androidx.compose.ui.Modifier

internal class DynatraceMaskingNode : Modifier.Node()
