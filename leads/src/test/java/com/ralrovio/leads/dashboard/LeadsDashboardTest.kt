/*
 * Tests the store dashboard's leads list, once through the running app and twice through
 * LeadsListScreenModel directly. Expected lists come from the same in-memory seed or from
 * repository queries, and each test polls until the model or the UI matches, failing after the
 * timeout.
 */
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
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.stubs.InMemoryLeadService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock

@OptIn(ExperimentalTestApi::class)
class LeadsDashboardTest {

    @Test
    fun theDashboardListsTheStoresLeadsAndASearchNarrowsThem() =
        runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
            val program = LeadsProgram(Role.STORE)
            // Leads are split by whether their boostStore is the program's store; only the first
            // group should ever show.
            val (own, others) = program.service.seed.leads.partition { it.boostStore?.id == program.store.id }
            val customer = own.first().customer!!.name!!
            fun count(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().size
            setContent { LeadsApp(program) }

            // Each of the store's own leads shows its uuid uppercased exactly once, and no other
            // store's uuid appears at all.
            waitUntil(timeoutMillis = 10_000) { own.all { count(it.uuid!!.uppercase()) == 1 } }
            assertEquals(0, others.sumOf { count(it.uuid!!.uppercase()) })
            // No button is pressed: typing the first lead's customer name into the only text field
            // narrows the list.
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
        // The filter takes translated status labels, not LeadStatuses values.
        model.onStatusFilter(listOf(getTranslation(LeadStatuses.EXPIRED)))

        runBlocking { withTimeout(5_000) { while (model.state.value.leads.size < expired.size) delay(10) } }
        // Order matters: the filtered ids must equal the seed's expired leads in seed order.
        assertEquals(expired.map { it.id }, model.state.value.leads.map { it.id })
    }

    @Test
    fun theSameSearchAgainAndADateChosenDuringALoadKeepTheListRight() {
        val service = InMemoryLeadService()
        val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
        val store = service.seed.retailStores.first()
        val model = LeadsListScreenModel(store, repository)
        val allTime = model.state.value.dateSelectedState
        val lastWeek = DateFilter(SearchFilters.LAST_7_DAYS, Clock.System.now() - 7.days, Clock.System.now())
        fun waitFor(dates: DateFilter) = runBlocking {
            // Expected ids are the first page of 20 at offset 0 with no query and all statuses;
            // the end date is passed before the start date.
            val ids = repository.getLeads(store.id, "", LeadStatuses.entries, dates.endDate, dates.startDate, 20, 0)
                .map { it.id }
            withTimeout(5_000) { while (model.state.value.leads.map { it.id } != ids) delay(10) }
        }

        waitFor(allTime)
        // Repeating the same empty search must leave the list on the same first page.
        model.onSearch("")
        waitFor(allTime)
        // A load of the whole list still runs under the lock when the date is chosen.
        runBlocking {
            // UNDISPATCHED runs the coroutine at once on this thread up to its first suspension,
            // so leadsMutex is held by the time onDateFilter is called.
            val running = launch(start = CoroutineStart.UNDISPATCHED) { model.leadsMutex.withLock { model.getLeads() } }
            model.onDateFilter(lastWeek)
            running.join()
        }
        // Once the locked load ends, the list must show last week's leads, not the whole list that
        // load fetched.
        waitFor(lastWeek)
    }
}
