/*
 * Holds the filter controls the leads dashboards share and the paging helper they use. FilterBox
 * draws the closed box and hosts a dropdown passed in by the caller. The date and status filters
 * keep only their own open flag and report choices upward, so the selection they show always comes
 * back from the caller's state. Date presets become concrete start and end instants at the moment
 * they are picked, using the system clock and time zone.
 */
package com.ralrovio.leads.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.CheckboxUI
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.leads.getTranslation
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import dev.icerock.moko.resources.compose.stringResource
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.todayIn

/**
 * The date window of a preset, ending one day from now like the screen models' defaults: today
 * from midnight, the last 7 or 30 days, or everything since 2020.
 */
private fun SearchFilters.toDateFilter(): DateFilter {
    // Now is read once, so the start and end come from the same instant. For example, picked at
    // 10:00, LAST_7_DAYS runs from 10:00 seven days earlier to 10:00 the next day.
    val now = Clock.System.now()
    val startDate = when (this) {
        // TODAY starts at local midnight in the system time zone, not at a fixed 24 hours back.
        SearchFilters.TODAY -> Clock.System.todayIn(TimeZone.currentSystemDefault())
            .atStartOfDayIn(TimeZone.currentSystemDefault())
        SearchFilters.LAST_7_DAYS -> now.minus(7.days)
        SearchFilters.LAST_30_DAYS -> now.minus(30.days)
        SearchFilters.ALL_TIME -> Instant.parse("2020-01-01T00:00:00Z")
    }
    // The window is fixed when the preset is picked and is not refreshed afterwards, so a preset
    // chosen long ago keeps its original bounds.
    return DateFilter(filter = this, startDate = startDate, endDate = now.plus(1.days))
}

/**
 * Maps each preset to its localized label. The when is exhaustive, so a new SearchFilters entry
 * needs a string here as well.
 */
@Composable
private fun SearchFilters.label(): String = stringResource(
    when (this) {
        SearchFilters.TODAY -> MR.strings.leads_filter_today
        SearchFilters.LAST_7_DAYS -> MR.strings.leads_filter_last_7_days
        SearchFilters.LAST_30_DAYS -> MR.strings.leads_filter_last_30_days
        SearchFilters.ALL_TIME -> MR.strings.leads_filter_all_time
    }
)

/**
 * The rounded white box every filter of the dashboards shows; a click opens its menu.
 */
@Composable
fun FilterBox(
    text: String,
    onClick: () -> Unit,
    width: Dp = 180.dp,
    menu: @Composable () -> Unit,
) {
    // The outer Box anchors the menu to the filter box, so the dropdown opens from it.
    Box {
        // The fixed 48 dp height matches the dashboard buttons. Width defaults to 180 dp; the
        // store filter passes 220.
        Surface(
            modifier = Modifier.width(width).height(48.dp).clickable(onClick = onClick),
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, Color(0xFFE0E0E0)),
            color = Color.White
        ) {
            Box(contentAlignment = Alignment.CenterStart, modifier = Modifier.padding(horizontal = 16.dp)) {
                // Long text, such as many joined statuses, is cut to one line with an ellipsis.
                Text(
                    text = text,
                    color = Color(0xFF434343),
                    fontSize = 15.sp,
                    fontFamily = Roboto.regular,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The menu is always composed next to the Surface and appears only while the caller's
        // expanded flag is true.
        menu()
    }
}

/**
 * Date filter offering the [SearchFilters] presets; choosing one reports it as a [DateFilter].
 */
@Composable
fun DateFilterComposable(
    selected: DateFilter,
    onDateFilter: (DateFilter) -> Unit,
) {
    // Only the open state is local and remembered; the chosen value lives in the caller.
    var expanded by remember { mutableStateOf(false) }
    FilterBox(
        text = selected.filter.label(),
        onClick = { expanded = true },
    ) {
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Every preset is listed in enum order. Picking one closes the menu and reports a
            // freshly computed window, even if that preset is already selected.
            SearchFilters.entries.forEach { filter ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onDateFilter(filter.toDateFilter())
                }) {
                    Text(filter.label(), fontFamily = Roboto.regular, fontSize = 15.sp)
                }
            }
        }
    }
}

/**
 * Status filter where several statuses can be chosen; it reports the translated labels of the
 * chosen ones, as the screen models' onStatusFilter takes them.
 */
@Composable
fun StatusFilterComposable(
    selected: List<LeadStatuses>,
    onStatusFilter: (List<String>) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    // Statuses are turned into translated labels, and the menu matches and toggles by label,
    // because onStatusFilter takes labels.
    val selectedLabels = selected.map { getTranslation(it) }
    // With nothing chosen, the box shows the status placeholder; otherwise it shows the labels
    // joined by commas.
    FilterBox(
        text = selectedLabels.joinToString().ifEmpty { stringResource(MR.strings.leads_filter_status) },
        onClick = { expanded = true },
    ) {
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Every status is listed. Each click reports the current labels plus or minus this
            // one; for example, with [A] chosen, clicking B reports [A, B].
            LeadStatuses.entries.map { getTranslation(it) }.forEach { label ->
                val checked = label in selectedLabels
                val onToggle = {
                    onStatusFilter(if (checked) selectedLabels - label else selectedLabels + label)
                }
                // The row and its checkbox call the same toggle, so either click flips the status.
                // The menu stays open so several statuses can be chosen.
                DropdownMenuItem(onClick = onToggle) {
                    CheckboxUI(checked = checked, onCheckedChange = { onToggle() })
                    Text(label, fontFamily = Roboto.regular, fontSize = 15.sp)
                }
            }
        }
    }
}

/**
 * Calls [onEndReached] each time the last item of a non-empty list comes into view, for paging.
 */
@Composable
fun OnListEndReached(listState: LazyListState, onEndReached: () -> Unit) {
    // rememberUpdatedState lets the running effect call the newest callback without restarting
    // when the caller passes a new lambda.
    val currentOnEndReached by rememberUpdatedState(onEndReached)
    // Keyed on listState, so one watcher runs per list and restarts only when a different list
    // state is given.
    LaunchedEffect(listState) {
        // The flow re-evaluates as layout info changes and is true while the last item is at least
        // partly visible. An empty list gives false. distinctUntilChanged plus filter fire only on
        // each change from false to true. Newly appended items make it false again until they too
        // are scrolled to the end.
        snapshotFlow {
            val info = listState.layoutInfo
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }
            .distinctUntilChanged()
            .filter { it }
            .collect { currentOnEndReached() }
    }
}
