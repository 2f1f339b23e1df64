/*
 * Loads leads while holding leadsMutex, releases it, then loads lead stores under boostStoresMutex
 * and returns that Boolean.
 */
package com.ralrovio.leads.manager.dashboard

import kotlinx.coroutines.sync.withLock

private suspend fun LeadsManagerListScreenModel.loadLeadsWithLocks(query: String): Boolean {
    leadsMutex.withLock {
        getLeads()
    }

    return boostStoresMutex.withLock {
        getLeadStores()
    }
}
