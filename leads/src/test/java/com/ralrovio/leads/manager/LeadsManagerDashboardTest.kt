/*
 * Tests the manager dashboard, where an organization's leads can be narrowed by store: once in the
 * running app and three times through LeadsManagerListScreenModel. The model tests compare its
 * state with direct repository queries and poll until they match. Two of them hold the model's own
 * mutexes from an extra coroutine to check that choices made during a load still take effect.
 */
package com.ralrovio.leads.manager

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.leads.LeadsApp
import com.ralrovio.leads.LeadsProgram
import com.ralrovio.leads.Role
import com.ralrovio.leads.manager.dashboard.LeadsManagerListScreenModel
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
import kotlinx.datetime.Instant

@OptIn(ExperimentalTestApi::class)
class LeadsManagerDashboardTest {

    @Test
    fun choosingAStoreNarrowsTheListToThatStoresLeads() =
        runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
            val program = LeadsProgram(Role.MANAGER)
            val store = program.service.seed.retailStores.last()
            // Leads are split by boostStore into the chosen store's and the rest; rows are
            // recognized by customer name.
            val (chosen, others) = program.service.seed.leads.partition { it.boostStore?.id == store.id }
            // Sums the matching nodes over each distinct text, so a name shared by several leads
            // is counted once per node, not once per lead.
            fun count(texts: List<String>) = texts.distinct().sumOf { onAllNodes(hasText(it)).fetchSemanticsNodes().size }
            val chosenCustomers = chosen.map { it.customer!!.name!! }
            val otherCustomers = others.map { it.customer!!.name!! }
            setContent { LeadsApp(program) }

            // Seeing other stores' customers first shows that the unfiltered list has loaded.
            waitUntil(timeoutMillis = 10_000) { count(otherCustomers) > 0 }
            onNode(hasText(MR.strings.leads_filter_stores.localized())).performClick()
            // The rows show store names too: wait for the store list's own entry.
            val storeEntry = hasText(store.name) and hasAnyAncestor(isPopup())
            waitUntil(timeoutMillis = 10_000) { onAllNodes(storeEntry).fetchSemanticsNodes().isNotEmpty() }
            onNode(storeEntry).performClick()

            // Done once no other customer is on screen and at least one of the chosen store's is.
            waitUntil(timeoutMillis = 10_000) { count(otherCustomers) == 0 && count(chosenCustomers) > 0 }
        }

    @Test
    fun eachPageFollowsTheLeadsAlreadyLoaded() {
        val service = InMemoryLeadService()
        val model = LeadsManagerListScreenModel(
            service.seed.retailStores.first(), LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
        )
        fun waitForLeads(size: Int) = runBlocking { withTimeout(5_000) { while (model.state.value.leads.size < size) delay(10) } }

        // The first page holds 20 leads.
        waitForLeads(20)
        // A scroll to the end while the first page still holds the lock is dropped, so scroll again.
        runBlocking {
            withTimeout(5_000) {
                // Each pass asks for the next page and sleeps 50 ms, until every seeded lead is
                // loaded.
                while (model.state.value.leads.size < service.seed.leads.size) { model.onFetchMoreItems(); delay(50) }
            }
        }

        // Across pages the list must stay newest first by createdOn, with no duplicates or gaps.
        assertEquals(service.seed.leads.sortedByDescending { it.createdOn }.map { it.id }, model.state.value.leads.map { it.id })
    }

    @Test
    fun theSameSearchAgainAndAStoreChosenDuringALoadKeepTheListsRight() {
        val service = InMemoryLeadService()
        val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
        val store = service.seed.retailStores.last()
        val model = LeadsManagerListScreenModel(store, repository)
        val dates = model.state.value.dateSelectedState
        fun waitForLeads(stores: List<Int>) = runBlocking {
            // Expected ids are the first 20 with no query, all statuses and the given store ids,
            // where an empty list is the unfiltered start; the end date comes before the start
            // date.
            val ids = repository.getLeadsManager(
                store.organizationId, "", stores, LeadStatuses.entries, dates.endDate, dates.startDate, 20, 0
            ).map { it.id }
            withTimeout(5_000) { while (model.state.value.leads.map { it.id } != ids) delay(10) }
        }

        waitForLeads(emptyList())
        model.onSearch("")
        waitForLeads(emptyList())
        // Loads of the whole lists still run under their locks when a store is chosen or searched.
        runBlocking {
            val leads = launch(start = CoroutineStart.UNDISPATCHED) { model.leadsMutex.withLock { model.getLeads() } }
            model.setSelectedLeadStores(listOf(store))
            // A second locked load, of the store list, runs under boostStoresMutex while the
            // search for the store by name is made.
            val stores = launch(start = CoroutineStart.UNDISPATCHED) {
                model.boostStoresMutex.withLock { model.getLeadStores() }
            }
            model.onSearchLeadStores(store.name)
            leads.join()
            stores.join()
        }
        waitForLeads(listOf(store.id))
        // Searching by the store's name must leave exactly that store in the store list.
        runBlocking { withTimeout(5_000) { while (model.state.value.leadStores != listOf(store)) delay(10) } }
    }

    @Test
    fun theSummaryCountsFollowTheDatesAndStoresThePopupShows() {
        val service = InMemoryLeadService()
        val repository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
        val store = service.seed.retailStores.first()
        val model = LeadsManagerListScreenModel(store, repository)
        val now = Clock.System.now()
        // These bounds are compared only by the summary they yield, so they need only cover the
        // same leads as the model's own all-time range.
        val allTime = DateFilter(SearchFilters.ALL_TIME, Instant.parse("2020-01-01T00:00:00Z"), now.plus(1.days))
        val lastWeek = DateFilter(SearchFilters.LAST_7_DAYS, now.minus(7.days), now)
        fun waitForSummary(dates: DateFilter, stores: List<Store>?) = runBlocking {
            val summary = repository.getLeadsSummaryManager(store.organizationId, dates.endDate, dates.startDate, stores)
            withTimeout(5_000) { while (model.state.value.leadsSummary != summary) delay(10) }
        }

        // A null store list asks for the counts of all stores.
        waitForSummary(allTime, null)
        model.onSummaryDateFilter(lastWeek)
        waitForSummary(lastWeek, null)
        model.setSelectedLeadStoresSummary(listOf(store))
        waitForSummary(lastWeek, listOf(store))
        // Closing the popup sets it back to all time, which the next opening shows.
        model.setDefaultSummaryDateFilter()
        // The reset changes only the dates; the store chosen for the summary stays.
        waitForSummary(allTime, listOf(store))
    }
}
