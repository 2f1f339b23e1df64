/*
 * After a one-second pause, clears the search and reloads leads, but only when the given query is
 * empty.
 */
package com.ralrovio.leads.manager.dashboard

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

private suspend fun LeadsManagerListScreenModel.resetFiltersAfterDelay(query: String) {
    // If the coroutine is cancelled during this delay, no reset happens.
    delay(1.seconds)

    if (query.isEmpty()) {
        onSearch("")
        getLeads()
    }
}
