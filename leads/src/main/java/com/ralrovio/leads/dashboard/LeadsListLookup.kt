/*
 * Runs the model's lead load as a suspend function, serialized with other leadsMutex holders.
 */
package com.ralrovio.leads.dashboard

import kotlinx.coroutines.sync.withLock

internal class LeadsListLookup(
    private val model: LeadsListScreenModel,
) : suspend (String) -> Boolean {
    override suspend fun invoke(query: String): Boolean = model.leadsMutex.withLock {
        model.getLeads()
    }
}
