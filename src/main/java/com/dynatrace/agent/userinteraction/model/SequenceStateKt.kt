/*
 * Casts a SequenceState to Tracking or Pending, returning null for any other state.
 */
@file:JvmName("SequenceStateKt")

package com.dynatrace.agent.userinteraction.model

internal fun SequenceState.asTracking(): SequenceState.Tracking? = this as? SequenceState.Tracking

internal fun SequenceState.asPending(): SequenceState.Pending? = this as? SequenceState.Pending
