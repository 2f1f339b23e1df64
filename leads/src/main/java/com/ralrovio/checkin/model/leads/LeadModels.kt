/*
 * Data carried through lead creation and the store lists: the offered days and time slots, the
 * chosen appointment, the device issues, the customer, the device identity and nearby repair
 * stores. getTranslation turns a lead status into its localized label for display.
 */
package com.ralrovio.checkin.model.leads

import com.adcentral.client.model.core.HourMeridianTypes
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.StoreHour
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR

/** One day offered for an appointment; [dayOfWeek] is the localized day name. */
data class AppointmentCalendar(
    val day: Int,
    val month: Int,
    val dayOfWeek: String,
    val year: Int,
    val isStoreOpen: Boolean,
    val isStoreHoliday: Boolean,
)

/** One time slot of a day, e.g. "9:30 AM"; expired slots are already past. */
data class AppointmentCalendarTime(
    val isExpired: Boolean,
    val hour: String,
)

/** The chosen appointment, with the hour in 12-hour form. */
data class AppointmentDate(
    val day: Int,
    val month: Int,
    val year: Int,
    val hour: Int,
    val minute: Int,
    val meridianTypes: HourMeridianTypes,
)

/**
 * The ticked common issues, plus the free text typed for any issue not in the list.
 */
data class DeviceIssuesLead(
    val issues: List<String>,
    val otherIssue: String,
)

/**
 * The phone number is kept as a country code and a number in separate fields.
 */
data class LeadCustomer(
    val name: String,
    val mobilePhoneCode: String,
    val mobilePhoneNumber: String,
    val email: String,
    val notes: String,
)

/**
 * The device's type, brand and model, together with its IMEI.
 */
data class LeadDeviceImei(
    val deviceType: String,
    val deviceBrand: String,
    val deviceModel: String,
    val imei: String,
)

/** A repair store found near a zip code, [distance] in whole miles, with its address line and today's hours. */
data class StoreLocatorResult(
    val store: Store,
    val distance: Int,
    val address: String,
    val storeHour: StoreHour,
) {
    /** The distance in whole miles. */
    val milesAway: Int get() = distance
}

/** The label shown for a lead status. */
fun getTranslation(status: LeadStatuses): String = when (status) {
    // The when has no else branch, so every status needs its own branch, and a status added to the
    // enum stops compilation until it gets one.
    LeadStatuses.CREATED -> MR.strings.lead_created.localized()
    LeadStatuses.CHECKED_IN -> MR.strings.checked_in.localized()
    LeadStatuses.EXPIRED -> MR.strings.expired.localized()
}
