/*
 * Backs an appointment picker for a store. It lists candidate days, tracks the chosen day and
 * half-hour time slot, and turns a chosen time into an appointment event. On construction it gets
 * the day list from getAppointmentDays, selects the first open day and fills that day's slots.
 * After that, onSelectDay and onSelectTime update State through mutableState and call
 * handleNavigation, which reads the latest State and emits either SetAppointmentDate or
 * DisabledContinueButton on eventsFlow. Slot lists come from buildStoreHours, using the hours that
 * getDayStoreHour resolves from weekly or holiday data, and both read the system clock and time
 * zone.
 */
package com.ralrovio.leads.bootsMobileStore.create.appointment

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.adcentral.client.model.core.HourMeridianTypes
import com.adcentral.client.model.core.StoreHolidayHour
import com.adcentral.client.model.core.StoreHolidayHoursTypes
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.checkin.model.leads.AppointmentCalendar
import com.ralrovio.checkin.model.leads.AppointmentCalendarTime
import com.ralrovio.checkin.model.leads.AppointmentDate
import java.time.DayOfWeek
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Both lists are read on every day lookup. storeHours needs an entry for each weekday a shown day
 * falls on, and must be non-empty when a SPECIAL holiday is resolved, or getDayStoreHour throws.
 */
class AppointmentScreenModel(
    val storeHolidays: List<StoreHolidayHour>,
    val storeHours: List<StoreHour>,
) : StateScreenModel<AppointmentScreenModel.State>(State()) {
    /**
     * No replay or buffer is configured, so an event emitted while nothing collects eventsFlow is
     * dropped, and emit suspends until the current collectors take it.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    /**
     * Read-only view for the screen, so only this model can emit.
     */
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    /**
     * timeSelected holds a slot label in the form buildStoreHours produces, such as "02:30 PM", or
     * an empty string when no time is picked; dayStoreHours are the slots for daySelected.
     */
    data class State(
        val timeSelected: String = "",
        val appointmentDays: List<AppointmentCalendar> = listOf(),
        val daySelected: AppointmentCalendar? = null,
        val dayStoreHours: List<AppointmentCalendarTime> = emptyList(),
    )

    /**
     * One-off signals for the screen: either a complete date and time, or that no time is chosen
     * yet.
     */
    sealed class Events {
        data class SetAppointmentDate(val appointment: AppointmentDate) : Events()
        data object DisabledContinueButton : Events()
    }

    init {
        // Passed to getAppointmentDays as the day count, starting from the current instant.
        val daysFromToday = 13
        val appointmentDays: List<AppointmentCalendar> = getAppointmentDays(
            initialDate = Clock.System.now(),
            days = daysFromToday,
            storeHours = storeHours,
            storeHolidays = storeHolidays
        )
        val tz = TimeZone.currentSystemDefault()
        val todayDate = Clock.System.now().toLocalDateTime(tz)
        // first throws NoSuchElementException when no listed day has isStoreOpen, so construction
        // fails if every listed day is closed.
        val firstAppointmentDay = appointmentDays.first { it.isStoreOpen }
        val firstAppointmentDayHour = getDayStoreHour(firstAppointmentDay)
        // Here "today" is decided by matching the store-hour weekday to today's weekday through
        // getDay, whereas onSelectDay compares the day of month.
        mutableState.update {
            it.copy(
                appointmentDays = appointmentDays,
                daySelected = firstAppointmentDay,
                dayStoreHours = buildStoreHours(
                    storeHour = firstAppointmentDayHour,
                    isCurrentDay = firstAppointmentDayHour.day == todayDate.dayOfWeek.getDay()
                )
            )
        }
    }

    /**
     * Clears any chosen time, since slots differ per day, and rebuilds the slots for the new day.
     * The handleNavigation call that follows therefore always emits DisabledContinueButton,
     * because timeSelected is now empty.
     */
    fun onSelectDay(day: AppointmentCalendar) {
        val dayStoreHour = getDayStoreHour(day)
        val tz = TimeZone.currentSystemDefault()
        val todayDate = Clock.System.now().toLocalDateTime(tz)
        // isCurrentDay is true whenever the day-of-month numbers match; month and year are not
        // compared.
        mutableState.update {
            it.copy(
                timeSelected = "",
                daySelected = day,
                dayStoreHours = buildStoreHours(
                    storeHour = dayStoreHour,
                    isCurrentDay = todayDate.dayOfMonth == day.day
                )
            )
        }
        handleNavigation()
    }

    /**
     * Stores the tapped slot label and lets handleNavigation try to build an appointment from it.
     */
    fun onSelectTime(time: String) {
        mutableState.update { it.copy(timeSelected = time) }
        handleNavigation()
    }

    /**
     * Runs in screenModelScope so that emit can suspend. It reads state.value inside the
     * coroutine, so it sees whatever State is current when the coroutine runs.
     */
    private fun handleNavigation() {
        screenModelScope.launch {
            if (state.value.timeSelected.isNotEmpty()) {
                // Takes the last two characters as the meridian, so "02:30 PM" gives "PM".
                // HourMeridianTypes.valueOf below needs this to match a constant name exactly.
                val meridianTypeSelected = state.value.timeSelected.substring(
                    startIndex = state.value.timeSelected.length - 2
                )
                // For the example this leaves "02:30 ", and trim drops the space, giving hours 2
                // and minutes 30. A label without a colon, or with non-numeric parts, throws here.
                val time = state.value.timeSelected.dropLast(2)
                val hours = time.split(":")[0].trim().toInt()
                val minutes = time.split(":")[1].trim().toInt()
                // init sets daySelected and onSelectDay only ever replaces it with a non-null day,
                // so the !! holds after construction.
                val daySelected = state.value.daySelected
                // The hour stays on the 12-hour clock; AM or PM is carried separately in
                // meridianTypes.
                val appointment = AppointmentDate(
                    day = daySelected!!.day,
                    month = daySelected.month,
                    year = daySelected.year,
                    hour = hours,
                    minute = minutes,
                    meridianTypes = HourMeridianTypes.valueOf(meridianTypeSelected)
                )
                eventsMutableFlow.emit(Events.SetAppointmentDate(appointment))
            } else eventsMutableFlow.emit(Events.DisabledContinueButton)
        }
    }

    // Builds half-hour slots within the store's opening hours; on the current day, slots already past are marked expired.
    private fun buildStoreHours(
        storeHour: StoreHour,
        isCurrentDay: Boolean,
    ): List<AppointmentCalendarTime> {
        val storeHoursFormat = mutableListOf<AppointmentCalendarTime>()
        val tz = TimeZone.currentSystemDefault()
        val todayDate = Clock.System.now().toLocalDateTime(tz)
        // A closed day yields an empty list.
        if (storeHour.isOpen) {
            // h walks 24-hour values 1 to 23; hour 0 is never produced.
            for (h in 1 until 24) {
                // hour is the zero-padded 12-hour label: h 9 gives "09", 10 gives "10", 12 stays
                // "12" and 13 gives "01".
                val hour: String = when {
                    h < 10 -> {
                        if (h.toString().length > 1) h.toString() else "0$h"
                    }
                    h >= 11 -> {
                        val hour = getTwelveHourFormat(hour = h)
                        if (hour.toString().length > 1) hour.toString() else "0$hour"
                    }
                    else -> {
                        if (h.toString().length > 1) h.toString() else "0$h"
                    }
                }
                // hour12 is h on the 12-hour clock; the AM branches compare it against
                // opensAtHour.
                val hour12 = getTwelveHourFormat(hour = h)
                // The cases split by meridian: both AM, both PM, or mixed. In the mixed branch the
                // morning part needs an AM opening and the afternoon part a PM closing, so a PM
                // opening with an AM closing yields no slots.
                if (storeHour.opensAtMeridian == HourMeridianTypes.AM && storeHour.closesAtMeridian == HourMeridianTypes.AM) {
                    // Example: a store open 9:15 AM to 11:00 AM gives "09:30 AM", "10:00 AM",
                    // "10:30 AM" and "11:00 AM".
                    if (h <= 11 && h >= getTwelveHourFormat(hour = storeHour.opensAtHour!!) && h <= storeHour.closesAtHour!!) {
                        // Expiry is checked per hour. On the current day, both slots of an hour
                        // expire once the clock reaches that hour; at the opening hour, the
                        // current minute must also pass opensAtMinutes.
                        val isExpired = if (isCurrentDay) {
                            if (storeHour.opensAtHour!! == hour12 && todayDate.hour == h) {
                                todayDate.minute > storeHour.opensAtMinutes!!
                            } else todayDate.hour >= h
                        } else false
                        // Hours other than the opening hour get both half-hour slots; the opening
                        // hour is handled in the else.
                        if (storeHour.opensAtHour == null || storeHour.opensAtHour != hour12) {
                            storeHoursFormat.add(AppointmentCalendarTime(
                                isExpired = isExpired,
                                hour =  "$hour:00 ${HourMeridianTypes.AM}"
                            ))
                            // The closing hour gets a :30 slot only when the store closes after
                            // the hour, as in the morning-to-evening branch below.
                            if (h != storeHour.closesAtHour || storeHour.closesAtMinutes!! > 0) {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour =  "$hour:30 ${HourMeridianTypes.AM}"
                                ))
                            }
                        } else {
                            // An opening after the hour, such as 9:15, skips the :00 slot and
                            // offers only :30. An opening on the hour offers both slots.
                            if (storeHour.opensAtMinutes!! > 0) {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour =  "$hour:30 ${HourMeridianTypes.AM}"
                                ))
                            } else {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour =  "$hour:00 ${HourMeridianTypes.AM}"
                                ))
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour =  "$hour:30 ${HourMeridianTypes.AM}"
                                ))
                            }
                        }
                    }
                } else if (storeHour.opensAtMeridian == HourMeridianTypes.PM && storeHour.closesAtMeridian == HourMeridianTypes.PM) {
                    // Opening and closing times are converted with getTwentyFourHourFormat, so 12
                    // PM stays 12 and 5 PM becomes 17. Example: 1:00 PM to 5:30 PM covers h 13 to
                    // 17, giving "01:00 PM" through "05:30 PM"; the closing hour keeps its :30
                    // slot because closesAtMinutes is 30.
                    if (h >= 12 && h >= getTwentyFourHourFormat(hour = storeHour.opensAtHour!!) && h <= getTwentyFourHourFormat(
                            hour = storeHour.closesAtHour!!
                        )
                    ) {
                        val isExpired = if (isCurrentDay) {
                            if (getTwentyFourHourFormat(hour = storeHour.opensAtHour!!) == h && todayDate.hour == h) {
                                todayDate.minute > storeHour.opensAtMinutes!!
                            } else todayDate.hour >= h
                        } else false
                        if (getTwentyFourHourFormat(hour = storeHour.opensAtHour!!) == h) {
                            if (storeHour.opensAtMinutes!! > 0) {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:30 ${HourMeridianTypes.PM}"
                                ))
                            } else {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:00 ${HourMeridianTypes.PM}"
                                ))
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:30 ${HourMeridianTypes.PM}"
                                ))
                            }
                        } else {
                            storeHoursFormat.add(AppointmentCalendarTime(
                                isExpired = isExpired,
                                hour = "$hour:00 ${HourMeridianTypes.PM}"
                            ))
                            // As above, the closing hour gets a :30 slot only when the store
                            // closes after the hour.
                            if (h != getTwentyFourHourFormat(hour = storeHour.closesAtHour!!) || storeHour.closesAtMinutes!! > 0) {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:30 ${HourMeridianTypes.PM}"
                                ))
                            }
                        }
                    }
                } else {
                    // Morning part of a day that spans noon. Every hour from opening through 11
                    // gets slots, with no closing check, since the store closes in the afternoon.
                    if (storeHour.opensAtMeridian == HourMeridianTypes.AM && h <= 11 && h >= getTwelveHourFormat(
                            hour = storeHour.opensAtHour!!
                        )
                    ) {
                        val isExpired = if (isCurrentDay) {
                            // h is at most 11 here, so hour12 equals h, and this check matches the
                            // one in the AM-only branch.
                            if (storeHour.opensAtHour!! == hour12 && todayDate.hour == hour12) {
                                todayDate.minute > storeHour.opensAtMinutes!!
                            } else todayDate.hour >= h
                        } else false
                        if (storeHour.opensAtHour == null || storeHour.opensAtHour != hour12) {
                            storeHoursFormat.add(
                                AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour =  "$hour:00 ${HourMeridianTypes.AM}"
                                )
                            )
                            storeHoursFormat.add(AppointmentCalendarTime(
                                isExpired = isExpired,
                                hour = "$hour:30 ${HourMeridianTypes.AM}"
                            ))
                        } else {
                            if (storeHour.opensAtMinutes!! > 0) {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:30 ${HourMeridianTypes.AM}"
                                ))
                            } else {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:00 ${HourMeridianTypes.AM}"
                                ))
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:30 ${HourMeridianTypes.AM}"
                                ))
                            }
                        }
                    }
                    // Afternoon part: h runs from 12 through the 24-hour closing hour. Example:
                    // 9:00 AM to 6:00 PM gives "09:00 AM" to "11:30 AM", then "12:00 PM" to "05:30
                    // PM", and "06:00 PM".
                    if (storeHour.closesAtMeridian == HourMeridianTypes.PM && h >= 12 && h <= getTwentyFourHourFormat(
                            hour = storeHour.closesAtHour!!
                        )
                    ) {
                        // At the closing hour, expiry compares the current minute with
                        // closesAtMinutes rather than opensAtMinutes. Every other hour expires
                        // once the current hour reaches h.
                        val isExpired = if (isCurrentDay) {
                            if (getTwentyFourHourFormat(hour = storeHour.closesAtHour!!) == h && todayDate.hour == h) {
                                todayDate.minute > storeHour.closesAtMinutes!!
                            } else h <= todayDate.hour
                        } else false
                        // The closing hour always gets :00, and gets :30 only when closesAtMinutes
                        // is above zero.
                        if (getTwentyFourHourFormat(hour = storeHour.closesAtHour!!) == h) {
                            if (storeHour.closesAtMinutes!! > 0) {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:00 PM"
                                ))
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:30 PM"
                                ))
                            } else {
                                storeHoursFormat.add(AppointmentCalendarTime(
                                    isExpired = isExpired,
                                    hour = "$hour:00 PM"
                                ))
                            }
                        } else {
                            storeHoursFormat.add(AppointmentCalendarTime(
                                isExpired = isExpired,
                                hour = "$hour:00 PM"
                            ))
                            storeHoursFormat.add(AppointmentCalendarTime(
                                isExpired = isExpired,
                                hour = "$hour:30 PM"
                            ))
                        }
                    }
                }
            }
        }
        // Returns a read-only copy. Slots are in time order, because h ascends and each :00 slot
        // is added before its :30 slot.
        return storeHoursFormat.toList()
    }

    /**
     * Resolves a listed day's effective hours. It uses the weekly hours for that weekday, replaced
     * by holiday hours only when the day has isStoreHoliday set and a matching holiday has SPECIAL
     * hours.
     */
    private fun getDayStoreHour(appointmentDay: AppointmentCalendar): StoreHour {
        // dayOfWeek must be a full English day name in any case, such as "Monday", or
        // DayOfWeek.valueOf throws.
        val usualHours = storeHours.firstOrNull { it.day == DayOfWeek.valueOf(appointmentDay.dayOfWeek.uppercase()).getDay() }
        return if (appointmentDay.isStoreHoliday) {
            // Holidays match on day and month only, so an entry applies in any year. The first
            // match wins, and entries with a null day are skipped.
            val currentStoreHoliday = storeHolidays.firstOrNull { holiday ->
                holiday.day != null && appointmentDay.day == holiday.day && appointmentDay.month == holiday.month
            }
            when (currentStoreHoliday?.hoursType) {
                // SPECIAL builds a StoreHour from the holiday's times, always marked open, taking
                // storeId from the first weekly entry.
                StoreHolidayHoursTypes.SPECIAL ->
                    StoreHour(
                        storeId = storeHours.first().storeId,
                        day = DayOfWeek.valueOf(appointmentDay.dayOfWeek.uppercase()).getDay(),
                        isOpen = true,
                        opensAtHour = currentStoreHoliday.opensAtHour,
                        opensAtMinutes = currentStoreHoliday.opensAtMinutes,
                        opensAtMeridian = currentStoreHoliday.opensAtMeridian,
                        closesAtHour = currentStoreHoliday.closesAtHour,
                        closesAtMinutes = currentStoreHoliday.closesAtMinutes,
                        closesAtMeridian = currentStoreHoliday.closesAtMeridian
                    )
                // USUAL, any other type, or no matching holiday (a null subject reaches else) all
                // fall back to the weekly hours, which must exist or the !! throws.
                StoreHolidayHoursTypes.USUAL -> usualHours!!
                else -> usualHours!!
            }
        } else {
            usualHours!!
        }
    }

    /**
     * Maps 24-hour values to the 12-hour clock: 15 gives 3, 12 stays 12, 24 gives 0, and values up
     * to 11 pass through unchanged.
     */
    private fun getTwelveHourFormat(hour: Int): Int {
        return when (hour) {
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
            24 -> 0
            12 -> 12
            else -> hour
        }
    }

    /**
     * Treats its input as a PM hour: 5 gives 17 and 12 stays 12. Anything outside 1 to 12 passes
     * through unchanged.
     */
    private fun getTwentyFourHourFormat(hour: Int): Int {
        return when (hour) {
            1 -> 13
            2 -> 14
            3 -> 15
            4 -> 16
            5 -> 17
            6 -> 18
            7 -> 19
            8 -> 20
            9 -> 21
            10 -> 22
            11 -> 23
            12 -> 12
            else -> hour
        }
    }
}
