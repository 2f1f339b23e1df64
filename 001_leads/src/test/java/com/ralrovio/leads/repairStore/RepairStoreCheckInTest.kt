package com.ralrovio.leads.repairStore

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.leads.LeadsApp
import com.ralrovio.leads.LeadsProgram
import com.ralrovio.leads.Role
import kotlin.test.Test
import kotlin.time.Duration.Companion.minutes

@OptIn(ExperimentalTestApi::class)
class RepairStoreCheckInTest {

    @Test
    fun checkingInACreatedLeadOpensItsCheckInAndBackReturnsToTheList() =
        runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
            val program = LeadsProgram(Role.REPAIR)
            val lead = program.service.seed.leads
                .first { it.repairStore?.id == program.store.id && it.status == LeadStatuses.CREATED }
            val checkIn = hasText(MR.strings.check_in.localized().uppercase())
            val checkInView = hasText(MR.strings.check_in.localized() + " · " + lead.uuid!!.uppercase())
            fun count(matcher: SemanticsMatcher) = onAllNodes(matcher).fetchSemanticsNodes().size
            setContent { LeadsApp(program) }

            waitUntil(timeoutMillis = 10_000) { count(checkIn) > 1 }
            onNode(hasSetTextAction()).performTextInput(lead.uuid!!)
            onNode(hasText(MR.strings.lead_search_store_button.localized())).performClick()
            waitUntil(timeoutMillis = 10_000) { count(checkIn) == 1 && count(hasText(lead.uuid!!.uppercase())) == 1 }
            onNode(checkIn).performClick()

            waitUntil(timeoutMillis = 10_000) { count(checkInView) == 1 }
            onNode(hasText(lead.customer!!.name!!)).assertExists()
            onNode(hasText(lead.deviceIssues!!)).assertExists()
            onNode(hasText(MR.strings.lead_resume_back.localized().uppercase())).performClick()

            waitUntil(timeoutMillis = 10_000) { count(checkInView) == 0 && count(checkIn) == 1 }
        }

    @Test
    fun resetAndClearEmptyTheSearchField() = runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
        setContent { LeadsApp(LeadsProgram(Role.REPAIR)) }
        val typed = hasSetTextAction() and hasText("Tom")

        for (clear in listOf(MR.strings.leads_filter_reset.localized(), "✕")) {
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
            onNode(hasSetTextAction()).performTextInput("Tom")
            onNode(hasText(clear)).performClick()
            waitUntil(timeoutMillis = 10_000) { onAllNodes(typed).fetchSemanticsNodes().isEmpty() }
        }
    }
}
