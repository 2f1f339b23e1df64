/*
 * Screen model for one store's repair-lead dashboard. It keeps a single immutable State, loads
 * leads page by page from LeadsRepository using the current search, status and date filters, and
 * loads a summary for its own separate date range. Each filter change clears the list at once,
 * then takes leadsMutex, clears again and fetches the first page. Paging uses tryLock instead, so
 * it does nothing while another fetch holds the lock. The check-in actions find a lead in the
 * loaded list and emit it as an event on a shared flow.
 */
package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.checkin.LeadsSummary
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.model.TableAlign
import com.ralrovio.checkin.model.TableColumn
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import com.ralrovio.coroutines.launchDefault
import com.ralrovio.leads.repository.LeadsRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class LeadsRepairStoreModel(
    private val leadsRepository: LeadsRepository,
    store: Store,
) : StateScreenModel<LeadsRepairStoreModel.State>(State(store = store)) {

    /**
     * loading starts true and turns false after the first getLeads finishes. leadsOffset is where
     * the next page starts. Both default date filters set their end to one day after the moment
     * the State is built.
     */
    data class State(
        val loading: Boolean = true,
        val store: Store,
        val columns: List<TableColumn> = listOf(
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_id.localized(),
                width = 140.dp,
                fontSize = 12.sp,
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_customer.localized(),
                width = 200.dp,
                fontSize = 12.sp,
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_device.localized(),
                width = 200.dp,
                fontSize = 12.sp,
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_repair.localized(),
                align = TableAlign.CENTER,
                width = 280.dp,
                fontSize = 12.sp,
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_boost.localized(),
                align = TableAlign.CENTER,
                width = 202.dp,
                fontSize = 12.sp,
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_appointment.localized(),
                width = 229.dp,
                fontSize = 12.sp,
            ),
            TableColumn(
                title = MR.strings.lead_store_dashboard_column_actions.localized(),
                align = TableAlign.CENTER,
                width = 160.dp,
                fontSize = 12.sp,
            ),
        ),
        val leads: List<Lead> = emptyList(),
        val statusSelectedState: List<LeadStatuses> = emptyList(),
        val dateSelectedState: DateFilter = DateFilter(
            filter = SearchFilters.ALL_TIME,
            startDate = Instant.parse("2020-01-01T00:00:00Z"),
            endDate = Clock.System.now().plus(1.toDuration(DurationUnit.DAYS))
        ),
        val searchQuery: String = "",
        val leadsLimit: Int = 20,
        val leadsOffset: Int = 0,
        val showDashboardPopup: Boolean = false,
        val summaryDateFilterSelected: DateFilter = DateFilter(
            filter = SearchFilters.ALL_TIME,
            startDate = Instant.parse("2020-01-01T00:00:00Z"),
            endDate = Clock.System.now().plus(1.toDuration(DurationUnit.DAYS))
        ),
        val leadsSummary: LeadsSummary = LeadsSummary(0, 0, 0),
        val errorMessage: String = "",
    )

    /**
     * Each event carries the whole Lead found in the loaded list, not just its id.
     */
    sealed class Events {
        data class LeadCheckIn(val lead: Lead) : Events()
        data class LeadCheckInDetail(val lead: Lead) : Events()
    }

    /**
     * Built with no replay or extra buffer, so emit suspends until current collectors take the
     * event, and an event emitted with no collector is dropped.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()

    init {
        // The first page is fetched without taking leadsMutex.
        screenModelScope.launchDefault {
            getLeads()
        }

        // getLeadsSummary starts its own coroutine, so the summary loads alongside the first page.
        getLeadsSummary(
            from = state.value.summaryDateFilterSelected.startDate,
            until = state.value.summaryDateFilterSelected.endDate
        )
    }

    fun onSearch(value: String) {
        // This clear runs outside the lock, so the list and offset reset at once even while a page
        // fetch still holds the lock.
        mutableState.update {
            it.copy(
                searchQuery = value,
                leads = emptyList(),
                leadsOffset = 0
            )
        }

        screenModelScope.launchDefault {
            // Waits for a fetch still running, and clears again under the lock so its page is
            // dropped before the first page of the new query.
            leadsMutex.withLock {
                mutableState.update { it.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    /**
     * Every filter-driven reload and every paging fetch runs getLeads while holding this lock.
     */
    private val leadsMutex = Mutex()
    /**
     * Example: with 20 leads loaded, the offset becomes 20 and getLeads appends up to leadsLimit
     * more. If a page comes back empty, the count stays the same, so the next call asks for the
     * same offset again.
     */
    fun onFetchMoreItems() {
        screenModelScope.launchDefault {
            // Skipped while another fetch holds the lock
            if (leadsMutex.tryLock()) {
                try {
                    mutableState.update {
                        it.copy(
                            leadsOffset = state.value.leads.count()
                        )
                    }
                    getLeads()
                } finally {
                    // Unlocking in finally releases the lock even when getLeads throws, so later
                    // fetches are not blocked.
                    leadsMutex.unlock()
                }
            }
        }
    }

    /**
     * Unlike onSearch and onResetFilters, this also sets leadsLimit back to 20.
     */
    fun onDateFilter(dateFilter: DateFilter) {
        mutableState.update {
            it.copy(
                leads = emptyList(),
                dateSelectedState = dateFilter,
                leadsLimit = 20,
                leadsOffset = 0
            )
        }

        screenModelScope.launchDefault {
            leadsMutex.withLock {
                mutableState.update { it.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    /**
     * Only leads already in the loaded list can be found. If the id is missing, for example after
     * a filter change cleared the list, nothing is emitted. The work is launched because emit may
     * suspend.
     */
    fun onCheckInLead(leadId: Int) {
        screenModelScope.launchDefault {
            val leadToCheckIn = state.value.leads.find { x -> x.id == leadId }
            leadToCheckIn?.let { x ->
                eventsMutableFlow.emit(Events.LeadCheckIn(x))
            }
        }
    }

    /**
     * Clears the search, the statuses and the date range, building a new all-time range ending one
     * day after now. leadsLimit and the summary range are left as they are.
     */
    fun onResetFilters() {
        mutableState.update {
            it.copy(
                leads = emptyList(),
                searchQuery = "",
                statusSelectedState = emptyList(),
                dateSelectedState = DateFilter(
                    filter = SearchFilters.ALL_TIME,
                    startDate = Instant.parse("2020-01-01T00:00:00Z"),
                    endDate = Clock.System.now().plus(1.toDuration(DurationUnit.DAYS))
                ),
                leadsOffset = 0
            )
        }

        screenModelScope.launchDefault {
            leadsMutex.withLock {
                mutableState.update { it.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    /**
     * values are display labels, matched against getTranslation of each entry. Unknown labels are
     * ignored, duplicates collapse, and the result follows LeadStatuses.entries order. Example:
     * the CHECKED_IN label plus an unknown string gives [CHECKED_IN].
     */
    fun onStatusFilter(values: List<String>) {
        mutableState.update {
            it.copy(
                leads = emptyList(),
                statusSelectedState = LeadStatuses.entries.filter { x ->
                    values.any { s ->
                        s == x.getTranslation()
                    }
                },
                leadsLimit = 20,
                leadsOffset = 0
            )
        }

        screenModelScope.launchDefault {
            // Waits for an in-flight page fetch instead of skipping, so a status change is never
            // dropped while paging, and clears again under the lock so that fetch's page is
            // dropped.
            leadsMutex.withLock {
                mutableState.update { it.copy(leads = emptyList(), leadsOffset = 0) }
                getLeads()
            }
        }
    }

    /**
     * Every query parameter is read from state.value when the call runs, so callers must update
     * state before calling.
     */
    private suspend fun getLeads() {
        val leads = leadsRepository.getLeadsRepairStore(
            storeId = state.value.store.id,
            search = state.value.searchQuery,
            statuses = state.value.statusSelectedState.ifEmpty {
                // An empty selection sends every status rather than none.
                LeadStatuses.entries
            },
            to = state.value.dateSelectedState.endDate,
            from = state.value.dateSelectedState.startDate,
            first = state.value.leadsLimit,
            offset = state.value.leadsOffset
        )

        // Appending to it.leads inside update builds on the latest list, so a page that arrives
        // after a clear lands on the emptied list.
        mutableState.update {
            it.copy(
                loading = false,
                leads = it.leads + leads
            )
        }
    }

    fun onTogglePopup(show: Boolean) {
        mutableState.update {
            it.copy(showDashboardPopup = show)
        }
    }

    /**
     * Resets the summary range to all time and loads the summary again.
     */
    fun setDefaultSummaryDateFilter() {
        // The end of the range is computed at call time, so repeated resets move it forward.
        onSummaryDateFilter(
            DateFilter(
                filter = SearchFilters.ALL_TIME,
                startDate = Instant.parse("2020-01-01T00:00:00Z"),
                endDate = Clock.System.now().plus(1.toDuration(DurationUnit.DAYS))
            )
        )
    }

    /**
     * Changes only the summary. The leads list and its date filter are not touched.
     */
    fun onSummaryDateFilter(dateFilter: DateFilter) {
        mutableState.update {
            it.copy(
                summaryDateFilterSelected = dateFilter
            )
        }

        getLeadsSummary(
            from = dateFilter.startDate,
            until = dateFilter.endDate
        )
    }

    /**
     * A null result from the repository becomes an all-zero LeadsSummary. The fetch runs in its
     * own coroutine, so callers return right away.
     */
    private fun getLeadsSummary(from: Instant, until: Instant) {
        screenModelScope.launchDefault {
            val leadsSummary = leadsRepository.getRepairLeadsSummary(
                storeId = state.value.store.id,
                until = until,
                from = from,
            )

            mutableState.update {
                it.copy(
                    leadsSummary = leadsSummary ?: LeadsSummary(0, 0, 0)
                )
            }
        }
    }

    /**
     * The when is exhaustive, so a new LeadStatuses entry needs a branch here. onStatusFilter
     * matches incoming strings against these values, so a label that differs from them selects
     * nothing.
     */
    fun LeadStatuses.getTranslation(): String {
        return when (this) {
            LeadStatuses.CREATED -> MR.strings.lead_created.localized()
            LeadStatuses.CHECKED_IN -> MR.strings.checked_in.localized()
            LeadStatuses.EXPIRED -> MR.strings.expired.localized()
        }
    }

    /**
     * Same lookup as onCheckInLead, but it emits LeadCheckInDetail, and an unknown id emits
     * nothing.
     */
    fun onCheckInDetail(leadId: Int) {
        screenModelScope.launchDefault {
            val leadToCheckIn = state.value.leads.find { x -> x.id == leadId }
            leadToCheckIn?.let { x ->
                eventsMutableFlow.emit(Events.LeadCheckInDetail(x))
            }
        }
    }
}
