/*
 * Renders the action cell of one repair-store lead row from its status alone; the row supplies
 * onClick and decides what a tap does.
 */
package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.leads.LeadStatuses
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.TableButton
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.leads.components.LeadStatusLabel
import dev.icerock.moko.resources.compose.stringResource

/**
 * The action cell of a repair-store lead row: a check-in button while the lead is CREATED, else
 * its translated status, which opens the check-in detail when the lead is CHECKED_IN.
 */
@Composable
fun LeadRepairStoreStatusComposable(status: LeadStatuses, onClick: () -> Unit) {
    // Only CREATED shows the filled, uppercased check-in button, 160 by 40 dp; every other status
    // takes the label branch.
    if (status == LeadStatuses.CREATED) {
        TableButton(
            text = stringResource(MR.strings.check_in).uppercase(),
            onClick = onClick,
            width = 160.dp,
            height = 40.dp,
            filled = true,
            textStyle = TextStyle(fontFamily = Roboto.medium, fontWeight = FontWeight.W600)
        )
    } else {
        // The Box carries the click only for CHECKED_IN, so labels of other statuses ignore taps
        // and never call onClick.
        Box(modifier = if (status == LeadStatuses.CHECKED_IN) Modifier.clickable(onClick = onClick) else Modifier) {
            LeadStatusLabel(status)
        }
    }
}
