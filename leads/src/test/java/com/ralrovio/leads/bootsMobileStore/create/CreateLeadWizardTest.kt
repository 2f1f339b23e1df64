/*
 * Walks the whole new-lead wizard in a desktop Compose UI as a store user, then checks the lead
 * the in-memory service saved. Steps are found by localized labels and filled by the text fields'
 * order on screen. Each click first waits up to 10 s for its target.
 */
package com.ralrovio.leads.bootsMobileStore.create

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.adcentral.localization.MR
import com.ralrovio.leads.LeadsApp
import com.ralrovio.leads.LeadsProgram
import com.ralrovio.leads.Role
import com.ralrovio.leads.bootsMobileStore.create.appointment.getAppointmentDays
import com.ralrovio.stubs.InMemoryLeadService.Notification
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

@OptIn(ExperimentalTestApi::class)
class CreateLeadWizardTest {

    @Test
    fun aNewLeadWalksTheWizardAndOpensItsResume() = runDesktopComposeUiTest(1920, 1080, testTimeout = 2.minutes) {
        val program = LeadsProgram(Role.STORE)
        val seed = program.service.seed
        // The test expects the store with postal code 78758 to be among the results of the 78701
        // search below.
        val repairStore = seed.repairStores.first { it.postalCode == "78758" }
        // Worked out before the wizard's own list: should midnight pass in between, the wizard's
        // list starts a day later and still holds this last day.
        val day = getAppointmentDays(Clock.System.now(), 13, repairStore.storeHours, repairStore.storeHolidays)
            .last { it.isStoreOpen && !it.isStoreHoliday }
        setContent { LeadsApp(program) }

        // Polls the semantics tree until any node matches; click then presses the first match.
        fun waitFor(matcher: SemanticsMatcher) =
            waitUntil(timeoutMillis = 10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        fun click(matcher: SemanticsMatcher) {
            waitFor(matcher)
            onAllNodes(matcher)[0].performClick()
        }
        // Continue and Finish buttons show uppercased labels, and waiting for isEnabled keeps the
        // click from landing before a step's input is accepted.
        fun next(label: String) = click(hasText(label.uppercase()) and isEnabled())
        // The customer form's fields come first (name, phone code, phone, email, notes), then the step's.
        fun type(field: Int, text: String) = onAllNodes(hasSetTextAction())[field].performTextInput(text)

        click(hasText(MR.strings.new_lead.localized().uppercase()))
        waitFor(hasText(MR.strings.lead_imei_title.localized()))
        type(0, "Ana Torres")
        type(2, "5125550188")
        type(3, "ana.torres@mail.example")

        // Index 5 is the step's own field, after the five customer fields; it is the IMEI here and
        // the postal code in the store step.
        type(5, seed.imeis.first())
        click(hasText(MR.strings.lead_imei_check_button.localized().uppercase()))
        waitFor(hasText("iPhone 13"))
        next(MR.strings.checkins_device_info_continue.localized())

        // Two issues are chosen, screen then battery, which the lead stores below as one
        // comma-separated text in that order.
        click(hasText(MR.strings.lead_issue_screen.localized()))
        click(hasText(MR.strings.lead_issue_battery.localized()))
        next(MR.strings.checkins_device_info_continue.localized())

        waitFor(hasText(MR.strings.lead_search_store_title.localized()))
        type(5, "78701")
        click(hasText(MR.strings.lead_search_store_button.localized()) and isEnabled())
        waitFor(hasText(repairStore.name))
        next(MR.strings.checkins_device_info_continue.localized())

        // The day number alone could match a text field's content, so only clickable nodes that
        // take no text count as the day.
        click(hasText(day.day.toString()) and hasClickAction() and !hasSetTextAction())
        click(hasText("10:00 AM"))
        next(MR.strings.checkins_device_info_finish.localized())

        waitFor(hasText(MR.strings.lead_created_yay.localized()))
        waitFor(hasText("Ana Torres"))
        val lead = program.service.getLead(seed.leads.size + 1)!!
        // Creating the lead puts two notifications in the outbox, one with a null store and one
        // for the program's store.
        assertEquals(listOf(Notification(lead.id!!, null), Notification(lead.id!!, program.store.id)), program.service.outbox)
        assertEquals(
            listOf("Ana Torres", "iPhone 13", "Cracked screen, Battery", repairStore.id),
            listOf(lead.customer?.name, lead.model?.name, lead.deviceIssues, lead.repairStore?.id)
        )
        // Zero-padded to ISO form, so 7 March 2025 becomes 2025-03-07; the chosen 10:00 AM slot
        // must be stored as 10:00 in the device zone.
        val date = "%04d-%02d-%02d".format(day.year, day.month, day.day)
        assertEquals(LocalDateTime.parse("${date}T10:00").toInstant(TimeZone.currentSystemDefault()), lead.appointmentDate)
    }
}
