/*
 * Backs a store's leads dashboard by keeping the table columns, the paged lead list, the filters
 * and the summary figures in one observable State, and sending one-off screen events through a
 * shared flow. Filter and search changes update State and then clear the list and load the first
 * page again. Scrolling further appends the next page at an offset equal to the number of leads
 * already held. Every page load runs under leadsMutex, so two loads never change the list at once.
 * The summary figures are fetched separately from the paged list and never take the lock.
 */
package com.ralrovio.leads.dashboard

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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

class LeadsListScreenModel(
    store: Store,
    private val leadsRepository: LeadsRepository,
) : StateScreenModel<LeadsListScreenModel.State>(
    State(store = store)
) {

    /**
     * Held around every getLeads call in this class. Fetch-more uses tryLock and gives up when a
     * load is running, while filter, reset and query loads wait for the lock.
     */
    internal val leadsMutex = Mutex()
    /**
     * Created with no replay and no buffer, so an event sent while no screen is collecting is
     * lost, and emit suspends until each current collector has taken it.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    /**
     * Each DateFilter default computes its end date, one day past the current time, when a State
     * is built. copy passes the existing value on, so that end stays fixed until a new filter
     * replaces it.
     */
    data class State(
        val loading: Boolean = true,
        val store: Store,
        val columns: List<TableColumn> = listOf(
            TableColumn(title = MR.strings.lead_number.localized(), width = 140.dp, fontSize = 12.sp),
            TableColumn(title = MR.strings.checkins_table_column_customer.localized(), width = 200.dp, fontSize = 12.sp),
            TableColumn(title = MR.strings.checkins_device_info.localized(), width = 200.dp, fontSize = 12.sp),
            TableColumn(title = MR.strings.device_repairs.localized(), width = 280.dp, fontSize = 12.sp),
            TableColumn(title = MR.strings.repair_shop.localized(), width = 202.dp, align = TableAlign.CENTER, fontSize = 12.sp),
            TableColumn(title = MR.strings.checkins_table_column_created.localized(), width = 229.dp, fontSize = 12.sp),
            TableColumn(title = MR.strings.checkins_table_column_status.localized(), width = 160.dp, fontSize = 12.sp),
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
        val statusSelectedState: List<LeadStatuses> = listOf(),
        val totalRows: Int = 0,
        val isDateRange: Boolean = false,
        val fromDate: Instant? = null,
        val toDate: Instant? = null,
        val fromDateValid: ErrorStatus = ErrorStatus.NONE,
        val toDateValid: ErrorStatus = ErrorStatus.NONE,
        val errorMessage: String = "",
        val showDashboardPopup: Boolean = false,
        val summaryDateFilterSelected: DateFilter = DateFilter(
            filter = SearchFilters.ALL_TIME,
            startDate = Instant.parse("2020-01-01T00:00:00Z"),
            endDate = Clock.System.now().plus(1.days)
        ),
        val leadsSummary: LeadsSummary = LeadsSummary(total = 0, contacted = 0, noResponse = 0)
    )

    /**
     * One-off actions for the screen to carry out, such as opening the lead form, opening one lead
     * or showing a notification.
     */
    sealed class Events {
        data object CreateLead : Events()
        data class LeadResume(val leadId: Int) : Events()
        data class Notification(
            val title: String,
            val message: String,
            val type: NotificationType = NotificationType.SUCCESS
        ) : Events()
    }

    /**
     * Callers hold leadsMutex. Loads one page using a snapshot of State taken before the request,
     * adds a non-empty page to the end of the list, and returns whether any leads came back.
     */
    internal suspend fun getLeads(): Boolean {
        val currentState = state.value
        // An empty status selection asks for every LeadStatuses entry. For example, with 45 leads
        // already loaded, fetch-more sends first = 20 and offset = 45.
        val fetchedLeads: List<Lead> = leadsRepository.getLeads(
            storeId = currentState.store.id,
            search = currentState.query,
            statuses = currentState.statusSelectedState.takeIf { it.isNotEmpty() } ?: LeadStatuses.entries,
            to = currentState.dateSelectedState.endDate,
            from = currentState.dateSelectedState.startDate,
            first = currentState.leadsLimit,
            offset = currentState.leadsOffset
        )
        if (fetchedLeads.isNotEmpty()) {
            mutableState.update { state ->
                state.copy(leads = state.leads + fetchedLeads)
            }
        }
        // Runs whether or not the page was empty, so loading ends even when no more rows exist.
        mutableState.update { state ->
            state.copy(loading = false)
        }
        return fetchedLeads.isNotEmpty()
    }

    fun onCreateLead() {
        screenModelScope.launchDefault {
            eventsMutableFlow.emit(Events.CreateLead)
        }
    }

    /**
     * Asks for the next page when the list needs more rows.
     */
    fun onFetchMoreItems() {
        screenModelScope.launchDefault {
            // A request that comes while another load holds the lock is dropped, not queued, so
            // repeated calls cannot fetch the same offset twice.
            if (leadsMutex.tryLock()) {
                try {
                    mutableState.update {
                        // The offset is the current list size, read while holding the lock. With
                        // 40 leads shown, the next page starts at 40.
                        it.copy(leadsOffset = state.value.leads.size)
                    }
                    getLeads()
                } finally {
                    leadsMutex.unlock()
                }
            }
        }
    }

    fun onResetFilters() {
        // Read before the reset runs, so the check below sees the query as it was, not the empty
        // one set by the reset.
        val query = state.value.query
        screenModelScope.launchDefault {
            mutableState.update { state ->
                state.copy(
                    leads = emptyList(),
                    leadsLimit = 20,
                    leadsOffset = 0,
                    query = "",
                    dateSelectedState = DateFilter(
                        SearchFilters.ALL_TIME,
                        Instant.parse("2020-01-01T00:00:00Z"),
                        Clock.System.now().plus(1.days)
                    ),
                    statusSelectedState = emptyList()
                )
            }
            // An unchanged empty query does not trigger the query collector, so reload here,
            // clearing again under the lock so a page that an earlier load adds is dropped
            if (query.isEmpty()) {
                leadsMutex.withLock {
                    mutableState.update { state -> state.copy(leads = emptyList(), leadsOffset = 0) }
                    getLeads()
                }
            }
        }
    }

    /**
     * No load is started and nothing is cleared here; the query collector clears and reloads when
     * the query actually changes, so the same query again keeps the list.
     */
    fun onSearch(query: String) {
        mutableState.update { state ->
            state.copy(query = query)
        }
    }

    fun onTogglePopup(show: Boolean) {
        mutableState.update { state ->
            state.copy(showDashboardPopup = show)
        }
    }

    /**
     * The list is cleared at once, outside the lock, so the old rows disappear before the filtered
     * page arrives.
     */
    fun onDateFilter(dateFilter: DateFilter) {
        mutableState.update { state ->
            state.copy(leads = emptyList(), leadsLimit = 20, leadsOffset = 0, dateSelectedState = dateFilter)
        }
        screenModelScope.launchDefault {
            // Unlike fetch-more, this waits for an in-flight load, and clears the list again under
            // the lock, so a page that load adds is dropped before the filtered first page.
            leadsMutex.withLock {
                mutableState.update { state -> state.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    /**
     * Takes the shown, translated status labels and maps each one back to the LeadStatuses entry
     * whose translation matches. Labels that match nothing are dropped. If none match, the
     * selection is empty and getLeads then asks for all statuses.
     */
    fun onStatusFilter(values: List<String>) {
        mutableState.update { state ->
            val leadStatuses = values.mapNotNull { statusTranslated ->
                LeadStatuses.entries.find { getTranslation(it) == statusTranslated }
            }
            state.copy(leads = emptyList(), leadsLimit = 20, leadsOffset = 0, statusSelectedState = leadStatuses)
        }
        screenModelScope.launchDefault {
            // Waits for any running load, in the same way as the date filter, so its page cannot
            // be mixed into the newly filtered list.
            leadsMutex.withLock {
                mutableState.update { state -> state.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    init {
        // Reloads the leads whenever the search query changes
        screenModelScope.launchDefault {
            // The StateFlow emits its current value first, which triggers the initial load.
            // mapLatest cancels a load still running or waiting on the lock when the query changes
            // again. The list is cleared under the lock, after any other load has added its page.
            state.map { it.query }
                .distinctUntilChanged()
                .mapLatest {
                    leadsMutex.withLock {
                        mutableState.update { state ->
                            state.copy(leads = emptyList(), leadsLimit = 20, leadsOffset = 0)
                        }
                        getLeads()
                    }
                }
                .collect()
        }

        // Loads the summary once on creation with the default all-time range. This runs alongside
        // the first page load and does not use the lock.
        getLeadsSummary(
            from = state.value.summaryDateFilterSelected.startDate,
            until = state.value.summaryDateFilterSelected.endDate
        )
    }

    /**
     * Resets the summary to all time and loads its figures again.
     */
    fun setDefaultSummaryDateFilter() {
        // Builds a fresh range, so its end is one day after this call, not the end stored when
        // State was created.
        onSummaryDateFilter(DateFilter(
            SearchFilters.ALL_TIME,
            Instant.parse("2020-01-01T00:00:00Z"),
            Clock.System.now().plus(1.days)
        ))
    }

    /**
     * The selected range is stored before the request starts, so the screen shows the new choice
     * while the figures are loading.
     */
    fun onSummaryDateFilter(dateFilter: DateFilter) {
        mutableState.update { state ->
            state.copy( summaryDateFilterSelected = dateFilter)
        }

        getLeadsSummary(
            from = dateFilter.startDate,
            until = dateFilter.endDate
        )
    }

    /**
     * Asks the screen to open the given lead. It is sent through the same flow, so it is lost if
     * nothing is collecting.
     */
    fun onLeadResume(leadId: Int) {
        screenModelScope.launchDefault {
            eventsMutableFlow.emit(Events.LeadResume(leadId))
        }
    }

    /**
     * Fetches the totals for the given range and store in the background.
     */
    private fun getLeadsSummary(from: Instant, until: Instant) {
        screenModelScope.launchDefault {
            val summary = leadsRepository.getBoostLeadsSummary(
                storeId = state.value.store.id,
                until = until,
                from = from
            )

            // When the repository returns null, the figures are set back to zero and the earlier
            // summary is not kept, so a failed range never shows the numbers of an older one.
            summary?.let {
                mutableState.update { state ->
                    state.copy(leadsSummary = it)
                }
            } ?: run {
                mutableState.update { state ->
                    state.copy(leadsSummary = LeadsSummary(total = 0, contacted = 0, noResponse = 0))
                }
            }
        }
    }
}
