// Stand-in for the check-in module of the larger application: its composition locals for the
// repositories and presentations it uses, provided by the start.
package com.ralrovio.checkin.inventory

import androidx.compose.runtime.staticCompositionLocalOf
import com.ralrovio.checkin.repository.inventory.InventoryRepository

val LocalInventoryRepository = staticCompositionLocalOf<InventoryRepository> { error("Not Provided") }
