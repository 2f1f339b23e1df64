/*
 * Wires the store's leads screen model into the shared dashboard layout. The model's state flow is
 * collected once, and its fields and methods go straight into the layout's parameters and slots.
 * The filters are the search field, the date preset and the status choice, and the header adds a
 * new-lead button. Each row is the model's row content wrapped in a clickable box.
 */
package com.ralrovio.leads.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.Lead
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.TableButton
import com.ralrovio.checkin.base.uiControls.ThemeTextField
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.leads.components.DateFilterComposable
import com.ralrovio.leads.components.LeadStatusLabel
import com.ralrovio.leads.components.LeadsDashboardLayout
import com.ralrovio.leads.components.StatusFilterComposable
import dev.icerock.moko.resources.compose.stringResource

/**
 * The store's leads dashboard, with a "new lead" button; a click on a row opens that lead.
 */
@Composable
fun LeadsListComposable(model: LeadsListScreenModel) {
    // Collecting the flow recomposes the whole dashboard every time the model emits a new state.
    val state by model.state.collectAsState()

    // Closing the summary calls setDefaultSummaryDateFilter before the popup is hidden, so each
    // reopen starts from the model's default summary date.
    LeadsDashboardLayout(
        title = stringResource(MR.strings.leads_dashboard_title),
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
        actions = {
            TableButton(
                text = stringResource(MR.strings.new_lead).uppercase(),
                onClick = model::onCreateLead,
                width = 160.dp,
                height = 48.dp,
                filled = true,
                textStyle = TextStyle(fontFamily = Roboto.medium, fontWeight = FontWeight.W600)
            )
        },
        filters = {
            Box(modifier = Modifier.width(360.dp)) {
                // The field shows state.query and reports every change to onSearch, so what it
                // displays comes from the model's state.
                ThemeTextField(
                    fieldContent = state.query,
                    onFieldChange = model::onSearch,
                    placeholder = stringResource(MR.strings.leads_search_placeholder),
                    textStyle = TextStyle(color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.regular),
                    backgroundColor = Color.White
                )
            }
            DateFilterComposable(selected = state.dateSelectedState, onDateFilter = model::onDateFilter)
            StatusFilterComposable(selected = state.statusSelectedState, onStatusFilter = model::onStatusFilter)
        }
    ) { lead ->
        Box(modifier = Modifier.fillMaxWidth().clickable { lead.id?.let(model::onLeadResume) }) {
            // LeadsListRowContent returns a composable that is invoked at once. A click on a lead
            // without an id does nothing.
            LeadsListRowContent(lead)()
        }
    }
}

/**
 * The status cell of a store lead row.
 */
@Composable
fun LeadsListSurfaceContent(lead: Lead) {
    // Uses the same LeadStatusLabel as the manager's TableRowSurfaceContent, so both tables show
    // statuses the same way.
    LeadStatusLabel(lead.status)
}
