/*
 * Draws one lead as a single horizontal row of fixed-width columns, with spacers between them.
 * From left to right the columns show the uuid, the customer, a model-over-brand stack, the device
 * issues, the repair store, and a created-date column. A rounded grey box at the end gets the
 * whole lead through LeadsListSurfaceContent. The class only reads the Lead it was built with and
 * keeps no state, so the caller creates one per lead and invokes it inside a composable scope.
 * Each width is hard-coded, so every row lays out its columns at the same offsets.
 */
package com.ralrovio.leads.dashboard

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.formatLongV2
import com.ralrovio.checkin.base.getDaysAgo
import com.ralrovio.checkin.base.uiControls.TableCell
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.TableAlign
import dev.icerock.moko.resources.compose.stringResource
import java.util.Locale

/**
 * The invoke operator lets a caller render the row as LeadsListRowContent(lead)() from inside
 * another composable.
 */
class LeadsListRowContent(private val row: Lead) {

    @Composable
    operator fun invoke() {
        // The widths add up to 1461.dp: 190.dp of spacers plus 1271.dp of columns. Changing any
        // single width moves every column to its right, and other rows do not change with it.
        Row(
            modifier = Modifier
                .padding(vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start

        ) {
            // The leading 50.dp inset comes before the uuid. The uuid is upper-cased with
            // Locale.ROOT, so the text does not depend on the device language.
            Spacer(modifier = Modifier.width(50.dp))
            // A lead without a uuid shows a blank cell. The same applies to the customer, model,
            // brand, store and date cells below.
            TableCell(
                text = row.uuid?.uppercase(Locale.ROOT).orEmpty(),
                fontSize = 16.sp,
                width = 130.dp,
                color = Color(0x8A000000),
                fontWeight = FontWeight.W400,
            )
            Spacer(modifier = Modifier.width(20.dp))
            // The customer name is the only cell drawn in the blue accent colour; the other text
            // uses grey or the translucent black of the uuid.
            TableCell(
                text = row.customer?.name.orEmpty(), fontSize = 16.sp, width = 180.dp,
                color = Color(0xFF626FF5),
                fontWeight = FontWeight.W400,
            )
            Spacer(modifier = Modifier.width(20.dp))
            // The model and brand share one 180.dp column as two stacked lines. Each line is
            // single-line with an ellipsis, so a long name is cut off instead of wrapping and
            // making the row taller.
            Column(
                modifier = Modifier.width(180.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The model line is 17.sp and sits above the 14.sp brand line, the same two-size
                // pattern the date column uses.
                Text(
                    text = row.model?.name.orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Text(
                    text = row.brand?.name.orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            // The device issues get the widest text column, 280.dp, because this free text is
            // usually longer than a name.
            TableCell(
                text = row.deviceIssues.orEmpty(), fontSize = 16.sp, width = 280.dp,
                color = Color(0xFF777777),
                fontWeight = FontWeight.W400
            )
            Spacer(modifier = Modifier.width(20.dp))
            // The repair store is the only TableCell here that passes TableAlign.CENTER; the other
            // cells keep whatever alignment TableCell uses by default.
            TableCell(
                text = row.repairStore?.name.orEmpty(),
                fontSize = 16.sp,
                width = 142.dp,
                color = Color(0xFF777777),
                fontWeight = FontWeight.W400,
                align = TableAlign.CENTER
            )
            // This 40.dp gap is twice the usual 20.dp spacing and sets the date column further
            // from the store.
            Spacer(modifier = Modifier.width(40.dp))
            // The first line of this 199.dp column shows createdOn through formatLongV2. The
            // second line shows either its days-ago form or the expired label.
            Column(
                modifier = Modifier.width(199.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The date cell is blank when createdOn is missing.
                Text(
                    text = row.createdOn?.formatLongV2().orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // An EXPIRED lead shows the localized "expired" label instead of the days-ago
                // text, even when createdOn is set. Any other status falls back to getDaysAgo(),
                // or to a blank line when there is no date.
                Text(
                    text =
                        if (row.status == LeadStatuses.EXPIRED) stringResource(MR.strings.expired)
                        else row.createdOn?.getDaysAgo().orEmpty(),
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(100),
                    fontFamily = Roboto.regular,
                    letterSpacing = 0.1.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )

            }
            // The final 160.dp box has 8.dp rounded corners and a light grey fill, set apart from
            // the plain text columns.
            Spacer(modifier = Modifier.width(20.dp))
            Surface(
                modifier = Modifier.width(160.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFF6F6F6)
            ) {
                // The whole lead is passed on, so LeadsListSurfaceContent decides which of its
                // fields appear inside the box.
                LeadsListSurfaceContent(row)
            }
        }
    }

}
