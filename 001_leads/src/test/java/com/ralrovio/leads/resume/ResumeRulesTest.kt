package com.ralrovio.leads.resume

import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.core.HourMeridianTypes.AM
import com.adcentral.client.model.core.HourMeridianTypes.PM
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.leads.bootsMobileStore.create.appointment.getDay
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreenModel
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.stubs.InMemoryLeadService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class ResumeRulesTest {
    private val service = InMemoryLeadService()
    private val model = ResumeScreenModel(1, LeadsRepository(CheckInServiceClient(service), LeadsClient(service)))

    @Test
    fun formatHourGivesTwelveHourTimeOfTheUtcInstant() = with(model) {
        assertEquals(
            listOf("12:30 AM", "9:05 AM", "12:00 PM", "2:05 PM"),
            listOf("00:30", "09:05", "12:00", "14:05").map { Instant.parse("2024-03-05T$it:00Z").formatHour() },
        )
    }

    @Test
    fun todayStoreHourGivesClosingTimeOnAnOpenDayAndClosedOtherwise() = with(model) {
        fun today() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).dayOfWeek.getDay()
        var lines: List<String>
        do {
            // Read again if the day turns at midnight while the lines are worked out.
            val day = today()
            val otherDay = day % 7 + 1
            lines = listOf(
                listOf(StoreHour(101, day, true, 9, 30, AM, 7, 0, PM)),
                listOf(StoreHour(101, day, true, 8, 0, AM, 11, 30, AM)),
                listOf(StoreHour(101, day), StoreHour(101, otherDay, true, 9, 30, AM, 7, 0, PM)),
            ).map { it.todayStoreHour() }
        } while (day != today())
        assertEquals(listOf("Open until 07:00 PM", "Open until 11:30 AM", "Closed"), lines)
    }
}
