package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.foundation.background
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
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.SearchbarWithButtonComposable
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.leads.components.DateFilterComposable
import com.ralrovio.leads.components.LeadsSummaryPopup
import com.ralrovio.leads.components.LeadsTableBody
import com.ralrovio.leads.components.OnListEndReached
import com.ralrovio.leads.components.ResetFiltersButton
import com.ralrovio.leads.components.StatusFilterComposable
import com.ralrovio.leads.components.SummaryButton
import com.ralrovio.leads.components.TableHeaderRow
import dev.icerock.moko.resources.compose.stringResource

/**
 * The repair store's leads dashboard: header, filters, the leads table (paged on scroll) and the
 * summary popup. A CREATED lead's action checks it in; a CHECKED_IN one opens its check-in detail.
 */
@Composable
fun LeadsRepairStoreComposable(model: LeadsRepairStoreModel) {
    val state by model.state.collectAsState()
    val listState = rememberLazyListState()

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF7F8FC))) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(MR.strings.leads_dashboard_title),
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
                // The model fetches on every onSearch, so the search runs on the button, not per keystroke.
                var query by remember(state.searchQuery) { mutableStateOf(state.searchQuery) }
                SearchbarWithButtonComposable(
                    value = query,
                    placeholder = stringResource(MR.strings.leads_search_placeholder),
                    textFieldWidth = 460.dp,
                    inputHeight = 48.dp,
                    buttonEnabled = true,
                    buttonText = stringResource(MR.strings.lead_search_store_button),
                    onChange = { query = it },
                    onClear = { model.onSearch("") },
                    onClick = { model.onSearch(query) }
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
                    TableHeaderRow(state.columns) { Spacer(Modifier.width(50.dp)) }
                    Divider(color = Color(0xFFEEEEEE))
                    LeadsTableBody(loading = state.loading, empty = state.leads.isEmpty()) {
                        LazyColumn(state = listState) {
                            items(state.leads) { lead ->
                                LeadRepairStoreRowContent(lead) { leadId ->
                                    if (lead.status == LeadStatuses.CHECKED_IN) model.onCheckInDetail(leadId)
                                    else model.onCheckInLead(leadId)
                                }()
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
            )
        }
    }
    OnListEndReached(listState, model::onFetchMoreItems)
}
