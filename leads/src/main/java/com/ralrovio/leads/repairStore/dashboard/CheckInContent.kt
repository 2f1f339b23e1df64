/*
 * Two composable lambdas of the same type and body, each drawing a CheckInComponent by passing
 * just its model to checkInComposable.
 */
package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.runtime.Composable
import com.ralrovio.checkin.checkIn.CheckInComponent
import com.ralrovio.checkin.checkIn.checkInComposable

internal val checkInContent: @Composable (CheckInComponent) -> Unit = { component ->
    checkInComposable(component.model)
}

/**
 * Same body as checkInContent.
 */
internal val checkInDetailContent: @Composable (CheckInComponent) -> Unit = { component ->
    checkInComposable(component.model)
}
