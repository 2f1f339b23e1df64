// Stand-in for the core models (user, organization, stores and their hours, customer) of the lead
// service's client library (not available here).
package com.adcentral.client.model.core

data class User(val name: String)

data class Organization(val id: Int, val name: String)

data class Country(val name: String, val code: String, val phoneCode: String)

data class Store(
    val id: Int,
    val organizationId: Int,
    val name: String,
    val address: String,
    val address2: String?,
    val cityName: String,
    val stateName: String,
    val postalCode: String,
    val country: Country?,
    val phoneNumber: String?,
    val storeHours: List<StoreHour>,
    val storeHolidays: List<StoreHolidayHour>,
) {
    fun verifiedId(): Int = id
}

enum class HourMeridianTypes { AM, PM }

/** One weekday of a store's hours: [day] runs Sunday = 1 to Saturday = 7, hours in 12-hour form. */
data class StoreHour(
    val storeId: Int,
    val day: Int,
    val isOpen: Boolean = false,
    val opensAtHour: Int? = null,
    val opensAtMinutes: Int? = null,
    val opensAtMeridian: HourMeridianTypes? = null,
    val closesAtHour: Int? = null,
    val closesAtMinutes: Int? = null,
    val closesAtMeridian: HourMeridianTypes? = null,
)

enum class StoreHolidayHoursTypes { CLOSED, SPECIAL, USUAL }

/** A holiday recurring every year on [day] of [month]; SPECIAL holidays carry their own hours. */
data class StoreHolidayHour(
    val day: Int?,
    val month: Int,
    val hoursType: StoreHolidayHoursTypes?,
    val opensAtHour: Int? = null,
    val opensAtMinutes: Int? = null,
    val opensAtMeridian: HourMeridianTypes? = null,
    val closesAtHour: Int? = null,
    val closesAtMinutes: Int? = null,
    val closesAtMeridian: HourMeridianTypes? = null,
)

data class Customer(
    val id: Int,
    val storeId: Int,
    val fullName: String?,
    val phoneCode: String?,
    val phoneNumber: String?,
    val email: String?,
) {
    val name: String? get() = fullName
}
