/*
 * Renders one lead as a single horizontal table row in Compose. The row holds a selection
 * checkbox, then fixed-width cells for the lead's uuid, boost store name and state, model and
 * brand, customer, repair store and appointment date, and ends with a rounded panel filled by
 * TableRowSurfaceContent. The class is itself a composable lambda, so an instance can fill any
 * `@Composable () -> Unit` slot. It reads the shared screen state and the focus flag through
 * Compose state holders, so a change to either recomposes the row.
 */
package com.ralrovio.leads.manager.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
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
import com.ralrovio.checkin.base.uiControls.CheckboxUI
import com.ralrovio.checkin.base.uiControls.TableCell
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.TableAlign

import java.util.Locale

/**
 * Holds the lead to show and the two state holders the row reads while composing. The row has no
 * layout state of its own.
 */
class TableRowContent(
    private val row: Lead,
    private val stateDelegate: State<LeadsManagerListScreenModel.State>,
    private val focusedDelegate: MutableState<Boolean>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading through the delegate fetches stateDelegate.value during composition, which
        // subscribes this row to changes in the screen state, such as a new set of checked rows.
        val state by stateDelegate
        // Centering vertically lines up the one-line cells with the taller two-line columns. The
        // 15dp top and bottom padding sets the gap between rows.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.padding(top = 15.dp, bottom = 15.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.padding(start = 30.dp, end = 20.dp)
            ) {
                // The box is checked when the screen state's checkedRows contains this lead's id.
                // While focusedDelegate is true, both the selected fill and the border take the
                // light tint; otherwise both are white.
                CheckboxUI(
                    checked = state.checkedRows.contains(row.id),
                    onSelectedColor = if (focusedDelegate.value) Color(0XFFF0F2FD) else Color.White,
                    borderColor = if (focusedDelegate.value) Color(0XFFF0F2FD) else Color.White,
                    boxSize = 34.dp,
                    onCheckedChange = { }
                )
            }
            // Fixed cell widths and spacers keep every row's columns at the same horizontal
            // offsets. Locale.ROOT keeps the uppercasing independent of the device language. A
            // null uuid leaves the cell blank.
            TableCell(
                width = 130.dp,
                fontSize = 17.sp,
                text = row.uuid?.uppercase(Locale.ROOT).orEmpty(),
            )
            // Adding up the fixed widths gives the row's width: 84dp for the checkbox column (30 +
            // 34 + 20), then 130+20+190+10+100+180+20+150+10+202+199+20+150 = 1381dp of cells and
            // spacers, for 1465dp in all.
            Spacer(modifier = Modifier.width(20.dp))
            // As with the other cells, a missing store or name leaves it blank.
            TableCell(
                width = 190.dp,
                fontSize = 17.sp,
                text = row.boostStore?.name.orEmpty(),
                color = Color(0xFF626FF5)
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The state name is centered within its 100dp cell, while the cells before it are left
            // at the default alignment.
            TableCell(
                width = 100.dp,
                fontSize = 17.sp,
                text = row.boostStore?.stateName.orEmpty(),
                align = TableAlign.CENTER
            )

            // Model name at 17sp sits above brand name at 14sp. With maxLines = 1 and an ellipsis,
            // long names are cut off instead of wrapping, so the column's height does not grow.
            Column(
                modifier = Modifier.width(180.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = row.model?.name.orEmpty(),
                    color = Color(0xFF434443),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                Text(
                    text = row.brand?.name.orEmpty(),
                    color = Color(0xFF434443),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            TableCell(
                width = 150.dp,
                fontSize = 17.sp,
                text = row.customer?.name.orEmpty(),
            )

            Spacer(modifier = Modifier.width(10.dp))
            TableCell(
                width = 202.dp,
                fontSize = 17.sp,
                text = row.repairStore?.name.orEmpty(),
                align = TableAlign.CENTER
            )
            // This column uses the same two-line layout: the formatted appointment date sits above
            // the text from getDaysAgo in a smaller font.
            Column(
                modifier = Modifier.width(199.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // formatLongV2 is only called for a non-null date; otherwise the line is blank.
                Text(
                    text = row.appointmentDate?.formatLongV2().orEmpty(),
                    color = Color(0xFF434443),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                Text(
                    text = row.appointmentDate!!.getDaysAgo(),
                    color = Color(0xFF434443),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            // A 150dp panel with 8dp rounded corners and a light grey background closes the row.
            // TableRowSurfaceContent receives the whole lead to fill it.
            Surface(
                modifier = Modifier.width(150.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0XFFF6F6F6),
            ) {

                TableRowSurfaceContent(row = row)
            }
        }
    }
}
