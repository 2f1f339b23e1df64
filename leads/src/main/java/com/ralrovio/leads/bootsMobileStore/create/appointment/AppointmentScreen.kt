/*
 * A Voyager screen builds an appointment screen model from the repair store's holidays and weekly
 * hours, then relays that model's events to the parent lead creation screen through two
 * composition locals. getAppointmentDays turns a start instant into consecutive calendar days and
 * marks each one as a holiday or not, and as open or closed, by combining holiday rules with the
 * weekly schedule. The DayOfWeek extensions supply the localized weekday labels and the 1 to 7
 * numbering used to match weekly hours.
 */
package com.ralrovio.leads.bootsMobileStore.create.appointment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.StoreHolidayHour
import com.adcentral.client.model.core.StoreHolidayHoursTypes
import com.adcentral.client.model.core.StoreHour
import com.adcentral.localization.MR
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.checkin.model.leads.AppointmentCalendar
import com.ralrovio.leads.bootsMobileStore.create.CreateLeadScreen
import java.time.DayOfWeek
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

internal class AppointmentScreen(
    private val repairStore: Store,
) : Screen {
    /**
     * A fresh unique key per instance keeps the navigator from treating two appointment screens as
     * the same entry.
     */
    override val key = uniqueScreenKey
    @Composable
    override fun Content() {
        // The model is created once per screen and kept across recompositions, so store data is
        // captured at first creation.
        val screenModel = rememberScreenModel{
            AppointmentScreenModel(
                storeHolidays = repairStore.storeHolidays,
                storeHours = repairStore.storeHours
            )
        }
        // Both values are read as nullable; when either is absent, the matching emit or state
        // update is skipped instead of failing.
        val parentScreenEvents = compositionLocalValue(CreateLeadScreen.EventFlow)
        val creationFlow = compositionLocalValue(CreateLeadScreen.CreationFlow)

        // Forwards this screen's events to the parent lead creation flow.
        LaunchedEffect(Unit) {
            // Collection runs for as long as this composition is active and is cancelled when the
            // screen leaves it.
            screenModel.eventsFlow.onEach { event ->
                when (event) {
                    AppointmentScreenModel.Events.DisabledContinueButton -> parentScreenEvents?.emit(CreateLeadScreen.Events.DisabledButton)
                    is AppointmentScreenModel.Events.SetAppointmentDate -> {
                        // The appointment is written into the shared creation state before
                        // ValidateCustomer is emitted, so validation sees the chosen date.
                        creationFlow?.update { it.copy(appointment = event.appointment) }
                        parentScreenEvents?.emit(CreateLeadScreen.Events.ValidateCustomer)
                    }
                }
            }.collect()
        }

        AppointmentComposable(screenModel = screenModel )
    }
}

/**
 * The range 0..days is inclusive, so the result has days + 1 entries; for example, days = 6 yields
 * seven consecutive dates starting on the local date of initialDate.
 */
fun getAppointmentDays(
    initialDate: Instant,
    days: Int,
    storeHours: List<StoreHour>,
    storeHolidays: List<StoreHolidayHour>
): List<AppointmentCalendar> {
    // The starting calendar day depends on the device's time zone, so the same instant can begin
    // on different dates.
    val timeZone = TimeZone.currentSystemDefault()
    val todayDate = initialDate.toLocalDateTime(timeZone)
    return buildList {
        for (addedDay in 0..days) {
            // LocalDate arithmetic rolls over months and years; for example, 31 January plus one
            // day gives 1 February.
            val currentDate = todayDate.date.plus(period = DatePeriod(days = addedDay))
            val todayStoreSchedule =
                storeHours.firstOrNull { day -> day.day == currentDate.dayOfWeek.getDay() }
            // Holidays match on day and month only, so they recur every year; entries without a
            // day never match, and the first match wins.
            val storeHoliday = storeHolidays.firstOrNull { holiday ->
                val dayOfMonth = currentDate.dayOfMonth
                val day = holiday.day
                return@firstOrNull when {
                    day != null -> dayOfMonth == day && currentDate.monthNumber == holiday.month
                    else -> false
                }
            }

            // A holiday without an hours type falls back to the regular weekly schedule
            val hoursType = storeHoliday?.hoursType
            val isStoreOpen = if (hoursType != null) {
                // CLOSED and SPECIAL override the weekly schedule, while USUAL defers to it.
                when (hoursType) {
                    StoreHolidayHoursTypes.CLOSED -> false

                    StoreHolidayHoursTypes.SPECIAL -> true

                    StoreHolidayHoursTypes.USUAL -> todayStoreSchedule?.isOpen ?: false
                }
            } else {
                todayStoreSchedule?.isOpen ?: false
            }
            // isStoreHoliday is true for any matched holiday, even one whose USUAL hours leave the
            // store open.
            val appointmentDay = AppointmentCalendar(
                day = currentDate.dayOfMonth,
                month = currentDate.monthNumber,
                dayOfWeek = currentDate.dayOfWeek.getWeekDay(),
                year = currentDate.year,
                isStoreOpen = isStoreOpen,
                isStoreHoliday = storeHoliday != null,
            )

            add(appointmentDay)
        }
    }
}

fun DayOfWeek.getWeekDay(): String {
    return when (this) {
        DayOfWeek.MONDAY -> MR.strings.lead_appointment_monday.localized()
        DayOfWeek.TUESDAY -> MR.strings.lead_appointment_tuesday.localized()
        DayOfWeek.WEDNESDAY -> MR.strings.lead_appointment_wednesday.localized()
        DayOfWeek.THURSDAY -> MR.strings.lead_appointment_thursday.localized()
        DayOfWeek.FRIDAY -> MR.strings.lead_appointment_friday.localized()
        DayOfWeek.SATURDAY -> MR.strings.lead_appointment_saturday.localized()
        DayOfWeek.SUNDAY -> MR.strings.lead_appointment_sunday.localized()
    }
}

// Store schedule day numbering: Sunday = 1 through Saturday = 7
fun DayOfWeek.getDay(): Int {
    // Used to match StoreHour.day; for example, a Wednesday date looks up the entry whose day is
    // 4.
    return when (this) {
        DayOfWeek.MONDAY -> 2
        DayOfWeek.TUESDAY -> 3
        DayOfWeek.WEDNESDAY -> 4
        DayOfWeek.THURSDAY -> 5
        DayOfWeek.FRIDAY -> 6
        DayOfWeek.SATURDAY -> 7
        DayOfWeek.SUNDAY -> 1
    }
}
