// Stand-in for the lead models of the lead service's client library (not available here).
package com.adcentral.client.model.checkin

import com.adcentral.client.model.core.Customer
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.device.DeviceBrand
import com.adcentral.client.model.device.DeviceModel
import com.adcentral.client.model.device.DeviceTypes
import com.adcentral.client.model.leads.LeadStatuses
import kotlinx.datetime.Instant

/** A lead: sent by a retail store ([boostStore]) to a repair store ([repairStore]). */
data class Lead(
    val id: Int?,
    val uuid: String?,
    val customer: Customer?,
    val deviceType: DeviceTypes?,
    val brand: DeviceBrand?,
    val model: DeviceModel?,
    val deviceIssues: String?,
    val boostStore: Store?,
    val repairStore: Store?,
    val appointmentDate: Instant?,
    val notes: String?,
    val status: LeadStatuses?,
    val createdOn: Instant?,
)

/** A new lead as the create-lead wizard sends it: [sourceId] is the repair store, [programId] the issues text. */
data class CreateLead(
    val id: String,
    val storeId: Int,
    val organizationId: Int,
    val sourceId: Int,
    val storeGcid: String,
    val brand: String,
    val model: String,
    val programId: String,
    val imeI1: String,
    val appointmentReservedRangeTime: Instant,
    val customer: Customer,
    val notes: String?,
)

/** [contacted] counts CHECKED_IN leads, [noResponse] EXPIRED ones. */
data class LeadsSummary(val total: Int, val contacted: Int, val noResponse: Int)
