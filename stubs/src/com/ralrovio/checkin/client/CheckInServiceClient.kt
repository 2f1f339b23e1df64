// Stand-in for the check-in service's client (not available here): its GSM, lead and organization
// services are all the in-memory service.
package com.ralrovio.checkin.client

import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.stubs.InMemoryLeadService

class CheckInServiceClient(service: InMemoryLeadService) {
    val gsm = service
    val leadService = service
    val organization = service
}

class ServiceException(message: String) : Exception(message)

/** A repair store found near a zip code, [distance] in whole miles. */
data class NearStore(val store: Store, val distance: Int)

data class StoresHours(val hours: List<StoreHour>)
