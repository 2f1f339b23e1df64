/*
 * Holds the state and actions for a manager's paged lead table, its lead summary counts and a
 * paged, searchable list of stores used to filter both. A filter or search change resets the lead
 * paging fields and fetches the first page again through the repository. A request for more rows
 * fetches at an offset equal to the rows already loaded, and each fetched page is appended to the
 * list in state. Lead fetches share one mutex and store fetches another, so a reset waits its turn
 * while a paging request made during a fetch is dropped. The summary counts have their own date
 * range and store selection and are fetched without a lock, and opening a lead is sent as a
 * one-shot event on a shared flow.
 */
package com.ralrovio.leads.manager.dashboard

import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.checkin.LeadsSummary
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.model.ErrorStatus
import com.ralrovio.checkin.model.NotificationType
import com.ralrovio.checkin.model.TableAlign
import com.ralrovio.checkin.model.TableColumn
import com.ralrovio.checkin.model.leads.getTranslation
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.coroutines.launchDefault
import com.ralrovio.leads.repository.LeadsRepository
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Starts with loading set to false, overriding the State default, and with the given store, whose
 * organization id scopes every repository call made here.
 */
class LeadsManagerListScreenModel(
    store: Store,
    private val leadsRepository: LeadsRepository
) : StateScreenModel<LeadsManagerListScreenModel.State>(
    State(
        loading = false,
        store = store
    )
) {
    /**
     * Serializes the work that clears or appends to leads and moves leadsOffset, so a reset cannot
     * land between a fetch reading its offset and appending its page.
     */
    internal val leadsMutex: Mutex = Mutex()
    /**
     * Plays the same role for leadStores and leadStoresOffset, independently of the lead lock.
     */
    internal val boostStoresMutex: Mutex = Mutex()

    /**
     * Created with no replay and no buffer, so emit waits for the current collectors, and an event
     * emitted while nothing collects is lost.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    init {
        // Reload the leads whenever the search query changes
        screenModelScope.launchDefault {
            // The initial empty query is emitted at start, so this also loads the first page.
            // mapLatest cancels a reload still running when a newer query arrives, and that
            // cancellation releases the lock.
            state.map { it.query }
                .distinctUntilChanged()
                .mapLatest {
                    // The lock keeps this reload from running alongside a filter or paging fetch,
                    // because both append to the same list; the list is cleared under it.
                    leadsMutex.withLock {
                        mutableState.update { state ->
                            state.copy(leads = emptyList(), leadsLimit = 20, leadsOffset = 0)
                        }
                        getLeads()
                    }
                }
                .collect()
        }
        // The summary is fetched once at start with the default all-time range and the summary
        // store selection, which is still null here.
        getLeadsSummary(
            from = state.value.dateFilter.startDate,
            until = state.value.dateFilter.endDate,
            stores = state.value.selectedLeadStoresSummary
        )
    }

    /**
     * Every update goes through copy, so defaults such as the current time in the date filters are
     * computed only when the initial value is built. leadsLimit is the page size and leadsOffset
     * the first row of the next fetch. dateSelectedState drives the lead query and dateFilter the
     * initial summary, and the date filter and reset set both.
     */
    data class State(
        val loading: Boolean = true,
        val store: Store,
        val columns: List<TableColumn> = listOf(
            TableColumn(
                title = MR.strings.lead_number.localized(),
                width = 150.dp
            ),
            TableColumn(
                title = MR.strings.boost_mobile_store.localized(),
                width = 202.dp
            ),
            TableColumn(
                title = MR.strings.base_store_state.localized(),
                width = 100.dp,
                align = TableAlign.CENTER
            ),
            TableColumn(
                title = MR.strings.checkins_device_info.localized(),
                width = 200.dp
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_customer.localized(),
                width = 160.dp
            ),
            TableColumn(
                title = MR.strings.repair_shop.localized(),
                width = 202.dp,
                align = TableAlign.CENTER
            ),
            TableColumn(
                title = MR.strings.checkins_table_column_created.localized(),
                width = 219.dp
            ),
            TableColumn(
                title = MR.strings.checkins_table_column_status.localized(),
                width = 150.dp
            )
        ),
        val leads: List<Lead> = emptyList(),
        val leadsLimit: Int = 20,
        val leadsOffset: Int = 0,
        val allowFetchMoreData: Boolean = true,
        val query: String = "",
        val dateSelectedState: DateFilter = DateFilter(
            SearchFilters.ALL_TIME,
            Instant.parse("2020-01-01T00:00:00Z"),
            Clock.System.now().plus(1.days)
        ),
        val dateFilter: DateFilter = dateSelectedState,
        val statusSelectedState: List<LeadStatuses> = emptyList(),
        val totalRows: Int = 0,
        val isDateRange: Boolean = false,
        val fromDate: Instant? = null,
        val toDate: Instant? = null,
        val fromDateValid: ErrorStatus = ErrorStatus.NONE,
        val toDateValid: ErrorStatus = ErrorStatus.NONE,
        val errorMessage: String = "",
        val showDashboardPopup: Boolean = false,
        val summaryDateFilterSelected: DateFilter = DateFilter(
            SearchFilters.ALL_TIME,
            Instant.parse("2020-01-01T00:00:00Z"),
            Clock.System.now().plus(1.days)
        ),
        val leadsSummary: LeadsSummary = LeadsSummary(
            0,
            0,
            0
        ),
        val checkedRows: List<Int> = emptyList(),
        val clearQuery: Boolean = false,
        val leadStores: List<Store> = emptyList(),
        val selectedLeadStores: List<Store>? = null,
        val leadStoresQuery: String = "",
        val leadStoresLimit: Int = 20,
        val leadStoresOffset: Int = 0,
        val selectedLeadStoresSummary: List<Store>? = null,
    )

    /**
     * One-shot messages for the screen, delivered through eventsFlow rather than kept in state.
     */
    sealed class Events {
        data class Notification(
            val title: String,
            val message: String,
            val type: NotificationType = NotificationType.SUCCESS
        ) : Events()

        data class LeadResume(val leadId: Int) : Events()
    }

    /**
     * Fetches one page using filters read from a single state snapshot and appends it to leads;
     * every caller here holds leadsMutex. A null store selection sends an empty id list, and an
     * empty status selection sends every LeadStatuses entry. For example, with 40 leads loaded,
     * offset 40 and limit 20, a full page makes the list 60. loading is cleared whether or not
     * rows came back, and the result tells whether the page had any rows.
     */
    internal suspend fun getLeads(): Boolean {
        val currentState = state.value
        val data = leadsRepository.getLeadsManager(
            organizationId = currentState.store.organizationId,
            search = currentState.query,
            leadStores = currentState.selectedLeadStores?.map { it.id } ?: emptyList(),
            statuses = currentState.statusSelectedState.ifEmpty { LeadStatuses.entries },
            to = currentState.dateSelectedState.endDate,
            from = currentState.dateSelectedState.startDate,
            first = currentState.leadsLimit,
            offset = currentState.leadsOffset,
        )
        if (data.isNotEmpty()) {
            mutableState.update { state ->
                state.copy(
                    leads = state.leads + data
                )
            }
        }
        mutableState.update { state ->
            state.copy(
                loading = false
            )
        }
        return data.isNotEmpty()
    }

    private fun onFetchLeads() {
        // Unlike paging, this waits for the lock, so a filter change made during a fetch still
        // reloads once that fetch ends, clearing the list again so that fetch's page is dropped.
        screenModelScope.launchDefault {
            leadsMutex.withLock {
                mutableState.update { state -> state.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    /**
     * Asks for the next page at an offset equal to the rows loaded: 20 loaded gives offset 20, so
     * rows 20 to 39 at the limit of 20. tryLock makes a request during any running lead fetch,
     * reloads included, a no-op instead of queueing it.
     */
    fun onFetchMoreItems() {
        screenModelScope.launchDefault {
            if (leadsMutex.tryLock()) {
                try {
                    mutableState.update { state ->
                        state.copy(
                            leadsOffset = this@LeadsManagerListScreenModel.state.value.leads.size
                        )
                    }
                    getLeads()
                } finally {
                    // Unlocking in finally keeps a failing repository call from leaving the lock
                    // held.
                    leadsMutex.unlock()
                }
            }
        }
    }

    /**
     * Restores the default filters and clears checked rows. Setting clearQuery to true asks the
     * screen to clear its search field, and the query is read first because the reload path
     * depends on it. The default range is recomputed, so its end is one day after the moment of
     * the reset.
     */
    fun onResetFilters() {
        val query = state.value.query
        mutableState.update { state ->
            state.copy(
                clearQuery = true
            )
        }
        screenModelScope.launchDefault {
            val defaultDateFilter = DateFilter(
                SearchFilters.ALL_TIME,
                Instant.parse("2020-01-01T00:00:00Z"),
                Clock.System.now().plus(1.days)
            )
            mutableState.update { state ->
                state.copy(
                    leads = emptyList(),
                    leadsLimit = 20,
                    leadsOffset = 0,
                    dateSelectedState = defaultDateFilter,
                    dateFilter = defaultDateFilter,
                    statusSelectedState = emptyList(),
                    selectedLeadStores = null,
                    checkedRows = emptyList()
                )
            }
            // A non-empty query is cleared through the search field, which reloads the leads itself
            if (query.isEmpty()) {
                // An empty query cannot change, so the query collector would not fire; the reload
                // is done here instead, waiting for any lead fetch in progress.
                leadsMutex.withLock {
                    mutableState.update { state -> state.copy(leads = emptyList(), leadsOffset = 0) }
                    getLeads()
                }
            }
        }
    }

    /**
     * The query collector clears and reloads the leads when the query actually changes, so the
     * same query again keeps the list.
     */
    fun onSearch(query: String) {
        // Checked rows are cleared because the reload replaces the rows they refer to.
        mutableState.update { state ->
            state.copy(
                query = query,
                checkedRows = emptyList(),
                clearQuery = false
            )
        }
    }

    fun onTogglePopup(show: Boolean) {
        mutableState.update { state ->
            state.copy(
                showDashboardPopup = show
            )
        }
    }

    /**
     * Sets both dateSelectedState, which getLeads reads, and dateFilter, then resets paging and
     * checked rows before reloading. The list is emptied here at once and again under the lock in
     * onFetchLeads.
     */
    fun onDateFilter(dateFilter: DateFilter) {
        mutableState.update { state ->
            state.copy(
                leads = emptyList(),
                leadsLimit = 20,
                leadsOffset = 0,
                dateSelectedState = dateFilter,
                dateFilter = dateFilter,
                checkedRows = emptyList(),
                clearQuery = false
            )
        }
        onFetchLeads()
    }

    /**
     * The screen passes translated labels, which are matched back to LeadStatuses by comparing
     * each entry's getTranslation; a label that matches no entry is dropped. If none match, the
     * selection is empty and getLeads asks for every status. A label given twice yields its entry
     * twice.
     */
    fun onStatusFilter(values: List<String>) {
        mutableState.update { state ->
            state.copy(
                leads = emptyList(),
                leadsLimit = 20,
                leadsOffset = 0,
                statusSelectedState = values.mapNotNull { statusTranslated ->
                    LeadStatuses.entries.find { getTranslation(it) == statusTranslated }
                },
                checkedRows = emptyList(),
                clearQuery = false
            )
        }
        onFetchLeads()
    }

    /**
     * Resets the summary range to the all-time default, from the fixed start instant to one day
     * after now, and refetches the summary.
     */
    fun setDefaultSummaryDateFilter() {
        onSummaryDateFilter(
            DateFilter(
                SearchFilters.ALL_TIME,
                Instant.parse("2020-01-01T00:00:00Z"),
                Clock.System.now().plus(1.days)
            )
        )
    }

    /**
     * The summary range is kept apart from the list's date filter. The summary is refetched with
     * it and the summary store selection, and the lead list is left as it is.
     */
    fun onSummaryDateFilter(dateFilter: DateFilter) {
        mutableState.update { state ->
            state.copy(summaryDateFilterSelected = dateFilter)
        }
        getLeadsSummary(
            from = dateFilter.startDate,
            until = dateFilter.endDate,
            stores = state.value.selectedLeadStoresSummary
        )
    }

    /**
     * Emits from a coroutine because emit suspends until every current collector has taken the
     * event.
     */
    fun onOpenLead(leadId: Int) {
        screenModelScope.launchDefault {
            eventsMutableFlow.emit(Events.LeadResume(leadId))
        }
    }

    /**
     * Toggles selection of the loaded rows. When every loaded lead id is already checked, which
     * also holds for an empty list, all are cleared; otherwise all loaded ids are checked, with a
     * null id stored as 0. For example, ids 1, 2 and 3 with 1 and 2 checked become all three
     * checked, and a second call clears them. The new list comes from the snapshot read before the
     * update.
     */
    fun onCheckAll() {
        screenModelScope.launchDefault {
            val currentState = state.value
            if (currentState.leads.all { it.id in currentState.checkedRows }) {
                mutableState.update { state ->
                    state.copy(checkedRows = emptyList())
                }
            } else {
                mutableState.update { state ->
                    state.copy(checkedRows = currentState.leads.map { lead ->
                        lead.id ?: 0
                    })
                }
            }
        }
    }

    /**
     * Fetches the counts for the organization, range and store selection, passing a null selection
     * through as is, and stores them. A null response resets the counts to zero. Unlike the list
     * fetches this takes no lock, and each call replaces leadsSummary when its response arrives.
     */
    private fun getLeadsSummary(
        from: Instant,
        until: Instant,
        stores: List<Store>?
    ) {
        screenModelScope.launchDefault {
            val leadsResponse = leadsRepository.getLeadsSummaryManager(
                organizationId = state.value.store.organizationId,
                until = until,
                from = from,
                stores = stores
            )
            if(leadsResponse != null) {
                mutableState.update { state ->
                    state.copy(
                        leadsSummary = leadsResponse
                    )
                }
            } else {
                mutableState.update { state ->
                    state.copy(
                        leadsSummary = LeadsSummary(0, 0, 0)
                    )
                }
            }
        }
    }

    /**
     * Stores the summary's own store selection and refetches with the summary date range, not the
     * list's range.
     */
    fun setSelectedLeadStoresSummary(stores: List<Store>?) {
        mutableState.update { state ->
            state.copy(
                selectedLeadStoresSummary = stores
            )
        }
        getLeadsSummary(
            from = state.value.summaryDateFilterSelected.startDate,
            until = state.value.summaryDateFilterSelected.endDate,
            stores = stores
        )
    }

    /**
     * Changes the store filter for the lead list only, where null sends no store ids. Paging and
     * checked rows are reset before the reload.
     */
    fun setSelectedLeadStores(stores: List<Store>?) {
        mutableState.update { state ->
            state.copy(
                leads = emptyList(),
                leadsLimit = 20,
                leadsOffset = 0,
                checkedRows = emptyList(),
                clearQuery = false,
                selectedLeadStores = stores
            )
        }
        onFetchLeads()
    }

    fun onFetchMoreLeadStores() {
        screenModelScope.launchDefault {
            // Same drop-if-busy rule as lead paging. A store search instead waits for a store
            // fetch still running.
            if (boostStoresMutex.tryLock()) {
                try {
                    // The offset is the count already loaded, so with 40 stores loaded the next
                    // page starts at 40.
                    mutableState.update { state ->
                        state.copy(
                            leadStoresOffset = this@LeadsManagerListScreenModel.state.value.leadStores.size
                        )
                    }
                    getLeadStores()
                } finally {
                    boostStoresMutex.unlock()
                }
            }
        }
    }

    /**
     * Appends one page of stores matching leadStoresQuery at leadStoresOffset; every caller here
     * holds boostStoresMutex. It leaves loading untouched and reports whether the page had rows.
     */
    internal suspend fun getLeadStores(): Boolean {
        val currentState = state.value
        val data = leadsRepository.getLeadStores(
            organizationId = currentState.store.organizationId,
            search = currentState.leadStoresQuery,
            first = currentState.leadStoresLimit,
            offset = currentState.leadStoresOffset
        )
        if (data.isNotEmpty()) {
            mutableState.update { state ->
                state.copy(
                    leadStores = state.leadStores + data,
                )
            }
        }
        return data.isNotEmpty()
    }

    fun onSearchLeadStores(query: String) {
        // The list empties and paging resets at once, before the locked fetch. Because
        // leadStoresQuery is replaced immediately, a fetch still waiting for the lock reads the
        // latest text when it starts.
        mutableState.update { state ->
            state.copy(
                leadStores = emptyList(),
                leadStoresQuery = query,
                leadStoresLimit = 20,
                leadStoresOffset = 0
            )
        }
        screenModelScope.launchDefault {
            // Cleared again under the lock, so the page of a fetch still running is dropped.
            boostStoresMutex.withLock {
                mutableState.update { state ->
                    state.copy(leadStores = emptyList(), leadStoresOffset = 0)
                }
                getLeadStores()
            }
        }
    }
}
