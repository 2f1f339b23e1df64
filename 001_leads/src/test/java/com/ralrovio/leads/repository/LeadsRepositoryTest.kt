package com.ralrovio.leads.repository

import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.checkin.CreateLead
import com.adcentral.client.model.core.Customer
import com.adcentral.client.model.leads.LeadStatuses
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.stubs.InMemoryLeadService
import com.ralrovio.stubs.InMemoryLeadService.Notification
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock

class LeadsRepositoryTest {
    private val service = InMemoryLeadService()
    private val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
    private val now = Clock.System.now()
    private val from = now - 60.days

    @Test
    fun verifyImeiGivesNullForMalformedImei() = runBlocking {
        val valid = service.seed.imeis.first()
        val wrongCheckDigit = valid.dropLast(1) + (valid.last().digitToInt() + 1) % 10
        assertNull(repository.verifyImei(wrongCheckDigit))
        assertNull(repository.verifyImei(valid.drop(1)))
        assertEquals("Apple iPhone 13 (A2633)", repository.verifyImei(valid)?.modelName)
    }

    @Test
    fun summariesGiveNullForUnknownStoreOrOrganization() = runBlocking {
        assertNull(repository.getBoostLeadsSummary(999, now, from))
        assertNull(repository.getRepairLeadsSummary(999, now, from))
        assertNull(repository.getLeadsSummaryManager(999, now, from, null))
        val store = service.seed.retailStores.first()
        assertEquals(service.seed.leads.count { it.boostStore == store }, repository.getBoostLeadsSummary(store.id, now, from)?.total)
    }

    @Test
    fun createLeadCreatesNotifiesCustomerAndStoreAndReturnsStoredLead() = runBlocking {
        val store = service.seed.retailStores.first()
        val request = CreateLead(
            id = "9f0c2b7e-new", storeId = store.id, organizationId = store.organizationId,
            sourceId = service.seed.repairStores.first().id, storeGcid = "", brand = "Apple", model = "iPhone 13",
            programId = "Screen, Battery", imeI1 = service.seed.imeis.first(), appointmentReservedRangeTime = now + 1.days,
            customer = Customer(1, store.id, "Ana Ruiz", "1", "5125550199", "ana.ruiz@mail.example"), notes = "Call first",
        )
        val lead = repository.createLead(request)!!
        assertEquals(lead, service.getLead(lead.id!!))
        assertEquals(listOf("9f0c2b7e-new", "Screen, Battery", service.seed.repairStores.first().name, LeadStatuses.CREATED),
            listOf(lead.uuid, lead.deviceIssues, lead.repairStore?.name, lead.status))
        assertEquals(listOf(Notification(lead.id!!, null), Notification(lead.id!!, store.id)), service.outbox)
        assertEquals(lead, repository.getLeads(store.id, "", LeadStatuses.entries, now + 1.days, from, 20, 0).first())
    }
}
