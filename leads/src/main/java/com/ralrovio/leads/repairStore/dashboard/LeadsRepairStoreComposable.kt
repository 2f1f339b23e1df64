/*
 * Draws the repair store's leads dashboard from the model's state flow and sends every user action
 * back to model methods. State is collected once at the top, and a local query holds the search
 * text not yet sent. LeadsDashboardLayout gets the columns, leads, summary popup and filter row,
 * and each row's action is chosen by the lead's status when it is clicked.
 */
package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.SearchbarWithButtonComposable
import com.ralrovio.leads.components.DateFilterComposable
import com.ralrovio.leads.components.LeadsDashboardLayout
import com.ralrovio.leads.components.StatusFilterComposable
import dev.icerock.moko.resources.compose.stringResource

/**
 * The repair store's leads dashboard. A CREATED lead's action checks it in; a CHECKED_IN one opens
 * its check-in detail.
 */
@Composable
fun LeadsRepairStoreComposable(model: LeadsRepairStoreModel) {
    // Keyed on state.searchQuery, remember re-seeds the field whenever the model's query changes,
    // while typing only changes the local copy.
    val state by model.state.collectAsState()
    // The model fetches on every onSearch, so the search runs on the button, not per keystroke.
    var query by remember(state.searchQuery) { mutableStateOf(state.searchQuery) }

    // Resetting clears the local text as well as the model's filters, because the key above
    // re-seeds it only if the model's query actually changes; clearing the bar sends an empty
    // search at once. In the row lambda a CHECKED_IN lead goes to onCheckInDetail and any other
    // status to onCheckInLead, and the trailing () invokes what LeadRepairStoreRowContent returns.
    LeadsDashboardLayout(
        title = stringResource(MR.strings.leads_dashboard_title),
        columns = state.columns,
        loading = state.loading,
        leads = state.leads,
        onFetchMoreItems = model::onFetchMoreItems,
        onResetFilters = { query = ""; model.onResetFilters() },
        showSummary = state.showDashboardPopup,
        onToggleSummary = model::onTogglePopup,
        summary = state.leadsSummary,
        summaryDateFilter = state.summaryDateFilterSelected,
        onSummaryDateFilter = model::onSummaryDateFilter,
        onSummaryClosed = model::setDefaultSummaryDateFilter,
        filters = {
            SearchbarWithButtonComposable(
                value = query,
                placeholder = stringResource(MR.strings.leads_search_placeholder),
                textFieldWidth = 460.dp,
                inputHeight = 48.dp,
                buttonEnabled = true,
                buttonText = stringResource(MR.strings.lead_search_store_button),
                onChange = { query = it },
                onClear = { query = ""; model.onSearch("") },
                onClick = { model.onSearch(query) }
            )
            DateFilterComposable(selected = state.dateSelectedState, onDateFilter = model::onDateFilter)
            StatusFilterComposable(selected = state.statusSelectedState, onStatusFilter = model::onStatusFilter)
        }
    ) { lead ->
        LeadRepairStoreRowContent(lead) { leadId ->
            if (lead.status == LeadStatuses.CHECKED_IN) model.onCheckInDetail(leadId)
            else model.onCheckInLead(leadId)
        }()
    }
}
