/*
 * Exposes lead operations as suspend functions over two remote clients: CheckInServiceClient for
 * device lookup, lead listing, store search and store hours, and LeadsClient for creating leads
 * and reading summaries. Every call except getLead runs inside withRepositoryContext from
 * BaseRepository. Several lookups catch that client's exception type and return null, so callers
 * see missing data instead of a failure. createLead chains both clients: it creates the lead,
 * sends notifications and then reads the lead back.
 */
package com.ralrovio.leads.repository

import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.AdCentralClientException
import com.adcentral.client.model.checkin.CreateLead
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.leads.LeadStatuses
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.checkin.client.ServiceException
import com.ralrovio.checkin.repository.BaseRepository
import com.ralrovio.logger.Logger
import kotlinx.datetime.Instant

class LeadsRepository(
    private val apiClient: CheckInServiceClient, val pgLeadClient: LeadsClient
) : BaseRepository() {

    companion object {
        private val logger = Logger(BaseRepository::class.simpleName!!)
    }

    /*User*/
    suspend fun verifyImei(imei: String) = withRepositoryContext {
        try {
            apiClient.gsm.findDeviceGsmData(imei)
        } catch (_: ServiceException) {
            null
        }
    }

    suspend fun getLeads(
        storeId: Int, search: String, statuses: List<LeadStatuses>,
        to: Instant, from: Instant, first: Int, offset: Int
    ) = withRepositoryContext {
        apiClient.leadService.getLeads(
            storeId, search, statuses, to, from,
            first, offset
        )
    }

    suspend fun getLeadsRepairStore(
        storeId: Int, search: String, statuses: List<LeadStatuses>,
        to: Instant, from: Instant, first: Int, offset: Int
    ) = withRepositoryContext {
        apiClient.leadService.getLeadsRepairStore(
            storeId, search, statuses, to, from,
            first, offset
        )
    }

    suspend fun createLead(lead: CreateLead) = withRepositoryContext {
        val res = pgLeadClient.createLead(lead)
        // A created lead without an id makes the whole result null, and no notifications are sent.
        res.id?.let {
            // Both notifications complete before the read-back, and the block returns the getLead
            // result.
            apiClient.leadService.notifyLeadCustomer(it)
            apiClient.leadService.notifyLeadStore(it, lead.storeId)
            apiClient.leadService.getLead(it)
        }
    }

    suspend fun findNearStores(zipCode: String, country: String) = withRepositoryContext {
        apiClient.leadService.findNearStore(zipCode, country)
    }

    suspend fun getStoreHours(storeIds: List<Int>) = withRepositoryContext {
        // Only the hours list is returned; the rest of the response is dropped.
        apiClient.organization.findAllStoresHours(storeIds).hours
    }

    suspend fun getBoostLeadsSummary(storeId: Int, until: Instant, from: Instant) =
        withRepositoryContext {
            try {
                pgLeadClient.getBoostLeadsSummary(storeId, until, from)
            } catch (_: AdCentralClientException) {
                null
            }
        }

    suspend fun getRepairLeadsSummary(storeId: Int, until: Instant, from: Instant) =
        withRepositoryContext {
            try {
                pgLeadClient.getRepairLeadsSummary(storeId, until, from)
            } catch (_: AdCentralClientException) {
                null
            }
        }

    /**
     * Unlike the other methods, this one is not wrapped in withRepositoryContext, so it runs in
     * the caller's context.
     */
    suspend fun getLead(leadId: Int) = apiClient.leadService.getLead(leadId)

    /*Manager*/
    suspend fun getLeadsManager(
        organizationId: Int, search: String, leadStores: List<Int>,
        statuses: List<LeadStatuses>, to: Instant, from: Instant, first: Int, offset: Int
    ) = withRepositoryContext {
        apiClient.leadService.getLeadsManager(
            organizationId, search, leadStores, statuses, to, from,
            first, offset
        )
    }

    suspend fun getLeadsSummaryManager(
        organizationId: Int, until: Instant, from: Instant, stores: List<Store>?,
    ) = withRepositoryContext {
        try {
            // A null or empty list uses the overload without stores, so an empty selection does
            // not filter the result to zero stores.
            if (stores.isNullOrEmpty())
                pgLeadClient.getLeadsSummaryManager(organizationId, until, from)
            else
                pgLeadClient.getLeadsSummaryManager(organizationId, until, from, stores)
        } catch (_: AdCentralClientException) {
            null
        }
    }

    suspend fun getLeadStores(
        organizationId: Int,
        search: String,
        first: Int,
        offset: Int,
    ) = withRepositoryContext {
        apiClient.leadService.getLeadStores(organizationId, search, first, offset)
    }
}
