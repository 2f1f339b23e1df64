// Stand-in for the check-in module of the larger application: its composition locals for the
// repositories and presentations it uses, provided by the start.
package com.ralrovio.checkin.device

import androidx.compose.runtime.staticCompositionLocalOf
import com.ralrovio.checkin.presentation.device.DeviceDataPresentation
import com.ralrovio.checkin.repository.device.DeviceDataRepository

val LocalDeviceDataRepository = staticCompositionLocalOf<DeviceDataRepository> { error("Not Provided") }
val LocalDeviceDataPresentation = staticCompositionLocalOf<DeviceDataPresentation> { error("Not Provided") }
