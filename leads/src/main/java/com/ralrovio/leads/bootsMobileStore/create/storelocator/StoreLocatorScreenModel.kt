/*
 * Drives a store-search screen: the user enters a zip code, and onSearch asks LeadsRepository for
 * nearby stores. Each result becomes a StoreLocatorResult with a one-line address and today's
 * hours, and the list is sorted by distance and saved in State. The chosen store lives in
 * State.store. Each public call ends in handleNavigation, which emits SelectStore for that store,
 * or DisabledContinueButton when there is none. onSelectStore only finds stores already in
 * storeResults, so it needs a prior search.
 */
package com.ralrovio.leads.bootsMobileStore.create.storelocator

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.checkin.model.leads.StoreLocatorResult
import com.ralrovio.leads.bootsMobileStore.create.appointment.getDay
import com.ralrovio.leads.repository.LeadsRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * The constructor store is used only to pick the search country; the user's choice is held
 * separately in State.store.
 */
class StoreLocatorScreenModel(
    private val store: Store,
    private val leadsRepository: LeadsRepository,
) : StateScreenModel<StoreLocatorScreenModel.State>(State()) {

    data class State(
        val zipCode: String = "",
        val storeResults: List<StoreLocatorResult> = listOf(),
        val store: Store? = null,
        val searchStatus: StoreLocatorStatus = StoreLocatorStatus.INITIAL,
    )

    sealed class Events {
        data object EnableContinueButton : Events()
        data object DisabledContinueButton : Events()
        data class SelectStore(val store: Store) : Events()
    }

    enum class StoreLocatorStatus {
        INITIAL, SEARCHING, FOUND
    }

    /**
     * The flow has no replay or buffer, so events emitted while nothing collects eventsFlow are
     * not kept.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    /**
     * SEARCHING is set before the launch so the screen can show progress at once; the zip code is
     * read when the coroutine runs, not when onSearch is called.
     */
    fun onSearch() {
        mutableState.update {
            it.copy(searchStatus = StoreLocatorStatus.SEARCHING)
        }

        screenModelScope.launch {
            // The country falls back to "US" when the base store has no country.
            val storeResults = leadsRepository.findNearStores(state.value.zipCode, store.country?.name ?: "US")
            val storesMapped = storeResults
                .map {
                    // Address parts are joined with ", ", and address2 is left out when it is null
                    // or empty, e.g. "1 Main St, Springfield, IL, 62701, US". A null country
                    // leaves a trailing ", ".
                    StoreLocatorResult(
                        it.store,
                        it.distance,
                        if (it.store.address2.isNullOrEmpty()) "${it.store.address}, ${it.store.cityName}, ${it.store.stateName}, ${it.store.postalCode}, ${it.store.country?.code ?: ""}" else "${it.store.address}, ${it.store.address2}, ${it.store.cityName}, ${it.store.stateName}, ${it.store.postalCode}, ${it.store.country?.code ?: ""}",
                        getTodayStoreHour(it.store.verifiedId(), it.store.storeHours)
                    )
                }
            val storesFound = storesMapped
                .sortedBy { it.distance }

            mutableState.update {
                it.copy(
                    storeResults = storesFound,
                    store = storesFound.firstOrNull()?.store,
                    searchStatus = StoreLocatorStatus.FOUND
                )
            }

            // State must be updated first, because onSelectStore looks the id up in
            // state.storeResults. The nearest store, first in the sorted list, is selected. An
            // empty result clears nothing and only disables Continue.
            if (storesFound.firstOrNull() != null) {
                onSelectStore(storesFound.first().store.id)
            } else {
                handleNavigation()
            }
        }
    }

    fun onChangeZipCode(value: String) {
        mutableState.update {
            it.copy(zipCode = value)
        }
        handleNavigation()
    }

    /**
     * An id not found in storeResults, including any id passed before a search, sets the selection
     * to null and so disables Continue.
     */
    fun onSelectStore(storeId: Int) {
        mutableState.update {
            val storeResult = state.value.storeResults.firstOrNull { it.store.id == storeId }
            it.copy(
                store = storeResult?.store,
            )
        }
        handleNavigation()
    }

    /**
     * Resets every field to the same values a new State starts with.
     */
    fun onClear() {
        mutableState.update {
            it.copy(
                zipCode = "",
                storeResults = listOf(),
                store = null,
                searchStatus = StoreLocatorStatus.INITIAL
            )
        }
        handleNavigation()
    }

    /**
     * The store is read inside the coroutine, so the event reflects the state at the time it runs,
     * not at the time of the call.
     */
    private fun handleNavigation() {
        screenModelScope.launch {
            state.value.store?.let {
                eventsMutableFlow.emit(Events.SelectStore(it))
            } ?: run {
                eventsMutableFlow.emit(Events.DisabledContinueButton)
            }
        }
    }

    /**
     * Today is taken in the device's time zone, so near midnight it can differ from the store's
     * local day.
     */
    private fun getTodayStoreHour(storeId: Int, storeHours: List<StoreHour>): StoreHour {
        val tz = TimeZone.currentSystemDefault()
        val todayDate = Clock.System.now().toLocalDateTime(tz)

        // Both the day and the storeId must match; if several entries match, the first one wins.
        val todayStoreHour = storeHours.firstOrNull {
            it.day == todayDate.dayOfWeek.getDay() && it.storeId == storeId
        }

        // Fallback when the store has no hours listed for today.
        return todayStoreHour ?: StoreHour(
            storeId,
            todayDate.dayOfWeek.getDay(),
        )
    }
}
