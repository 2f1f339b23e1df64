// Stand-in for the check-in module of the larger application: its composition locals for the
// repositories and presentations it uses, provided by the start.
package com.ralrovio.checkin.android.uiComposables.uiViews

import androidx.compose.runtime.staticCompositionLocalOf
import com.ralrovio.checkin.presentation.android.AndroidDeviceDataPresentation
import com.ralrovio.checkin.repository.android.AndroidDataRepository

val LocalAndroidDataRepository = staticCompositionLocalOf<AndroidDataRepository> { error("Not Provided") }
val LocalAndroidDeviceDataPresentation =
    staticCompositionLocalOf<AndroidDeviceDataPresentation> { error("Not Provided") }
