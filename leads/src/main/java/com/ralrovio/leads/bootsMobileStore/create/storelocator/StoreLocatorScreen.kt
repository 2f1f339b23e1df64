/*
 * Shows a store-picker step inside lead creation and relays its screen model's events to the
 * parent flow. Choosing a store writes it into the shared lead builder and enables the parent's
 * button, while other events enable or disable that button directly.
 */
package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.leads.LocalLeadsRepository
import com.ralrovio.leads.bootsMobileStore.create.CreateLeadScreen
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class StoreLocatorScreen : Screen {
    /**
     * Each instance gets its own key, so two pushes of this screen are not treated as the same
     * entry.
     */
    override val key: String = uniqueScreenKey

    @Composable
    override fun Content() {
        val store = LocalStore.currentOrThrow
        val leadsRepository = LocalLeadsRepository.current
        // The model is created once and kept across recompositions, so store and repository are
        // captured only at first creation.
        val screenModel =
            rememberScreenModel { StoreLocatorScreenModel(store, leadsRepository) }
        // Both locals may be null; the safe calls below then skip emitting or updating, but events
        // are still collected.
        val parentScreenEvents: MutableSharedFlow<CreateLeadScreen.Events>? =
            compositionLocalValue(CreateLeadScreen.EventFlow)
        val creationFlow: MutableStateFlow<CreateLeadScreen.LeadBuilder>? =
            compositionLocalValue(CreateLeadScreen.CreationFlow)

        // Forward this screen's events to the parent lead-creation flow
        LaunchedEffect(Unit) {
            // Keyed on Unit, collection starts once when the screen enters composition and is
            // cancelled when it leaves.
            screenModel.eventsFlow.onEach { screenEvent ->
                when (screenEvent) {
                    StoreLocatorScreenModel.Events.EnableContinueButton ->
                        parentScreenEvents?.emit(
                            CreateLeadScreen.Events.EnableButton
                        )

                    is StoreLocatorScreenModel.Events.SelectStore -> {
                        // Copies the builder so its other fields stay intact, and stores the store
                        // before the button is enabled.
                        creationFlow?.update {
                            it.copy(
                                repairStore = screenEvent.store
                            )
                        }
                        parentScreenEvents?.emit(CreateLeadScreen.Events.EnableButton)
                    }

                    StoreLocatorScreenModel.Events.DisabledContinueButton ->
                        parentScreenEvents?.emit(CreateLeadScreen.Events.DisabledButton)
                }
            }.collect()
        }
        screenModel.StoreLocatorComposable()
    }

}
