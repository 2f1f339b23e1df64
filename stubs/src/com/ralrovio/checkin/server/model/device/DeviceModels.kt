// Stand-in for the device and search models of the check-in service (not available here).
package com.ralrovio.checkin.server.model.device

import kotlinx.datetime.Instant

enum class SearchFilters { TODAY, LAST_7_DAYS, LAST_30_DAYS, ALL_TIME }

data class DateFilter(val filter: SearchFilters, val startDate: Instant, val endDate: Instant)

/** What the GSM lookup knows of an IMEI: brand and model "NA" when the device is unknown. */
data class GsmData(val deviceId: String, val brandName: String, val modelName: String)
