// Stand-in for the lead service's client (not available here): it talks to the in-memory service.
package com.adcentral.apiclient.checkin

import com.adcentral.client.model.checkin.CreateLead
import com.adcentral.client.model.core.Store
import com.ralrovio.stubs.InMemoryLeadService
import kotlinx.datetime.Instant

class LeadsClient(private val service: InMemoryLeadService) {
    fun createLead(lead: CreateLead) = service.createLead(lead)

    fun getBoostLeadsSummary(storeId: Int, until: Instant, from: Instant) =
        service.getBoostLeadsSummary(storeId, until, from)

    fun getRepairLeadsSummary(storeId: Int, until: Instant, from: Instant) =
        service.getRepairLeadsSummary(storeId, until, from)

    fun getLeadsSummaryManager(organizationId: Int, until: Instant, from: Instant, stores: List<Store> = emptyList()) =
        service.getLeadsSummaryManager(organizationId, until, from, stores.map { it.id })
}
