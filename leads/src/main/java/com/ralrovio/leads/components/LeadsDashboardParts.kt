/*
 * Lays out a leads dashboard as a column inside a full-screen box: a header row, a filter row,
 * then a white card holding the table. The summary popup is drawn last in the same box so it
 * covers everything. Screens supply their filters, actions, header start and row content as slots,
 * and all data and callbacks come in as parameters. The layout itself keeps only the list scroll
 * state, and paging is driven by watching that state rather than by the rows.
 */
package com.ralrovio.leads.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.checkin.LeadsSummary
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.SkeletonComposable
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.TableAlign
import com.ralrovio.checkin.model.TableColumn
import com.ralrovio.checkin.server.model.device.DateFilter
import dev.icerock.moko.resources.compose.stringResource

/**
 * What the three leads dashboards share: the [title] with [actions] and the summary button, the
 * [filters] and a reset, the table (titles from [columns] after [rowStart], skeleton rows while
 * [loading], a "no leads" line when empty, one [row] per lead, the next page when scrolled to the
 * end) and, while [showSummary], the summary popup with [summaryFilters]; closing it calls
 * [onSummaryClosed].
 */
@Composable
fun LeadsDashboardLayout(
    title: String,
    columns: List<TableColumn>,
    loading: Boolean,
    leads: List<Lead>,
    onFetchMoreItems: () -> Unit,
    onResetFilters: () -> Unit,
    showSummary: Boolean,
    onToggleSummary: (Boolean) -> Unit,
    summary: LeadsSummary,
    summaryDateFilter: DateFilter,
    onSummaryDateFilter: (DateFilter) -> Unit,
    onSummaryClosed: () -> Unit,
    filters: @Composable RowScope.() -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    rowStart: @Composable RowScope.() -> Unit = { Spacer(Modifier.width(50.dp)) },
    summaryFilters: @Composable RowScope.() -> Unit = {},
    row: @Composable (Lead) -> Unit,
) {
    // The LazyColumn and OnListEndReached at the end share this one state, so the paging watcher
    // sees the same scroll position the list uses.
    val listState = rememberLazyListState()
    // The outer Box lets the summary popup overlay the whole column when it is shown.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF7F8FC))) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 40.dp, vertical = 24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Weight 1f gives the title all leftover width, which pushes the summary button
                // and actions to the right edge.
                Text(
                    text = title,
                    color = Color(0xFF434343),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = Roboto.bold,
                    modifier = Modifier.weight(1f)
                )
                // This button only opens the popup; closing goes through the popup's onClose
                // below.
                OutlinedButton(onClick = { onToggleSummary(true) }, modifier = Modifier.height(48.dp), shape = RoundedCornerShape(8.dp)) {
                    Text(
                        text = stringResource(MR.strings.leads_summary_button).uppercase(),
                        color = Color(0xFF626FF5),
                        fontFamily = Roboto.medium,
                        fontWeight = FontWeight.W600
                    )
                }
                // The caller's actions come after the summary button, such as the store
                // dashboard's new-lead button; the default shows nothing.
                actions()
            }
            Spacer(Modifier.height(24.dp))
            // Filters appear in the caller's order, and the reset link always comes last.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                filters()
                // Reset only calls back; clearing the filter values is left to the screen model.
                TextButton(onClick = onResetFilters) {
                    Text(
                        text = stringResource(MR.strings.leads_filter_reset),
                        color = Color(0xFF626FF5),
                        fontFamily = Roboto.medium,
                        fontWeight = FontWeight.W500
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // Weight 1f gives the table card all the height left under the header and filters, so
            // the list scrolls inside the card instead of the page growing.
            Surface(
                modifier = Modifier.fillMaxWidth().weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = Color.White
            ) {
                Column {
                    // In the title row, rowStart fills the space before the first title: by
                    // default a 50 dp blank, while the manager screen puts its check-all box
                    // there.
                    Row(modifier = Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        rowStart()
                        // Each title takes the column's fixed width and font size. Only
                        // TableAlign.CENTER centres a title; any other alignment starts at the
                        // left.
                        columns.forEach { column ->
                            Text(
                                text = column.title.uppercase(),
                                modifier = Modifier.width(column.width),
                                color = Color(0xFF777777),
                                fontSize = column.fontSize,
                                fontWeight = FontWeight.W600,
                                fontFamily = Roboto.medium,
                                letterSpacing = 0.5.sp,
                                textAlign = if (column.align == TableAlign.CENTER) TextAlign.Center else TextAlign.Start,
                                maxLines = 1
                            )
                        }
                    }
                    Divider(color = Color(0xFFE0E0E0))
                    // This is a Box so the empty-results text can sit on top of the empty list.
                    Box(modifier = Modifier.fillMaxSize()) {
                        // While loading, six fixed placeholder bars replace the list entirely, and
                        // the LazyColumn is not composed at all.
                        if (loading) {
                            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                                repeat(6) {
                                    SkeletonComposable(modifier = Modifier.fillMaxWidth().height(40.dp)) {}
                                }
                            }
                        } else {
                            LazyColumn(state = listState) {
                                // Items have no key, so they are tracked by position. Every row
                                // gets a divider under it, the last row included.
                                items(leads) { lead ->
                                    row(lead)
                                    Divider(color = Color(0xFFE0E0E0))
                                }
                            }
                            // The empty message shows only once loading is false, drawn over the
                            // empty LazyColumn 40 dp below the header.
                            if (leads.isEmpty()) {
                                Text(
                                    text = stringResource(MR.strings.leads_empty_results),
                                    color = Color(0xFF777777),
                                    fontSize = 16.sp,
                                    fontFamily = Roboto.regular,
                                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 40.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
        // Drawn after the column in the same Box, so the popup sits above the dashboard and
        // catches its clicks.
        if (showSummary) {
            // On every close, by backdrop or by button, onSummaryClosed runs first so the model
            // can restore its summary date. Then onToggleSummary(false) hides the popup.
            LeadsSummaryPopup(
                summary = summary,
                dateFilter = summaryDateFilter,
                onDateFilter = onSummaryDateFilter,
                onClose = {
                    onSummaryClosed()
                    onToggleSummary(false)
                },
                filters = summaryFilters
            )
        }
    }
    // Placed outside the Box but in this composable, so the watcher lives as long as the
    // dashboard. It calls onFetchMoreItems each time the last lead row comes into view.
    OnListEndReached(listState, onFetchMoreItems)
}
