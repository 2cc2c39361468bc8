/*
 * Extension functions that each append a new element with only the id or only the name set.
 * Applying both functions adds two separate elements to the chain.
 */
@file:JvmName("DTUserInteractionsModifierKt")

package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.Modifier

public fun Modifier.dynatraceUserInteractionsId(customId: String): Modifier {
    val userInteractionModifier = DTUserInteractionsModifier()
    userInteractionModifier.customId = customId
    return this.then(userInteractionModifier)
}

public fun Modifier.dynatraceUserInteractionsName(customName: String): Modifier {
    val userInteractionModifier = DTUserInteractionsModifier()
    userInteractionModifier.customName = customName
    return this.then(userInteractionModifier)
}
