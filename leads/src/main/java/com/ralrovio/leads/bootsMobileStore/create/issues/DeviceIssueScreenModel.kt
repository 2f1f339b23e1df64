/*
 * Keeps a device-issue selection in screen state: a toggled list of chosen issues plus one
 * free-text issue. Every change to either part updates the state and then calls handleNavigation.
 * That method launches a coroutine that reads the current state and emits a one-shot event on
 * eventsFlow. The event either disables continuing or carries the combined issue list.
 */
package com.ralrovio.leads.bootsMobileStore.create.issues

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.ralrovio.checkin.model.leads.DeviceIssuesLead
import com.ralrovio.coroutines.launchDefault
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

class DeviceIssueScreenModel : StateScreenModel<DeviceIssueScreenModel.State>(
    State(),
) {
    data class State(
        val allowContinue: Boolean = false,
        val issues: DeviceIssuesLead = DeviceIssuesLead(emptyList(), ""),
        val deviceIssues: List<String> = emptyList(),
        val otherIssues: String = "",
    )

    sealed class Events {
        data object EnableContinueButton : Events()
        data object DisabledContinueButton : Events()
        data class SubmitDeviceIssue(val issues: List<String>) : Events()
    }

    /**
     * With no replay or buffer, an event emitted while nothing collects is lost, and emit suspends
     * until current collectors take it.
     */
    private val eventsMutableFlow: MutableSharedFlow<Events> = MutableSharedFlow()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    fun onSelectIssue(issue: String) {
        // Toggles the issue: a match is removed, otherwise it is appended, so selecting "Screen"
        // twice leaves the list empty.
        val issueSelected = state.value.deviceIssues.find { it == issue }
        mutableState.update {
            it.copy(
                deviceIssues = if (issueSelected != null) state.value.deviceIssues - issue else state.value.deviceIssues + issue,
            )
        }
        handleNavigation()
    }

    fun onOtherChange(other: String) {
        mutableState.update {
            it.copy(otherIssues = other)
        }
        handleNavigation()
    }

    // Disables continuing when nothing is selected or typed, otherwise submits the selected issues
    // plus the free-text issue when it isn't blank.
    private fun handleNavigation() {
        // State is read when the coroutine runs, not when handleNavigation is called.
        screenModelScope.launchDefault {
            if (state.value.deviceIssues.isEmpty() && state.value.otherIssues.trim().isEmpty()) {
                eventsMutableFlow.emit(Events.DisabledContinueButton)
            } else {
                // Only the blank check trims, so " cracked " is appended with its spaces.
                val issues = if (state.value.otherIssues.trim().isEmpty()) {
                    state.value.deviceIssues
                } else {
                    state.value.deviceIssues + state.value.otherIssues
                }
                eventsMutableFlow.emit(Events.SubmitDeviceIssue(issues = issues))
            }
        }
    }
}
