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
            listOf("12:30 AM", "9:05 AM", "12:00 PM", "2:05 PM", "11:59 PM"),
            listOf("00:30", "09:05", "12:00", "14:05", "23:59").map { Instant.parse("2024-03-05T$it:00Z").formatHour() },
        )
    }

    @Test
    fun todayStoreHourGivesClosingTimeOnAnOpenDayAndClosedOtherwise() = with(model) {
        val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).dayOfWeek.getDay()
        val otherDay = today % 7 + 1
        assertEquals("Open until 07:00 PM", listOf(StoreHour(101, today, true, 9, 30, AM, 7, 0, PM)).todayStoreHour())
        assertEquals("Open until 11:30 AM", listOf(StoreHour(101, today, true, 8, 0, AM, 11, 30, AM)).todayStoreHour())
        assertEquals("Closed", listOf(StoreHour(101, today), StoreHour(101, otherDay, true, 9, 30, AM, 7, 0, PM)).todayStoreHour())
        assertEquals("Closed", emptyList<StoreHour>().todayStoreHour())
    }
}
