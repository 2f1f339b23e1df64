/*
 * Tests the repair store's leads screen. The first and third tests run the whole desktop app for
 * Role.REPAIR. They find nodes by their text or by the search field's set-text action, and they
 * poll with waitUntil because lists load asynchronously. The second test drives
 * LeadsRepairStoreModel alone: overlapping searches and a reset must list each lead once, and
 * opening a checked-in lead's detail must emit one event. Each test builds its own program or
 * service, so no state is shared between tests.
 */
package com.ralrovio.leads.repairStore

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.leads.LeadsApp
import com.ralrovio.leads.LeadsProgram
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.leads.Role
import com.ralrovio.leads.repairStore.dashboard.LeadsRepairStoreModel
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.stubs.InMemoryLeadService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

@OptIn(ExperimentalTestApi::class)
class RepairStoreCheckInTest {

    @Test
    fun checkingInACreatedLeadOpensItsCheckInAndBackReturnsToTheList() =
        runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
            val program = LeadsProgram(Role.REPAIR)
            // The lead must belong to the program's store and still be CREATED; first throws
            // NoSuchElementException if the seed has none.
            val lead = program.service.seed.leads
                .first { it.repairStore?.id == program.store.id && it.status == LeadStatuses.CREATED }
            val checkIn = hasText(MR.strings.check_in.localized().uppercase())
            // The check-in view's title is the localized check-in text, a middle dot and the
            // uppercase uuid, matched as one exact string.
            val checkInView = hasText(MR.strings.check_in.localized() + " · " + lead.uuid!!.uppercase())
            fun count(matcher: SemanticsMatcher) = onAllNodes(matcher).fetchSemanticsNodes().size
            setContent { LeadsApp(program) }

            // More than one check-in label means the list has loaded several leads; after the
            // search exactly one must remain.
            waitUntil(timeoutMillis = 10_000) { count(checkIn) > 1 }
            onNode(hasSetTextAction()).performTextInput(lead.uuid!!)
            onNode(hasText(MR.strings.lead_search_store_button.localized())).performClick()
            // One check-in label and one node showing the uuid prove that the search left only
            // this lead.
            waitUntil(timeoutMillis = 10_000) { count(checkIn) == 1 && count(hasText(lead.uuid!!.uppercase())) == 1 }
            onNode(checkIn).performClick()

            waitUntil(timeoutMillis = 10_000) { count(checkInView) == 1 }
            onNode(hasText(lead.customer!!.name!!)).assertExists()
            onNode(hasText(lead.deviceIssues!!)).assertExists()
            onNode(hasText(MR.strings.lead_resume_back.localized().uppercase())).performClick()

            // Back leaves the check-in view, and exactly one check-in label shows again, as it did
            // after the search.
            waitUntil(timeoutMillis = 10_000) { count(checkInView) == 0 && count(checkIn) == 1 }
        }

    @Test
    fun searchesAndResetsMadeTogetherListEachLeadOnceAndDetailsOpenForACheckedInLead() {
        val service = InMemoryLeadService()
        val store = service.seed.repairStores.first()
        val model = LeadsRepairStoreModel(LeadsRepository(CheckInServiceClient(service), LeadsClient(service)), store)
        val own = service.seed.leads.filter { it.repairStore?.id == store.id }
        val customer = own.first().customer!!.name!!
        // Polls every 10 ms, for at most 5 s, until the listed ids equal the expected ones in
        // order; withTimeout throws if they never do.
        fun waitFor(leads: List<Lead>) = runBlocking {
            withTimeout(5_000) { while (model.state.value.leads.map { it.id } != leads.map { it.id }) delay(10) }
            // Let any other load still running add its page.
            delay(300)
            // Checking again after the pause fails if a late page added leads twice or reordered
            // them.
            assertEquals(leads.map { it.id }, model.state.value.leads.map { it.id })
        }

        waitFor(own)
        // The service answers neither search before both are made.
        synchronized(service) { repeat(2) { model.onSearch(customer) } }
        // Two identical searches must still list each of this customer's leads once.
        waitFor(own.filter { it.customer?.name == customer })
        model.onResetFilters()
        waitFor(own)

        val detail = own.first { it.status == LeadStatuses.CHECKED_IN }
        val event = runBlocking {
            // UNDISPATCHED runs the collector up to its first suspension at once, so it is already
            // collecting when onCheckInDetail is called.
            val event = async(start = CoroutineStart.UNDISPATCHED) { model.eventsFlow.first() }
            model.onCheckInDetail(detail.id!!)
            withTimeout(5_000) { event.await() }
        }
        assertEquals(LeadsRepairStoreModel.Events.LeadCheckInDetail(detail), event)
    }

    @Test
    fun resetAndClearEmptyTheSearchField() = runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
        setContent { LeadsApp(LeadsProgram(Role.REPAIR)) }
        // Matches a text field whose text is exactly Tom.
        val typed = hasSetTextAction() and hasText("Tom")

        // Runs once with the localized reset button and once with the ✕ clear button.
        for (clear in listOf(MR.strings.leads_filter_reset.localized(), "✕")) {
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
            onNode(hasSetTextAction()).performTextInput("Tom")
            onNode(hasText(clear)).performClick()
            waitUntil(timeoutMillis = 10_000) { onAllNodes(typed).fetchSemanticsNodes().isEmpty() }
        }
    }
}
