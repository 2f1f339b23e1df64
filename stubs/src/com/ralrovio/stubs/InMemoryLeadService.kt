// Stand-in for the lead and check-in services (not available here): one in-memory service, seeded
// from SeedData, that CheckInServiceClient and LeadsClient are built over. Notifications are only
// recorded in the outbox and logged; no mail or SMS is sent.
package com.ralrovio.stubs

import com.adcentral.client.AdCentralClientException
import com.adcentral.client.model.checkin.CreateLead
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.checkin.LeadsSummary
import com.adcentral.client.model.device.DeviceBrand
import com.adcentral.client.model.device.DeviceModel
import com.adcentral.client.model.device.DeviceTypes
import com.adcentral.client.model.leads.LeadStatuses
import com.ralrovio.checkin.client.NearStore
import com.ralrovio.checkin.client.ServiceException
import com.ralrovio.checkin.client.StoresHours
import com.ralrovio.checkin.server.model.device.GsmData
import com.ralrovio.logger.Logger
import java.util.Collections
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/** True when the digits of [number] pass the Luhn check (an IMEI's last digit is its check digit). */
private fun luhnValid(number: String): Boolean = number.reversed().mapIndexed { i, c ->
    val d = c.digitToInt() * (i % 2 + 1)
    if (d > 9) d - 9 else d
}.sum() % 10 == 0

/** [payload] followed by the check digit that makes it pass the Luhn check. */
fun withLuhnDigit(payload: String): String = payload + (0..9).first { luhnValid("$payload$it") }

class InMemoryLeadService(val seed: SeedData = SeedData()) {
    /** A recorded notification: to the lead's customer when [storeId] is null, else to that store. */
    data class Notification(val leadId: Int, val storeId: Int?)

    val outbox: MutableList<Notification> = Collections.synchronizedList(mutableListOf())
    private val leads = seed.leads.toMutableList()
    private val stores = seed.retailStores + seed.repairStores
    private val logger = Logger(InMemoryLeadService::class.simpleName!!)

    fun findDeviceGsmData(imei: String): GsmData {
        if (imei.length != 15 || !imei.all { it in '0'..'9' } || !luhnValid(imei))
            throw ServiceException("Malformed IMEI: $imei")
        val device = seed.devices[imei.take(8)]
        return GsmData(imei, device?.brand ?: "NA", device?.model ?: "NA")
    }

    fun getLeads(
        storeId: Int, search: String, statuses: List<LeadStatuses>, to: Instant, from: Instant, first: Int, offset: Int
    ) = find(search, statuses, to, from, first, offset) { it.boostStore?.id == storeId }

    fun getLeadsRepairStore(
        storeId: Int, search: String, statuses: List<LeadStatuses>, to: Instant, from: Instant, first: Int, offset: Int
    ) = find(search, statuses, to, from, first, offset) { it.repairStore?.id == storeId }

    fun getLeadsManager(
        organizationId: Int, search: String, leadStores: List<Int>, statuses: List<LeadStatuses>,
        to: Instant, from: Instant, first: Int, offset: Int
    ) = find(search, statuses, to, from, first, offset) { it.inOrganization(organizationId, leadStores) }

    fun getLeadStores(organizationId: Int, search: String, first: Int, offset: Int) = seed.retailStores
        .filter { it.organizationId == organizationId && it.name.contains(search, ignoreCase = true) }
        .drop(offset).take(first)

    @Synchronized
    fun getLead(id: Int): Lead? = leads.find { it.id == id }

    /** The country's repair stores with their distance from the zip code, nearest first. */
    fun findNearStore(zipCode: String, country: String): List<NearStore> {
        val origin = seed.zipCodes[zipCode] ?: return emptyList()
        return seed.repairStores
            .filter { it.country?.name == country || it.country?.code == country }
            .map { NearStore(it, miles(origin, seed.zipCodes.getValue(it.postalCode))) }
            .sortedBy { it.distance }
    }

    fun notifyLeadCustomer(id: Int) = notify(Notification(id, null))

    fun notifyLeadStore(id: Int, storeId: Int) = notify(Notification(id, storeId))

    fun findAllStoresHours(storeIds: List<Int>) =
        StoresHours(stores.filter { it.id in storeIds }.flatMap { it.storeHours })

    @Synchronized
    fun createLead(request: CreateLead): Lead {
        val lead = Lead(
            id = (leads.maxOfOrNull { it.id ?: 0 } ?: 0) + 1,
            uuid = request.id,
            customer = request.customer,
            deviceType = DeviceTypes.SMARTPHONE,
            brand = DeviceBrand(request.brand),
            model = DeviceModel(request.model),
            deviceIssues = request.programId,
            boostStore = stores.find { it.id == request.storeId },
            repairStore = stores.find { it.id == request.sourceId },
            appointmentDate = request.appointmentReservedRangeTime,
            notes = request.notes,
            status = LeadStatuses.CREATED,
            createdOn = Clock.System.now(),
        )
        leads += lead
        return lead
    }

    fun getBoostLeadsSummary(storeId: Int, until: Instant, from: Instant): LeadsSummary {
        if (seed.retailStores.none { it.id == storeId }) throw AdCentralClientException("Unknown store: $storeId")
        return summary(until, from) { it.boostStore?.id == storeId }
    }

    fun getRepairLeadsSummary(storeId: Int, until: Instant, from: Instant): LeadsSummary {
        if (seed.repairStores.none { it.id == storeId }) throw AdCentralClientException("Unknown store: $storeId")
        return summary(until, from) { it.repairStore?.id == storeId }
    }

    /** The organization's leads, narrowed to the retail stores [storeIds] when any are given. */
    fun getLeadsSummaryManager(organizationId: Int, until: Instant, from: Instant, storeIds: List<Int>): LeadsSummary {
        if (seed.organization.id != organizationId)
            throw AdCentralClientException("Unknown organization: $organizationId")
        return summary(until, from) { it.inOrganization(organizationId, storeIds) }
    }

    private fun Lead.inOrganization(organizationId: Int, storeIds: List<Int>) =
        boostStore?.organizationId == organizationId && (storeIds.isEmpty() || boostStore.id in storeIds)

    /** Leads created between [from] and [to] with one of [statuses], matching [search]; newest first, paged. */
    @Synchronized
    private fun find(
        search: String, statuses: List<LeadStatuses>, to: Instant, from: Instant, first: Int, offset: Int,
        where: (Lead) -> Boolean,
    ) = leads
        .filter { lead ->
            where(lead) && lead.status in statuses && lead.createdOn!! in from..to &&
                listOfNotNull(
                    lead.uuid, lead.customer?.name, lead.customer?.email, lead.customer?.phoneNumber,
                    lead.brand?.name, lead.model?.name
                ).any { it.contains(search, ignoreCase = true) }
        }
        .sortedByDescending { it.createdOn }
        .drop(offset).take(first)

    @Synchronized
    private fun summary(until: Instant, from: Instant, where: (Lead) -> Boolean): LeadsSummary {
        val created = leads.filter { where(it) && it.createdOn!! in from..until }
        return LeadsSummary(
            total = created.size,
            contacted = created.count { it.status == LeadStatuses.CHECKED_IN },
            noResponse = created.count { it.status == LeadStatuses.EXPIRED },
        )
    }

    private fun notify(notification: Notification) {
        outbox += notification
        logger.info("Outbox: $notification")
    }

    /** Great-circle distance in whole miles between two (latitude, longitude) points. */
    private fun miles(a: Pair<Double, Double>, b: Pair<Double, Double>): Int {
        val (lat1, lon1) = Math.toRadians(a.first) to Math.toRadians(a.second)
        val (lat2, lon2) = Math.toRadians(b.first) to Math.toRadians(b.second)
        val h = sin((lat2 - lat1) / 2).let { it * it } + cos(lat1) * cos(lat2) * sin((lon2 - lon1) / 2).let { it * it }
        return (2 * 3958.8 * asin(sqrt(h))).roundToInt()
    }
}
