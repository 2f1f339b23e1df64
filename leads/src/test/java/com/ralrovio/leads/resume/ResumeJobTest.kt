/*
 * Runs the desktop app for Role.STORE. Clicking a lead's uppercase uuid in the list must open its
 * details, titled "Lead - #" plus that number, and BACK must return to the list. Each step polls
 * with waitUntil.
 */
package com.ralrovio.leads.resume

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.ralrovio.leads.LeadsApp
import com.ralrovio.leads.LeadsProgram
import com.ralrovio.leads.Role
import kotlin.test.Test
import kotlin.time.Duration.Companion.minutes

@OptIn(ExperimentalTestApi::class)
class ResumeJobTest {

    @Test
    fun aLeadOpenedFromTheStoreListShowsItsDetailsAndBackReturnsToTheList() =
        runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
            val program = LeadsProgram(Role.STORE)
            // The store's newest lead: booked at 10:00, with notes.
            val lead = program.service.seed.leads.first()
            val number = lead.uuid!!.uppercase()
            // True while at least one node shows exactly this text.
            fun shown(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
            setContent { LeadsApp(program) }

            waitUntil(timeoutMillis = 10_000) { shown(number) }
            onNodeWithText(number).performClick()

            waitUntil(timeoutMillis = 10_000) {
                // All five texts must show together; a null among these lead fields fails at !!
                // instead.
                listOf("Lead - #$number", lead.customer!!.email!!, "10:00 AM", lead.notes!!, lead.repairStore!!.name)
                    .all(::shown)
            }
            // The back label is matched as literal uppercase English text.
            onNodeWithText("BACK").performClick()

            waitUntil(timeoutMillis = 10_000) { shown(number) && !shown("Lead - #$number") }
        }
}
