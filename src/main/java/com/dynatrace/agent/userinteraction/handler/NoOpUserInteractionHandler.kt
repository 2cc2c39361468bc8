/*
 * A handler with no state or behavior of its own.
 */
package com.dynatrace.agent.userinteraction.handler

internal object NoOpUserInteractionHandler : UserInteractionHandler
