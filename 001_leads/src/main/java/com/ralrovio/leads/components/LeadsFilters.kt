package com.ralrovio.leads.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.TableAlign
import com.ralrovio.checkin.model.TableColumn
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
fun SearchFilters.toDateFilter(): DateFilter {
    val now = Clock.System.now()
    val startDate = when (this) {
        SearchFilters.TODAY -> Clock.System.todayIn(TimeZone.currentSystemDefault())
            .atStartOfDayIn(TimeZone.currentSystemDefault())
        SearchFilters.LAST_7_DAYS -> now.minus(7.days)
        SearchFilters.LAST_30_DAYS -> now.minus(30.days)
        SearchFilters.ALL_TIME -> Instant.parse("2020-01-01T00:00:00Z")
    }
    return DateFilter(filter = this, startDate = startDate, endDate = now.plus(1.days))
}

@Composable
fun SearchFilters.label(): String = stringResource(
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
    modifier: Modifier = Modifier,
    width: Dp = 180.dp,
    menu: @Composable () -> Unit = {},
) {
    Box(modifier) {
        Surface(
            modifier = Modifier.width(width).height(48.dp).clickable(onClick = onClick),
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, Color(0xFFDADADA)),
            color = Color.White
        ) {
            Box(contentAlignment = Alignment.CenterStart, modifier = Modifier.padding(horizontal = 16.dp)) {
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
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    FilterBox(
        text = selected.filter.label(),
        onClick = { expanded = true },
        modifier = modifier.testTag("dateFilter"),
    ) {
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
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
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    val selectedLabels = selected.map { getTranslation(it) }
    FilterBox(
        text = selectedLabels.joinToString().ifEmpty { stringResource(MR.strings.leads_filter_status) },
        onClick = { expanded = true },
        modifier = modifier.testTag("statusFilter"),
    ) {
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            LeadStatuses.entries.map { getTranslation(it) }.forEach { label ->
                val checked = label in selectedLabels
                val onToggle = {
                    onStatusFilter(if (checked) selectedLabels - label else selectedLabels + label)
                }
                DropdownMenuItem(onClick = onToggle) {
                    FilterCheckbox(checked = checked, onToggle = onToggle)
                    Text(label, fontFamily = Roboto.regular, fontSize = 15.sp)
                }
            }
        }
    }
}

@Composable
fun FilterCheckbox(checked: Boolean, onToggle: () -> Unit) {
    Checkbox(
        checked = checked,
        onCheckedChange = { onToggle() },
        colors = CheckboxDefaults.colors(checkedColor = Color(0xFF626FF5))
    )
}

/**
 * A one-line search field: every change is reported at once.
 */
@Composable
fun LeadsSearchField(
    query: String,
    onSearch: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    width: Dp = 360.dp,
) {
    Surface(
        modifier = modifier.width(width).height(48.dp),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, Color(0xFFDADADA)),
        color = Color.White
    ) {
        Box(contentAlignment = Alignment.CenterStart, modifier = Modifier.padding(horizontal = 16.dp)) {
            val textStyle = TextStyle(color = Color(0xFF434343), fontSize = 15.sp, fontFamily = Roboto.regular)
            if (query.isEmpty()) {
                Text(placeholder, style = textStyle.copy(color = Color(0xFF9E9E9E)), maxLines = 1)
            }
            BasicTextField(
                value = query,
                onValueChange = onSearch,
                modifier = Modifier.fillMaxWidth(),
                textStyle = textStyle,
                singleLine = true
            )
        }
    }
}

/**
 * The table header: one title per column at the column's width, after [leading] (the spacer or
 * checkbox the rows start with).
 */
@Composable
fun TableHeaderRow(
    columns: List<TableColumn>,
    modifier: Modifier = Modifier,
    leading: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = modifier.padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        leading()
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
        Spacer(Modifier.width(20.dp))
    }
}

/**
 * Calls [onEndReached] each time the last item of a non-empty list comes into view, for paging.
 */
@Composable
fun OnListEndReached(listState: LazyListState, onEndReached: () -> Unit) {
    val currentOnEndReached by rememberUpdatedState(onEndReached)
    LaunchedEffect(listState) {
        snapshotFlow {
            val info = listState.layoutInfo
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }
            .distinctUntilChanged()
            .filter { it }
            .collect { currentOnEndReached() }
    }
}
