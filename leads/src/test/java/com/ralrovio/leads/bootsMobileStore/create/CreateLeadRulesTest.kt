/*
 * Checks the lead-creation rules without any UI: which appointment days a store offers, one day's
 * half-hour slots, how a chosen time is stored and how an IMEI is validated. Tests drive screen
 * models or helpers backed by one in-memory service and poll their state, since the models work
 * asynchronously.
 */
package com.ralrovio.leads.bootsMobileStore.create

import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.core.HourMeridianTypes
import com.adcentral.client.model.core.HourMeridianTypes.AM
import com.adcentral.client.model.core.HourMeridianTypes.PM
import com.adcentral.client.model.core.StoreHolidayHour
import com.adcentral.client.model.core.StoreHolidayHoursTypes
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.checkin.model.leads.AppointmentDate
import com.ralrovio.checkin.model.leads.LeadCustomer
import com.ralrovio.checkin.model.leads.LeadDeviceImei
import com.ralrovio.leads.bootsMobileStore.create.appointment.AppointmentScreenModel
import com.ralrovio.leads.bootsMobileStore.create.appointment.getAppointmentDays
import com.ralrovio.leads.bootsMobileStore.create.appointment.getDay
import com.ralrovio.leads.bootsMobileStore.create.imei.ImeiScreenModel
import com.ralrovio.leads.bootsMobileStore.create.imei.ImeiScreenModel.ImeiStatusScreen.INVALID
import com.ralrovio.leads.bootsMobileStore.create.imei.ImeiScreenModel.ImeiStatusScreen.VALID
import com.ralrovio.leads.bootsMobileStore.create.imei.ImeiScreenModel.ImeiStatusScreen.VALIDATING
import com.ralrovio.leads.inTimeZone
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.stubs.InMemoryLeadService
import com.ralrovio.stubs.withLuhnDigit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class CreateLeadRulesTest {
    private val service = InMemoryLeadService()
    /**
     * Both clients wrap the same in-memory service, so leads the models create are visible through
     * service.getLead.
     */
    private val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))

    /**
     * Polls every 10 ms and gives up after 5 s, when withTimeout throws and fails the test;
     * runBlocking keeps the test thread waiting meanwhile.
     */
    private fun waitFor(condition: () -> Boolean) = runBlocking {
        withTimeout(5_000) { while (!condition()) delay(10) }
    }

    @Test
    fun appointmentDaysFollowClosedDaysAndHolidays() {
        // Saturday 1 March 2025 and the eight days after it; the store is closed on Sundays.
        val start = LocalDateTime(2025, 3, 1, 12, 0).toInstant(TimeZone.currentSystemDefault())
        // Day 1 is the only closed weekday, the Sunday of the comment above; every other day opens
        // at 9:00 AM and closes at 6:00 PM.
        val hours = (1..7).map { StoreHour(1, it, it != 1, 9, 0, AM, 6, 0, PM) }
        // Holidays are keyed by day and month: 3 March closes, 5 and 6 March stay open as holidays
        // (USUAL and a null type), 9 March opens on special hours, and the April entry with no day
        // matches nothing.
        val holidays = listOf(
            StoreHolidayHour(3, 3, StoreHolidayHoursTypes.CLOSED),
            StoreHolidayHour(5, 3, StoreHolidayHoursTypes.USUAL),
            StoreHolidayHour(6, 3, null),
            StoreHolidayHour(9, 3, StoreHolidayHoursTypes.SPECIAL, 10, 0, AM, 2, 0, PM),
            StoreHolidayHour(null, 4, StoreHolidayHoursTypes.CLOSED),
        )

        // A count of 8 yields nine days, the start day plus eight after it. 2 March is a plain
        // closed Sunday, while 9 March, also a Sunday, comes out open because its SPECIAL holiday
        // hours override the weekly closing.
        val days = getAppointmentDays(start, 8, hours, holidays)

        // (day, open, holiday)
        assertEquals(
            listOf(
                Triple(1, true, false), Triple(2, false, false), Triple(3, false, true),
                Triple(4, true, false), Triple(5, true, true), Triple(6, true, true),
                Triple(7, true, false), Triple(8, true, false), Triple(9, true, true),
            ),
            days.map { Triple(it.day, it.isStoreOpen, it.isStoreHoliday) }
        )
        // Weekday names come out in full English form, here for 1 March 2025.
        assertEquals("Saturday", days.first().dayOfWeek)
        assertEquals(listOf(3, 2025), days.last().let { listOf(it.month, it.year) })
    }

    @Test
    fun slotsRunEveryHalfHourFromOpeningToClosing() {
        // Only tomorrow's weekday is open, so it is the first day offered and no slot has expired.
        val tomorrow = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            .plus(DatePeriod(days = 1)).dayOfWeek.getDay()
        fun slots(
            opensAt: Int, opensMinutes: Int, closesAt: Int, closesMinutes: Int,
            opens: HourMeridianTypes = AM, closes: HourMeridianTypes = PM,
        ) =
            AppointmentScreenModel(
                storeHolidays = emptyList(),
                storeHours = (1..7).map {
                    // Every weekday gets the same hours but only tomorrow's is flagged open;
                    // slots() returns just the hour labels after asserting that none is expired.
                    StoreHour(1, it, it == tomorrow, opensAt, opensMinutes, opens, closesAt, closesMinutes, closes)
                }
            ).state.value.dayStoreHours.onEach { assertEquals(false, it.isExpired) }.map { it.hour }

        // Both ends are inclusive at 30-minute steps: 9:30 AM to 7:00 PM spans 9.5 hours, 19
        // steps, hence 20 labels.
        val late = slots(9, 30, 7, 0)
        assertEquals(listOf("09:30 AM", "10:00 AM"), late.take(2))
        assertEquals(listOf("06:30 PM", "07:00 PM"), late.takeLast(2))
        // Across noon the label turns from 11:30 AM to 12:00 PM, so the twelve o'clock hour is
        // written 12 with PM.
        assertEquals(true, late.containsAll(listOf("11:30 AM", "12:00 PM", "12:30 PM", "01:00 PM")))
        assertEquals(20, late.size)

        val early = slots(9, 0, 6, 30)
        assertEquals(listOf("09:00 AM", "09:30 AM"), early.take(2))
        assertEquals(listOf("06:00 PM", "06:30 PM"), early.takeLast(2))
        assertEquals(20, early.size)

        // Stores open and closed in one half of the day, closing on the hour.
        val morning = slots(7, 0, 10, 0, closes = AM)
        assertEquals(listOf("07:00 AM", "07:30 AM"), morning.take(2))
        assertEquals(listOf("09:30 AM", "10:00 AM"), morning.takeLast(2))
        // 7:00 to 10:00 AM is 3 hours, six steps, seven slots; the afternoon case below spans 4
        // hours and gives nine.
        assertEquals(7, morning.size)
        val afternoon = slots(1, 0, 5, 0, opens = PM)
        assertEquals(listOf("01:00 PM", "01:30 PM"), afternoon.take(2))
        assertEquals(listOf("04:30 PM", "05:00 PM"), afternoon.takeLast(2))
        assertEquals(9, afternoon.size)
    }

    @Test
    fun appointmentTimesAreStoredInTwentyFourHourFormInTheDeviceTimeZone() = inTimeZone("America/Chicago") {
        // America/Chicago makes the device zone differ from UTC, so a time stored without the zone
        // conversion would fail the comparison.
        val model = CreateLeadScreenModel(service.seed.retailStores.first(), repository)
        val builder = CreateLeadScreen.LeadBuilder(
            customer = LeadCustomer("Ana Torres", "1", "5125550188", "ana@mail.example", ""),
            deviceImei = LeadDeviceImei("Smartphone", "Apple", "iPhone 13", service.seed.imeis.first()),
            issues = listOf("Battery"),
            repairStore = service.seed.repairStores.first(),
        )
        // Each case pairs a 12-hour input with its 24-hour form: 12 PM is noon, 12:30, 12 AM is
        // midnight, 00:30, and 1 PM becomes 13:30.
        listOf(
            Triple(12, PM, "12:30"), Triple(1, PM, "13:30"), Triple(9, AM, "09:30"), Triple(12, AM, "00:30"),
        ).forEachIndexed { i, (hour, meridian, expected) ->
            model.leadBuilderFlow.value =
                builder.copy(appointment = AppointmentDate(14, 3, 2025, hour, 30, meridian))
            model.createLead()
            // The test expects new leads to take ids right after the seeded ones, one more per
            // pass, and the wait lets each save finish.
            val id = service.seed.leads.size + 1 + i
            waitFor { service.getLead(id) != null }
            assertEquals(
                LocalDateTime.parse("2025-03-14T$expected").toInstant(TimeZone.currentSystemDefault()),
                service.getLead(id)!!.appointmentDate
            )
        }
    }

    @Test
    fun imeiCheckCleansTheModelNameAndRejectsUnknownOrMalformedImeis() {
        // Each check builds a fresh model, so no status or device data carries over between cases,
        // and returns the state once validation leaves VALIDATING.
        fun check(imei: String): ImeiScreenModel.State {
            val model = ImeiScreenModel(repository)
            model.onChangeImei(imei)
            model.onValidateImei()
            waitFor { model.state.value.imeiStatus != VALIDATING }
            return model.state.value
        }
        // The expected model name drops the brand and the bracketed code from the name shown
        // below.
        val imeis = service.seed.imeis

        // "Apple iPhone 13 (A2633)"
        assertEquals(
            listOf(VALID, "Apple", "iPhone 13", imeis[0]),
            check(imeis[0]).let { listOf(it.imeiStatus, it.deviceBrand, it.deviceModel, it.deviceImei) }
        )
        // A well-formed IMEI of no known device, and a malformed one.
        assertEquals(INVALID, check(withLuhnDigit("12345678102340")).imeiStatus)
        // Eight digits is too short for an IMEI, so this one fails on form; the Luhn-completed one
        // above is well formed but matches no device, and both end INVALID.
        assertEquals(INVALID, check("35391110").imeiStatus)
    }
}
