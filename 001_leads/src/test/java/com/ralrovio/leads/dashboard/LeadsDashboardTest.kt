package com.ralrovio.leads.dashboard

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.leads.LeadStatuses
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.checkin.model.leads.getTranslation
import com.ralrovio.leads.LeadsApp
import com.ralrovio.leads.LeadsProgram
import com.ralrovio.leads.Role
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.stubs.InMemoryLeadService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

@OptIn(ExperimentalTestApi::class)
class LeadsDashboardTest {

    @Test
    fun theDashboardListsTheStoresLeadsAndASearchNarrowsThem() =
        runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
            val program = LeadsProgram(Role.STORE)
            val (own, others) = program.service.seed.leads.partition { it.boostStore?.id == program.store.id }
            val customer = own.first().customer!!.name!!
            fun count(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().size
            setContent { LeadsApp(program) }

            waitUntil(timeoutMillis = 10_000) { own.all { count(it.uuid!!.uppercase()) == 1 } }
            assertEquals(0, others.sumOf { count(it.uuid!!.uppercase()) })
            onNode(hasSetTextAction()).performTextInput(customer)

            waitUntil(timeoutMillis = 10_000) {
                own.all { count(it.uuid!!.uppercase()) == if (it.customer?.name == customer) 1 else 0 }
            }
        }

    @Test
    fun aStatusLabelNarrowsTheLeadsToThatStatus() {
        val service = InMemoryLeadService()
        val store = service.seed.retailStores.first()
        val model = LeadsListScreenModel(store, LeadsRepository(CheckInServiceClient(service), LeadsClient(service)))
        val expired = service.seed.leads.filter { it.boostStore?.id == store.id && it.status == LeadStatuses.EXPIRED }

        runBlocking { withTimeout(5_000) { while (model.state.value.loading) delay(10) } }
        model.onStatusFilter(listOf(getTranslation(LeadStatuses.EXPIRED)))

        runBlocking { withTimeout(5_000) { while (model.state.value.leads.size < expired.size) delay(10) } }
        assertEquals(expired.map { it.id }, model.state.value.leads.map { it.id })
    }
}
