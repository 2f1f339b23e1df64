/*
 * Checks LeadsRepository's summary calls over a fresh in-memory service: unknown ids give null,
 * and a known retail store's boost total matches the seed.
 */
package com.ralrovio.leads.repository

import com.adcentral.apiclient.checkin.LeadsClient
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.stubs.InMemoryLeadService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock

// verifyImei's null for a malformed IMEI and createLead's notifications are checked through the
// create-lead wizard's own tests; the summaries' null on AdCentralClientException is checked here.
class LeadsRepositoryTest {
    private val service = InMemoryLeadService()
    private val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))

    @Test
    fun summariesGiveNullForUnknownStoreOrOrganization() = runBlocking {
        val now = Clock.System.now()
        // The arguments go as the id, then the end of the window, then its start 60 days earlier.
        val from = now - 60.days
        assertNull(repository.getBoostLeadsSummary(999, now, from))
        assertNull(repository.getRepairLeadsSummary(999, now, from))
        assertNull(repository.getLeadsSummaryManager(999, now, from, null))
        val store = service.seed.retailStores.first()
        // The expected total counts the seed's leads whose boost store equals this one, with no
        // date filter.
        assertEquals(service.seed.leads.count { it.boostStore == store }, repository.getBoostLeadsSummary(store.id, now, from)?.total)
    }
}
