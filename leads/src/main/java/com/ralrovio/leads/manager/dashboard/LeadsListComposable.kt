/*
 * Wires the manager's screen model into the shared dashboard layout. It adds a store choice that
 * pages its own list, a check-all box before the titles, a second store choice inside the summary,
 * and rows that highlight under the pointer. The state flow is collected here and again inside
 * each store choice. Every choice is only reported to the model, and the values shown come back
 * through its state. The store choice is used twice, with different selections and setters: once
 * for the list and once for the summary.
 */
package com.ralrovio.leads.manager.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.core.Store
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.onPointerEvent
import com.ralrovio.checkin.base.uiControls.CheckboxUI
import com.ralrovio.checkin.base.uiControls.ThemeTextField
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.leads.components.DateFilterComposable
import com.ralrovio.leads.components.FilterBox
import com.ralrovio.leads.components.LeadStatusLabel
import com.ralrovio.leads.components.LeadsDashboardLayout
import com.ralrovio.leads.components.OnListEndReached
import com.ralrovio.leads.components.StatusFilterComposable
import dev.icerock.moko.resources.compose.stringResource

/**
 * The manager's dashboard: the organization's leads, a store choice for the list and another for
 * the summary, a check-all box, and rows highlighted under the pointer whose click opens the lead.
 */
@Composable
fun LeadsListComposable(model: LeadsManagerListScreenModel) {
    // The State holder itself is kept, not just its value, because it is handed to TableRowContent
    // along with the value read below.
    val stateDelegate = model.state.collectAsState()
    val state by stateDelegate

    // Resetting the filters asks the search field to empty itself; clearing a search reloads the
    // leads (with no search set, the reset reloads them itself).
    LaunchedEffect(state.clearQuery) {
        // For example, after a reset with the query "abc" this calls onSearch(""); with an empty
        // query it does nothing.
        if (state.clearQuery && state.query.isNotEmpty()) model.onSearch("")
    }

    // No actions are passed, so the header shows only the title and the summary button.
    LeadsDashboardLayout(
        title = stringResource(MR.strings.leads_dashboard_manager_title),
        columns = state.columns,
        loading = state.loading,
        leads = state.leads,
        onFetchMoreItems = model::onFetchMoreItems,
        onResetFilters = model::onResetFilters,
        showSummary = state.showDashboardPopup,
        onToggleSummary = model::onTogglePopup,
        summary = state.leadsSummary,
        summaryDateFilter = state.summaryDateFilterSelected,
        onSummaryDateFilter = model::onSummaryDateFilter,
        onSummaryClosed = model::setDefaultSummaryDateFilter,
        filters = {
            Box(modifier = Modifier.width(360.dp)) {
                ThemeTextField(
                    fieldContent = state.query,
                    onFieldChange = model::onSearch,
                    placeholder = stringResource(MR.strings.leads_search_placeholder),
                    textStyle = TextStyle(color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.regular),
                    backgroundColor = Color.White
                )
            }
            StoreFilterComposable(model, state.selectedLeadStores, model::setSelectedLeadStores)
            DateFilterComposable(selected = state.dateSelectedState, onDateFilter = model::onDateFilter)
            StatusFilterComposable(selected = state.statusSelectedState, onStatusFilter = model::onStatusFilter)
        },
        rowStart = {
            Box(modifier = Modifier.padding(start = 30.dp, end = 20.dp)) {
                // Shown checked only when there are leads and every loaded lead's id is in
                // checkedRows, so an empty table shows it unchecked. A click always calls
                // onCheckAll, and the model decides what that does.
                CheckboxUI(
                    checked = state.leads.isNotEmpty() && state.leads.all { it.id in state.checkedRows },
                    onCheckedChange = { model.onCheckAll() }
                )
            }
        },
        summaryFilters = {
            StoreFilterComposable(model, state.selectedLeadStoresSummary, model::setSelectedLeadStoresSummary)
        }
    ) { lead ->
        val focused = remember { mutableStateOf(false) }
        // The hover flag is remembered per row item, set on pointer enter and cleared on exit, and
        // tints the row while the pointer is over it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (focused.value) Color(0XFFF0F2FD) else Color.White)
                .onPointerEvent(PointerEventType.Enter) { focused.value = true }
                .onPointerEvent(PointerEventType.Exit) { focused.value = false }
                .clickable { lead.id?.let(model::onOpenLead) }
        ) {
            // TableRowContent returns a composable that is invoked at once, given the state holder
            // and the hover flag.
            TableRowContent(lead, stateDelegate, focused)()
        }
    }
}

/**
 * The store choice: the organization's retail stores, searched and paged on their own, where
 * several can be chosen; choosing none means every store.
 */
@Composable
private fun StoreFilterComposable(
    model: LeadsManagerListScreenModel,
    selected: List<Store>?,
    onSelect: (List<Store>?) -> Unit,
) {
    // Collects the model state itself, so the store list, its query and its paging follow the
    // model without being passed in.
    val state by model.state.collectAsState()
    // Open state is local to each use, so the list's store choice and the summary's open
    // separately.
    var expanded by remember { mutableStateOf(false) }
    // Each store choice has its own scroll state, which drives the paging of its store list.
    val storesListState = rememberLazyListState()
    // Stores are matched by id, not by object, and a null selection counts as empty.
    val selectedIds = selected.orEmpty().map { it.id }
    // Runs on every open and close, but fetches only when opening with no stores loaded. Later
    // pages are left to the end-of-list watcher below.
    LaunchedEffect(expanded) {
        // The store list loads its first page when first opened.
        if (expanded && state.leadStores.isEmpty()) model.onFetchMoreLeadStores()
    }
    // Shows the chosen store names joined by commas, or the stores placeholder when none are
    // chosen.
    FilterBox(
        text = selected.orEmpty().joinToString { it.name }.ifEmpty { stringResource(MR.strings.leads_filter_stores) },
        onClick = { expanded = true },
        width = 220.dp,
    ) {
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            Box(modifier = Modifier.width(324.dp).padding(horizontal = 12.dp, vertical = 8.dp)) {
                // The store search reads leadStoresQuery and reports to onSearchLeadStores,
                // separate from the leads search.
                ThemeTextField(
                    fieldContent = state.leadStoresQuery,
                    onFieldChange = model::onSearchLeadStores,
                    placeholder = stringResource(MR.strings.leads_filter_stores_search),
                    textStyle = TextStyle(color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.regular),
                    backgroundColor = Color.White
                )
            }
            // The fixed height is needed because the menu scrolls itself and a LazyColumn inside
            // it cannot take unbounded height.
            LazyColumn(state = storesListState, modifier = Modifier.width(324.dp).height(320.dp)) {
                items(state.leadStores) { store ->
                    val checked = store.id in selectedIds
                    // A toggle removes the store by id or appends it, and an empty result is
                    // reported as null. For example, with [A] chosen, clicking A reports null and
                    // clicking B reports [A, B].
                    val onToggle = {
                        val stores = if (checked) selected.orEmpty().filter { it.id != store.id } else selected.orEmpty() + store
                        onSelect(stores.ifEmpty { null })
                    }
                    // The row and its checkbox share the toggle, and the menu stays open for
                    // further choices.
                    DropdownMenuItem(onClick = onToggle) {
                        CheckboxUI(checked = checked, onCheckedChange = { onToggle() })
                        Text(store.name, fontFamily = Roboto.regular, fontSize = 15.sp, maxLines = 1)
                    }
                }
            }
            // Composed inside the menu, so more stores load only while the menu is open and its
            // list reaches the last store.
            OnListEndReached(storesListState, model::onFetchMoreLeadStores)
        }
    }
}

/**
 * The status cell of a manager lead row.
 */
@Composable
fun TableRowSurfaceContent(row: Lead) {
    // Uses the same LeadStatusLabel as the store dashboard's status cell.
    LeadStatusLabel(row.status)
}
