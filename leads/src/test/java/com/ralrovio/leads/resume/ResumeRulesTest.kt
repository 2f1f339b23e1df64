/*
 * Tests ResumeScreenModel's helpers and its loading, each over a fresh in-memory service and a
 * model built for lead 1. formatHour and todayStoreHour are members reached through with(model).
 * The loading test records exceptions through the default uncaught-exception handler. It then
 * waits on the Swing event thread, where the loads run, before reading the states.
 */
package com.ralrovio.leads.resume

import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.checkin.CreateLead
import com.adcentral.client.model.core.Customer
import com.adcentral.client.model.core.HourMeridianTypes.AM
import com.adcentral.client.model.core.HourMeridianTypes.PM
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.leads.bootsMobileStore.create.appointment.getDay
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreenModel
import com.ralrovio.leads.inTimeZone
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.stubs.InMemoryLeadService
import java.util.Collections
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toInstant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class ResumeRulesTest {
    private val service = InMemoryLeadService()
    private val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
    private val model = ResumeScreenModel(1, repository)

    @Test
    fun formatHourGivesTwelveHourTimeInTheDeviceTimeZone() = inTimeZone("America/Chicago") {
        with(model) {
            assertEquals(
                listOf("12:30 AM", "9:05 AM", "12:00 PM", "2:05 PM"),
                listOf("00:30", "09:05", "12:00", "14:05").map {
                    // Each wall time becomes an instant in the current system zone, which
                    // formatHour reads back: 00:30 gives 12:30 AM and 14:05 gives 2:05 PM, with
                    // the hour unpadded.
                    LocalDateTime.parse("2024-03-05T$it").toInstant(TimeZone.currentSystemDefault()).formatHour()
                },
            )
        }
    }

    @Test
    fun aMissingLeadOrRepairStoreLeavesTheDefaultsWithoutAnError() {
        // sourceId, the repair store per CreateLead, is 999, an id the test treats as absent.
        val noStore = service.createLead(
            CreateLead(
                "no-store", 1, 1, 999, "", "Apple", "iPhone 13", "Battery", service.seed.imeis.first(),
                Clock.System.now(), Customer(1, 1, "Ana Torres", "1", "5125550188", "ana@mail.example"), null
            )
        )
        // Synchronized because the handler may be called from any thread.
        val errors = Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Records every exception that no other handler catches, on any thread; finally restores
        // the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> errors += error }
        try {
            val models = listOf(999, noStore.id!!).map { ResumeScreenModel(it, repository) }
            // Each load runs in one event of the UI thread.
            SwingUtilities.invokeAndWait {}
            // invokeAndWait returns only after every earlier event has run, so the loads are done
            // here.
            assertEquals(emptyList(), errors)
            assertEquals(listOf(ResumeScreenModel.State(), ResumeScreenModel.State()), models.map { it.state.value })
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun todayStoreHourGivesClosingTimeOnAnOpenDayAndClosedOtherwise() = with(model) {
        fun today() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).dayOfWeek.getDay()
        var lines: List<String>
        do {
            // Read again if the day turns at midnight while the lines are worked out.
            val day = today()
            // A day other than today: 3 gives 4, and 7 wraps to 1.
            val otherDay = day % 7 + 1
            lines = listOf(
                listOf(StoreHour(101, day, true, 9, 30, AM, 7, 0, PM)),
                listOf(StoreHour(101, day, true, 8, 0, AM, 11, 30, AM)),
                listOf(StoreHour(101, day), StoreHour(101, otherDay, true, 9, 30, AM, 7, 0, PM)),
            ).map { it.todayStoreHour() }
        } while (day != today())
        // Closing times come zero-padded, as in 07:00 PM. The third list gives Closed because
        // today's entry defaults to isOpen false, whatever other days say.
        assertEquals(listOf("Open until 07:00 PM", "Open until 11:30 AM", "Closed"), lines)
    }
}
