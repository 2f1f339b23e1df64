/*
 * Keeps the state of an IMEI entry step and checks the typed IMEI against the leads repository.
 * Editing the text changes only the input field. Validation marks the status as validating,
 * queries the repository in a background coroutine, then stores the brand, cleaned model and IMEI
 * as valid or marks the IMEI invalid. After each check or clear, handleNavigation reads the latest
 * state and emits an event on eventsFlow.
 */
package com.ralrovio.leads.bootsMobileStore.create.imei

import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.model.StateScreenModel

import com.ralrovio.checkin.model.NotificationType
import com.ralrovio.checkin.model.leads.LeadDeviceImei
import com.ralrovio.coroutines.launchDefault
import com.ralrovio.leads.repository.LeadsRepository

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

class ImeiScreenModel(
    private val leadsRepository: LeadsRepository
) : StateScreenModel<ImeiScreenModel.State>(State()) {

    /**
     * deviceImei, deviceModel and deviceBrand are set only from a repository result, while
     * inputDeviceImei holds the user's text, so editing the input leaves an accepted device in
     * place.
     */
    data class State(
        val deviceImei: String = "",
        val deviceModel: String = "",
        val deviceBrand: String = "",
        val imeiStatus: ImeiStatusScreen = ImeiStatusScreen.NONE,
        val inputDeviceImei: String = ""
    )

    sealed class Events {
        data class ImeiAccepted(val deviceImei: LeadDeviceImei) : Events()
        data object EnableContinueButton : Events()
        data object DisabledContinueButton : Events()
        data class Notification(val title: String, val message: String, val type: NotificationType = NotificationType.SUCCESS) :
            Events()
    }

    enum class ImeiStatusScreen {
        NONE,
        VALIDATING,
        VALID,
        INVALID,
    }

    /**
     * With no replay or buffer, events emitted while nothing collects eventsFlow are lost.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow = eventsMutableFlow.asSharedFlow()

    // Strips the last parenthesised part and the "Apple" prefix from the model name
    private fun processModelName(modelName: String): String {
        // Both brackets must be present; for example, "Brand Phone 5 (A1)" loses "(A1)" and is
        // trimmed to "Brand Phone 5".
        val start = modelName.lastIndexOf('(')
        val end = modelName.lastIndexOf(')')
        return when {
            start != -1 && end != -1 -> modelName.removeRange(
                start,
                end + 1
            ).replace("Apple", "").trim()

            else -> modelName.replace("Apple", "").trim()
        }
    }

    fun onChangeImei(imei: String) {
        mutableState.update { state ->
            state.copy(
                inputDeviceImei = imei,
            )
        }
    }

    fun onValidateImei() {
        mutableState.update { state ->
            state.copy(
                imeiStatus = ImeiStatusScreen.VALIDATING,
            )
        }
        screenModelScope.launchDefault {
            // The input is read when the coroutine runs, not when the method is called, and a null
            // result marks the IMEI invalid.
            leadsRepository.verifyImei(state.value.inputDeviceImei)?.apply {
                // The IMEI is invalid only when both values are "NA"; if just one is "NA", the
                // status is still VALID and that text is stored.
                if (brandName == "NA" && processModelName(modelName) == "NA") {
                    mutableState.update { state ->
                        state.copy(
                            imeiStatus = ImeiStatusScreen.INVALID,
                        )
                    }
                } else {
                    mutableState.update { state ->
                        state.copy(
                            deviceImei = deviceId,
                            deviceModel = processModelName(modelName),
                            deviceBrand = brandName,
                            imeiStatus = ImeiStatusScreen.VALID,
                        )
                    }
                }
            } ?: mutableState.update { state ->
                state.copy(
                    imeiStatus = ImeiStatusScreen.INVALID,
                )
            }
            // This runs after the state update, so it sees the new status.
            handleNavigation()
        }
    }

    fun onClearImei() {
        mutableState.update { state ->
            state.copy(
                "", "", "", ImeiStatusScreen.NONE, "",
            )
        }
        // Because the fields are now empty, this always emits DisabledContinueButton.
        handleNavigation()
    }

    private fun handleNavigation() {
        screenModelScope.launchDefault {
            // Every field must be non-empty, so a VALID result with an empty brand or model still
            // disables continuing.
            if (state.value.deviceImei.isNotEmpty() &&
                state.value.deviceModel.isNotEmpty() &&
                state.value.deviceBrand.isNotEmpty() &&
                state.value.imeiStatus == ImeiStatusScreen.VALID
            ) {
                val deviceImei = LeadDeviceImei(
                    "Smartphone",
                    state.value.deviceBrand,
                    state.value.deviceModel,
                    state.value.deviceImei
                )
                eventsMutableFlow.emit(Events.ImeiAccepted(deviceImei))
            } else {
                eventsMutableFlow.emit(Events.DisabledContinueButton)
            }
        }
    }

}
