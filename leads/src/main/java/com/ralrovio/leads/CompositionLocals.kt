/*
 * Static composition local for the leads repository; reading it unprovided throws an error.
 */
package com.ralrovio.leads

import androidx.compose.runtime.staticCompositionLocalOf
import com.ralrovio.leads.repository.LeadsRepository

val LocalLeadsRepository = staticCompositionLocalOf<LeadsRepository> { error("Not Provided") }
