/*
 * Loads one lead and its repair store's opening hours once, when the screen model is created, and
 * turns them into display-ready text in State. The init coroutine fetches the lead, then the hours
 * for that lead's store. It writes every field in one state update, using the private formatting
 * extensions for time, hours and device type. Navigation back is sent separately as a one-shot
 * event on eventsFlow, not held in state.
 */
package com.ralrovio.leads.bootsMobileStore.resume

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import com.adcentral.client.model.device.DeviceTypes
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.formatLongV2
import com.ralrovio.checkin.base.formatShortV2
import com.ralrovio.checkin.base.util.formatPhoneNumber
import com.adcentral.client.model.core.HourMeridianTypes
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.leads.bootsMobileStore.create.appointment.getDay
import com.ralrovio.leads.repository.LeadsRepository

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * leadId is used only once, for the getLead call in init; the model never reloads afterwards.
 */
class ResumeScreenModel(
    private val leadId: Int,
    private val leadsRepository: LeadsRepository,
) : StateScreenModel<ResumeScreenModel.State>(State()) {

    /**
     * This flow has no replay, so an event emitted while nothing is collecting is dropped rather
     * than delivered later.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    /**
     * Every field is display text, and the empty defaults are what the screen shows until the init
     * load finishes or stops early.
     */
    data class State(
        val customerName: String = "",
        val customerEmail: String = "",
        val leadUUID: String = "",
        val deviceType: String = "",
        val deviceBrand: String = "",
        val deviceModel: String = "",
        val leadDateCreated: String = "",
        val customerPhoneNumber: String = "",
        val deviceIssues: String = "",
        val appointmentDate: String = "",
        val appointmentTime: String = "",
        val storeName: String = "",
        val storeAddress: String = "",
        val storeSchedule: String = "",
        val storePhoneNumber: String = "",
        val customerNotes: String = "",
        val leadStatus: String = "",
    )

    sealed class Events {
        data object LeadDashboard : Events()
    }

    /**
     * Starting the load here means it begins as soon as the model is constructed, in
     * screenModelScope, so it is cancelled with the model.
     */
    init {
        screenModelScope.launch {
            // When the lead or its repair store is absent, the load stops here and the state keeps
            // its empty defaults.
            val lead = leadsRepository.getLead(leadId) ?: return@launch
            // The hours request carries only the repair store's id, so todayStoreHour searches a
            // list for that single store.
            val storeHours = leadsRepository.getStoreHours(
                listOf((lead.repairStore ?: return@launch).id)
            )

            // All fields are set in one atomic update, so the screen never sees a half-filled
            // lead.
            mutableState.update {
                it.copy(
                    customerName = lead.customer?.name ?: "",
                    customerEmail = lead.customer?.email ?: "",
                    leadUUID = lead.uuid ?: "",
                    deviceType = lead.deviceType?.toSentenceCase() ?: "",
                    deviceBrand = lead.brand?.name ?: "",
                    deviceModel = lead.model?.name ?: "",
                    leadDateCreated = lead.createdOn?.formatLongV2()?.replace("|", "-") ?: "",
                    customerPhoneNumber = lead.customer?.phoneNumber?.formatPhoneNumber() ?: "-",
                    deviceIssues = lead.deviceIssues ?: "",
                    appointmentDate = lead.appointmentDate?.formatShortV2() ?: "",
                    appointmentTime = lead.appointmentDate?.formatHour() ?: "",
                    storeName = lead.repairStore?.name ?: "",
                    // A missing address2 or country is left blank
                    storeAddress = "${lead.repairStore?.address2 ?: ""} ${lead.repairStore?.address}, " +
                        "${lead.repairStore?.cityName}, ${lead.repairStore?.stateName}, " +
                        "${lead.repairStore?.postalCode}, ${lead.repairStore?.country?.name.orEmpty()}",
                    storeSchedule = storeHours.todayStoreHour(),
                    storePhoneNumber = lead.repairStore?.phoneNumber?.formatPhoneNumber() ?: "-",
                    customerNotes = lead.notes ?: "",
                    leadStatus = lead.status?.name ?: "",
                )
            }
        }
    }

    /**
     * Navigation is left to whoever collects eventsFlow; this model only announces the request.
     */
    fun onBack() {
        screenModelScope.launch {
            eventsMutableFlow.emit(Events.LeadDashboard)
        }
    }

    // Turns the time part of the ISO string into a 12-hour "h:mm AM/PM" text
    internal fun Instant.formatHour(): String {
        // The ISO-8601 local date and time in the device time zone, like the appointment date
        // beside it. For example, "T14:05" gives "2:05 PM".
        val hour = toLocalDateTime(TimeZone.currentSystemDefault()).toString()
            .split("T")[1].split(":")[0]
        // The two-digit text parses directly, so "09" becomes 9.
        val hourInt = hour.toInt()

        // Afternoon hours 13 to 23 map to 1 to 11, and midnight 0 maps to 12; hours 1 to 11 fall
        // through to else unchanged.
        val hourFormatted = when (hourInt) {
            0 -> 12
            12 -> 12
            13 -> 1
            14 -> 2
            15 -> 3
            16 -> 4
            17 -> 5
            18 -> 6
            19 -> 7
            20 -> 8
            21 -> 9
            22 -> 10
            23 -> 11
            24 -> 12
            else -> hourInt
        }

        // The minutes keep their two-digit text from the ISO string, so 5 minutes stays "05".
        val minutes = toLocalDateTime(TimeZone.currentSystemDefault()).toString()
            .split("T")[1].split(":")[1]

        // Noon, 12, counts as PM and midnight, 0, as AM, giving "12:30 PM" and "12:30 AM".
        val meridian = if (hourInt > 11) {
            "PM"
        } else {
            "AM"
        }

        return "$hourFormatted:$minutes $meridian"
    }

    internal fun List<StoreHour>.todayStoreHour(): String {
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // If several entries share today's day, the first one wins. With no match the result is
        // null, which falls to the closed text.
        val todayStoreHour = firstOrNull { it.day == today.dayOfWeek.getDay() }
        // Comparing with true also sends a null isOpen to the closed branch.
        return if (todayStoreHour?.isOpen == true) {
            // Values are padded to two digits, for example 9 becomes "09". The hour is on the
            // 12-hour clock with its meridian, so 7 PM shows as "07:00 PM".
            val closesAtHour = if (todayStoreHour.closesAtHour.toString().length > 1) {
                todayStoreHour.closesAtHour.toString()
            } else {
                "0${todayStoreHour.closesAtHour}"
            }

            val closesAtMinutes = if (todayStoreHour.closesAtMinutes.toString().length > 1) {
                todayStoreHour.closesAtMinutes.toString()
            } else {
                "0${todayStoreHour.closesAtMinutes}"
            }
            // Any meridian other than PM, including null, is shown as AM.
            val meridian = if (todayStoreHour.closesAtMeridian == HourMeridianTypes.PM) {
                "PM"
            } else {
                "AM"
            }

            "${MR.strings.lead_store_open_hour.localized()} $closesAtHour:$closesAtMinutes $meridian"
        } else {
            MR.strings.lead_store_closed_hour.localized()
        }
    }

    /**
     * The when has no else branch, so a DeviceTypes value added later must be listed here for the
     * code to compile.
     */
    private fun DeviceTypes.toSentenceCase(): String = when (this) {
        DeviceTypes.SMARTPHONE -> "Smartphone"
        DeviceTypes.TABLET -> "Tablet"
        DeviceTypes.LAPTOP -> "Laptop"
        DeviceTypes.COMPUTER -> "Computer"
        DeviceTypes.GAME_CONSOLE -> "Game Console"
        DeviceTypes.SMARTWATCH -> "Smartwatch"
        DeviceTypes.OTHER -> "Other"
    }
}
