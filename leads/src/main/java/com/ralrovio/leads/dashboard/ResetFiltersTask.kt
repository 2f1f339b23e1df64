/*
 * After a one-second pause, may clear the model's search and reload leads while holding
 * leadsMutex.
 */
package com.ralrovio.leads.dashboard

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal class ResetFiltersTask(
    private val query: String,
    private val model: LeadsListScreenModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The later check reads the query fixed at construction, not the search after this pause.
        delay(1.seconds)
        // Only clear the search and reload when no query is set.
        if (query.isEmpty()) {
            model.onSearch("")
            model.leadsMutex.withLock { model.getLeads() }
        }
    }
}
