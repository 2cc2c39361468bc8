/*
 * Decides whether an event JSON object defines a session. It does if the event marks a navigation,
 * a user interaction tied to a user action instance, or a user action of the API or app-start
 * type.
 */
package com.dynatrace.agent.session

import com.dynatrace.agent.events.enrichment.hasCharacteristic
import com.dynatrace.agent.events.enrichment.hasKeyIn
import com.dynatrace.agent.useraction.ActiveUserAction
import org.json.JSONObject

fun JSONObject.isSessionDefiningEvent(): Boolean {
    // The checks run in this order and stop at the first one that matches.
    return isNavigation() || isUserInteractionOfUserAction() || isManualCreationUserAction() || isAppStartUserAction()
}

private fun JSONObject.isNavigation(): Boolean {
    return hasCharacteristic("characteristics.has_navigation")
}

private fun JSONObject.isUserInteractionOfUserAction(): Boolean {
    // An interaction counts only when the event also carries a user action instance id.
    return hasCharacteristic("characteristics.has_user_interaction") && hasKeyIn("user_action.instance_id")
}

private fun JSONObject.isManualCreationUserAction(): Boolean {
    return isUserActionOfType(ActiveUserAction.Type.API)
}

private fun JSONObject.isAppStartUserAction(): Boolean {
    return isUserActionOfType(ActiveUserAction.Type.APP_START)
}

private fun JSONObject.isUserActionOfType(type: ActiveUserAction.Type): Boolean {
    return hasCharacteristic("characteristics.has_user_action") && optString("user_action.type") == type.type
}
