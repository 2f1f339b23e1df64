/*
 * Draws one lead as a single horizontal table row of fixed-width cells: the upper-cased uuid, the
 * customer name, model over brand, the device issues, the store name, the appointment date over
 * its days-ago text, and a status cell. Missing text fields show as empty strings, except the
 * appointment date's days-ago text and the status, which must be present. The only remembered
 * state is the status click handler, which passes the lead's id to the callback supplied at
 * construction.
 */
package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.Lead
import com.ralrovio.checkin.base.formatLongV2
import com.ralrovio.checkin.base.getDaysAgo
import com.ralrovio.checkin.base.uiControls.TableCell
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.TableAlign
import java.util.Locale

/**
 * Each instance is a composable function object that renders one lead row. onCheckInLead receives
 * the lead's id.
 */
class LeadRepairStoreRowContent(private val row: Lead, private val onCheckInLead: (Int) -> Unit) :
    @Composable () -> Unit {
    /**
     * Because the class implements the composable function type, an instance can be passed
     * wherever a composable lambda is expected, and Compose calls this method to emit the row.
     */
    @Composable
    override fun invoke() {
        // Every column and spacer has a fixed width, so the row is 1461 dp wide:
        // 50+130+20+180+20+180+20+280+20+142+40+199+20+160.
        Row(
            modifier = Modifier.padding(top = 15.dp, bottom = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 50 dp leading spacer indents the first cell from the row's start edge.
            Spacer(modifier = Modifier.width(50.dp))
            // Upper-casing with Locale.ROOT keeps the result the same on every device locale, so a
            // Turkish locale does not turn "i" into a dotted capital; a null uuid shows as empty.
            TableCell(
                width = 130.dp,
                text = row.uuid?.uppercase(Locale.ROOT).orEmpty(),
                fontSize = 16.sp,
                color = Color(0x8A000000),
                fontWeight = FontWeight.W400
            )
            Spacer(modifier = Modifier.width(20.dp))
            // A null customer or a null name both fall through to the empty string, so the cell
            // still keeps its 180 dp width.
            TableCell(
                width = 180.dp,
                text = row.customer?.name.orEmpty(),
                fontSize = 16.sp,
                color = Color(0xFF626FF5),
                fontWeight = FontWeight.W400
            )
            Spacer(modifier = Modifier.width(20.dp))
            // Model and brand are stacked in one fixed-width column. Each line is limited to one
            // line with an ellipsis, so long names are cut off and the column is never taller than
            // two lines.
            Column(
                modifier = Modifier.width(180.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = row.model?.name.orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = row.brand?.name.orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            // Device issues are centred in their cell, unlike the left-aligned text columns.
            TableCell(
                width = 280.dp,
                text = row.deviceIssues.orEmpty(),
                fontSize = 16.sp,
                align = TableAlign.CENTER,
                color = Color(0xFF777777),
                fontWeight = FontWeight.W400
            )
            Spacer(modifier = Modifier.width(20.dp))
            // The store name is also centred, and a null store or name shows as empty.
            TableCell(
                width = 142.dp,
                text = row.boostStore?.name.orEmpty(),
                fontSize = 16.sp,
                align = TableAlign.CENTER,
                color = Color(0xFF777777),
                fontWeight = FontWeight.W400
            )
            // This gap is 40 dp, twice the 20 dp used between the other columns.
            Spacer(modifier = Modifier.width(40.dp))
            Column(
                modifier = Modifier.width(199.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null appointment date leaves this line empty; otherwise formatLongV2 decides
                // how the date is shown.
                Text(
                    text = row.appointmentDate?.formatLongV2().orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The days-ago line asserts the appointment date is non-null, so a lead with no
                // appointment date throws a NullPointerException while the row is composing.
                Text(
                    text = row.appointmentDate!!.getDaysAgo(),
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            // The status cell is the only interactive part of the row; the clickable behaviour
            // itself lives in LeadRepairStoreStatusComposable.
            Column(
                modifier = Modifier.width(160.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Click handler is kept across recompositions until the callback or the row changes
                val onStatusClick: () -> Unit = remember(onCheckInLead, row) {
                    {
                        // id is only checked when the status is clicked, so a null id throws
                        // inside the click handler, not during composition.
                        onCheckInLead(row.id!!)
                    }
                }
                // status must be non-null; a null status throws while composing, before any click.
                LeadRepairStoreStatusComposable(row.status!!, onStatusClick)
            }
        }
    }
}
