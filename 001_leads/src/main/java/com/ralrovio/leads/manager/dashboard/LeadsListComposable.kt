package com.ralrovio.leads.manager.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.core.Store
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.onPointerEvent
import com.ralrovio.checkin.base.uiControls.CheckboxUI
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.leads.components.DateFilterComposable
import com.ralrovio.leads.components.FilterBox
import com.ralrovio.leads.components.FilterCheckbox
import com.ralrovio.leads.components.LeadStatusLabel
import com.ralrovio.leads.components.LeadsSearchField
import com.ralrovio.leads.components.LeadsSummaryPopup
import com.ralrovio.leads.components.LeadsTableBody
import com.ralrovio.leads.components.OnListEndReached
import com.ralrovio.leads.components.ResetFiltersButton
import com.ralrovio.leads.components.StatusFilterComposable
import com.ralrovio.leads.components.SummaryButton
import com.ralrovio.leads.components.TableHeaderRow
import dev.icerock.moko.resources.compose.stringResource

/**
 * The manager's dashboard: header, filters (with the store choice), the organization's leads
 * table with its check-all box (paged on scroll) and the summary popup.
 */
@Composable
fun LeadsListComposable(model: LeadsManagerListScreenModel) {
    val stateDelegate = model.state.collectAsState()
    val state by stateDelegate
    val listState = rememberLazyListState()

    // Resetting the filters asks the search field to empty itself; clearing a search reloads the
    // leads (with no search set, the reset reloads them itself).
    LaunchedEffect(state.clearQuery) {
        if (state.clearQuery && state.query.isNotEmpty()) model.onSearch("")
    }

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF7F8FC))) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(MR.strings.leads_dashboard_manager_title),
                    color = Color(0xFF434343),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = Roboto.bold,
                    modifier = Modifier.weight(1f)
                )
                SummaryButton { model.onTogglePopup(true) }
            }
            Spacer(Modifier.height(24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                LeadsSearchField(
                    query = state.query,
                    onSearch = model::onSearch,
                    placeholder = stringResource(MR.strings.leads_search_placeholder)
                )
                StoreFilterComposable(
                    state = state,
                    selected = state.selectedLeadStores,
                    onSelect = model::setSelectedLeadStores,
                    model = model
                )
                DateFilterComposable(selected = state.dateSelectedState, onDateFilter = model::onDateFilter)
                StatusFilterComposable(selected = state.statusSelectedState, onStatusFilter = model::onStatusFilter)
                ResetFiltersButton(model::onResetFilters)
            }
            Spacer(Modifier.height(16.dp))
            Surface(
                modifier = Modifier.fillMaxWidth().weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = Color.White
            ) {
                Column {
                    TableHeaderRow(state.columns) {
                        Column(modifier = Modifier.padding(start = 30.dp, end = 20.dp)) {
                            CheckboxUI(
                                checked = state.leads.isNotEmpty() && state.leads.all { it.id in state.checkedRows },
                                onSelectedColor = Color.White,
                                boarderColor = Color.White,
                                boxSize = 34.dp,
                                onCheckedChange = { model.onCheckAll() }
                            )
                        }
                    }
                    Divider(color = Color(0xFFEEEEEE))
                    LeadsTableBody(loading = state.loading, empty = state.leads.isEmpty()) {
                        LazyColumn(state = listState) {
                            items(state.leads) { lead ->
                                ManagerLeadRow(lead, stateDelegate) { lead.id?.let(model::onOpenLead) }
                                Divider(color = Color(0xFFEEEEEE))
                            }
                        }
                    }
                }
            }
        }
        if (state.showDashboardPopup) {
            LeadsSummaryPopup(
                summary = state.leadsSummary,
                dateFilter = state.summaryDateFilterSelected,
                onDateFilter = model::onSummaryDateFilter,
                onClose = {
                    model.setDefaultSummaryDateFilter()
                    model.onTogglePopup(false)
                }
            ) {
                StoreFilterComposable(
                    state = state,
                    selected = state.selectedLeadStoresSummary,
                    onSelect = model::setSelectedLeadStoresSummary,
                    model = model
                )
            }
        }
    }
    OnListEndReached(listState, model::onFetchMoreItems)
}

/**
 * One lead row, highlighted while the pointer is over it; a click opens the lead.
 */
@Composable
private fun ManagerLeadRow(
    lead: Lead,
    stateDelegate: androidx.compose.runtime.State<LeadsManagerListScreenModel.State>,
    onClick: () -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (focused.value) Color(0XFFF0F2FD) else Color.White)
            .onPointerEvent(PointerEventType.Enter) { focused.value = true }
            .onPointerEvent(PointerEventType.Exit) { focused.value = false }
            .clickable(onClick = onClick)
    ) {
        TableRowContent(lead, stateDelegate, focused)()
    }
}

/**
 * The store choice: the organization's retail stores, searched and paged on their own, where
 * several can be chosen; choosing none means every store.
 */
@Composable
private fun StoreFilterComposable(
    state: LeadsManagerListScreenModel.State,
    selected: List<Store>?,
    onSelect: (List<Store>?) -> Unit,
    model: LeadsManagerListScreenModel,
) {
    var expanded by remember { mutableStateOf(false) }
    val storesListState = rememberLazyListState()
    val selectedIds = selected.orEmpty().map { it.id }
    LaunchedEffect(expanded) {
        // The store list loads its first page when first opened.
        if (expanded && state.leadStores.isEmpty()) model.onFetchMoreLeadStores()
    }
    FilterBox(
        text = selected.orEmpty().joinToString { it.name }.ifEmpty { stringResource(MR.strings.leads_filter_stores) },
        onClick = { expanded = true },
        modifier = Modifier.testTag("storeFilter"),
        width = 220.dp,
    ) {
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            LeadsSearchField(
                query = state.leadStoresQuery,
                onSearch = model::onSearchLeadStores,
                placeholder = stringResource(MR.strings.leads_filter_stores_search),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                width = 300.dp
            )
            LazyColumn(state = storesListState, modifier = Modifier.width(324.dp).height(320.dp)) {
                items(state.leadStores) { store ->
                    val checked = store.id in selectedIds
                    val onToggle = {
                        val stores = if (checked) selected.orEmpty().filter { it.id != store.id } else selected.orEmpty() + store
                        onSelect(stores.ifEmpty { null })
                    }
                    DropdownMenuItem(onClick = onToggle) {
                        FilterCheckbox(checked = checked, onToggle = onToggle)
                        Text(store.name, fontFamily = Roboto.regular, fontSize = 15.sp, maxLines = 1)
                    }
                }
            }
            OnListEndReached(storesListState, model::onFetchMoreLeadStores)
        }
    }
}

/**
 * The status cell of a manager lead row.
 */
@Composable
fun TableRowSurfaceContent(row: Lead) {
    LeadStatusLabel(row.status)
}
