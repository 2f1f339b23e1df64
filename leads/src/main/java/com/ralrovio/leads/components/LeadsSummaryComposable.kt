/*
 * Draws the summary popup as a full-screen backdrop with a fixed-width card centred on it, plus
 * the chart inside. The popup holds no state: the numbers, the date filter and the callbacks all
 * come from the dashboard. Picking a date here only reports it upward, and the chart changes once
 * the caller passes new numbers. The chart defines its three counts once, and both the pie and the
 * legend read from that one list.
 */
package com.ralrovio.leads.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.LeadsSummary
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.server.model.device.DateFilter
import dev.icerock.moko.resources.compose.stringResource
import io.github.koalaplot.core.pie.PieChart

/**
 * The leads summary popup over the dashboard: [summary] as a pie (total, contacted, no response)
 * with the counts beside it, its own date filter, and [filters] for any further choice (the
 * manager's stores). A click outside the card or on close calls [onClose].
 */
@Composable
fun LeadsSummaryPopup(
    summary: LeadsSummary,
    dateFilter: DateFilter,
    onDateFilter: (DateFilter) -> Unit,
    onClose: () -> Unit,
    filters: @Composable RowScope.() -> Unit,
) {
    // The backdrop fills its parent and is clickable with no ripple, so any click outside the card
    // closes the popup.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClose),
        contentAlignment = Alignment.Center
    ) {
        // The card has a fixed 720 dp width and is centred by the backdrop's contentAlignment.
        Card(
            modifier = Modifier
                .width(720.dp)
                // Clicks on the card itself do not reach the backdrop.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
            shape = RoundedCornerShape(12.dp),
            backgroundColor = Color.White,
            elevation = 8.dp
        ) {
            Column(modifier = Modifier.padding(24.dp)) {
                // The title takes the remaining width, so the close button sits at the right.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(MR.strings.leads_summary_title),
                        color = Color(0xFF434343),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = Roboto.bold,
                        modifier = Modifier.weight(1f)
                    )
                    // Close does the same as a click on the backdrop.
                    TextButton(onClick = onClose) {
                        Text(
                            text = stringResource(MR.strings.lead_resume_close_button).uppercase(),
                            color = Color(0xFF626FF5),
                            fontFamily = Roboto.medium,
                            fontWeight = FontWeight.W600
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // The popup's own date filter comes first, then whatever the caller adds, such as
                // the manager's store choice. The store dashboard adds nothing here.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // This is the summary's date filter, a separate parameter from the list's date
                    // filter, so changing one leaves the other as it is.
                    DateFilterComposable(selected = dateFilter, onDateFilter = onDateFilter)
                    filters()
                }
                Spacer(Modifier.height(24.dp))
                LeadsSummaryChart(summary)
            }
        }
    }
}

/**
 * The pie with the counts written beside it, each in its slice's colour.
 */
@Composable
private fun LeadsSummaryChart(summary: LeadsSummary) {
    // Each entry is a label, a count and a colour. The order must match LeadsSummaryPie.slice,
    // which colours slices by index 0, 1, 2; otherwise legend dots and slices would disagree.
    val counts = listOf(
        Triple(stringResource(MR.strings.leads_summary_total), summary.total, Color(0xFF80C8F6)),
        Triple(stringResource(MR.strings.leads_summary_contacted), summary.contacted, Color(0xFFF04248)),
        Triple(stringResource(MR.strings.leads_summary_no_response), summary.noResponse, Color(0xFF626FF5)),
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(260.dp), contentAlignment = Alignment.Center) {
            // Counts become float values, and total is drawn as its own slice next to the other
            // two. For example, counts 10, 4, 6 give slices of 10/20, 4/20 and 6/20. holeSize 0.5f
            // leaves an empty centre.
            PieChart(
                values = counts.map { it.second.toFloat() },
                slice = LeadsSummaryPie.slice,
                labelConnector = LeadsSummaryPie.labelConnector,
                holeSize = 0.5f,
            )
        }
        Spacer(Modifier.width(40.dp))
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Each legend row shows a dot in the slice colour, then the label at a fixed 140 dp so
            // the counts line up in one column, then the count.
            counts.forEach { (label, count, color) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(14.dp).background(color, CircleShape))
                    Spacer(Modifier.width(12.dp))
                    Text(
                        text = label,
                        color = Color(0xFF777777),
                        fontSize = 16.sp,
                        fontFamily = Roboto.regular,
                        modifier = Modifier.width(140.dp)
                    )
                    Text(
                        text = count.toString(),
                        color = Color(0xFF434343),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.W600,
                        fontFamily = Roboto.bold
                    )
                }
            }
        }
    }
}
