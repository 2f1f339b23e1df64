package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.runtime.Composable
import com.ralrovio.checkin.checkIn.CheckInComponent
import com.ralrovio.checkin.checkIn.checkInComposable

/**
 * Top-level value, so callers reuse one lambda instance across recompositions.
 */
internal val `checkInLambdaAt103`:
		@Composable
		 (CheckInComponent) -> Unit =
		@Composable { component ->
			checkInComposable(component.model)
		}

/**
 * Same body as checkInLambdaAt103.
 */
internal val `checkInLambdaAt140`:
		@Composable
		 (CheckInComponent) -> Unit =
		@Composable { component ->
			checkInComposable(component.model)
		}
