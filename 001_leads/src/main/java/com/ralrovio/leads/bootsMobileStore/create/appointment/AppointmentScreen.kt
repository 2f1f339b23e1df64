package com.ralrovio.leads.bootsMobileStore.create.appointment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import com.adcentral.client.model.core.Store
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.leads.bootsMobileStore.create.CreateLeadScreen
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

internal class AppointmentScreen(
    private val repairStore: Store,
) : Screen {
    /**
     * A unique key per instance keeps separately pushed screens from sharing a model.
     */
    override val key = uniqueScreenKey
    @Composable
    override fun Content() {
        // Remembered under this screen's key, so recomposition reuses the same model.
        val screenModel = rememberScreenModel{
            AppointmentScreenModel(
                storeHolidays = repairStore.storeHolidays,
                storeHours = repairStore.storeHours
            )
        }
        // Either local may be absent; events are then dropped without error.
        val parentScreenEvents = compositionLocalValue(CreateLeadScreen.EventFlow)
        val creationFlow = compositionLocalValue(CreateLeadScreen.CreationFlow)

        // Forwards this screen's events to the parent lead creation flow.
        LaunchedEffect(Unit) {
            screenModel.eventsFlow.onEach { event ->
                when (event) {
                    AppointmentScreenModel.Events.DisabledContinueButton -> parentScreenEvents?.emit(CreateLeadScreen.Events.DisabledButton)
                    is AppointmentScreenModel.Events.SetAppointmentDate -> {
                        // The appointment is written into the creation flow before
                        // ValidateCustomer is emitted, so the parent validates the new date.
                        creationFlow?.update { it.copy(appointment = event.appointment) }
                        parentScreenEvents?.emit(CreateLeadScreen.Events.ValidateCustomer)
                    }
                }
            }.collect()
        }

        AppointmentComposable(screenModel = screenModel )
    }
}
