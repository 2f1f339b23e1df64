/*
 * Hosts the device-issue step of lead creation as a Voyager screen. It remembers a
 * DeviceIssueScreenModel and reads two parent flows from composition locals: an event flow and the
 * shared lead builder. A launched effect collects the model's events and turns them into parent
 * button events. Submitted issues are written into the builder, and the UI is drawn by
 * DeviceIssueComposable.
 */
package com.ralrovio.leads.bootsMobileStore.create.issues

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.leads.bootsMobileStore.create.CreateLeadScreen
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class DeviceIssueScreen : Screen {
    /**
     * uniqueScreenKey gives each instance its own key, so each one gets a separate remembered
     * screen model.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        val screenModel = rememberScreenModel { DeviceIssueScreenModel() }
        // Both locals are nullable, and every use goes through ?., so without a provider the
        // events and updates are silently skipped.
        val parentScreenEvents: MutableSharedFlow<CreateLeadScreen.Events>? = compositionLocalValue(key = CreateLeadScreen.EventFlow)
        val creationFlow: MutableStateFlow<CreateLeadScreen.LeadBuilder>? = compositionLocalValue(
            key = CreateLeadScreen.CreationFlow
        )

        // Forwards this screen's events to the parent lead-creation flow
        LaunchedEffect(Unit) {
            // Keyed on Unit, the collection starts once and runs until the screen leaves
            // composition.
            screenModel
                .eventsFlow
                .onEach { screenEvent ->
                    when (screenEvent) {
                        DeviceIssueScreenModel.Events.EnableContinueButton -> parentScreenEvents?.emit(CreateLeadScreen.Events.EnableButton)
                        DeviceIssueScreenModel.Events.DisabledContinueButton -> parentScreenEvents?.emit(CreateLeadScreen.Events.DisabledButton)
                        is DeviceIssueScreenModel.Events.SubmitDeviceIssue -> {
                            // copy swaps only the issues and keeps the builder's other fields. The
                            // update runs before EnableButton, so the issues are already stored
                            // when the parent re-enables its button.
                            creationFlow?.update { builder ->
                                builder.copy(issues = screenEvent.issues)
                            }
                            parentScreenEvents?.emit(CreateLeadScreen.Events.EnableButton)
                        }
                    }
                }
                .collect()
        }
        DeviceIssueComposable(screenModel = screenModel)
    }
}
