/*
 * Renders a lead's status as one centred, medium-weight line that fills its cell's width. The text
 * colour is chosen per status, and grey is used when there is no status.
 */
package com.ralrovio.leads.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.leads.LeadStatuses
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.leads.getTranslation

/**
 * The status cell of the lead tables: the translated status in its status colour.
 */
@Composable
fun LeadStatusLabel(status: LeadStatuses?) {
    // A null status gives empty text through orEmpty, so the cell still takes its padded space but
    // shows nothing.
    Text(
        text = status?.let { getTranslation(it) }.orEmpty(),
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp, horizontal = 8.dp),
        color = when (status) {
            LeadStatuses.CREATED -> Color(0xFF626FF5)
            LeadStatuses.CHECKED_IN -> Color(0xFFF57E20)
            LeadStatuses.EXPIRED -> Color(0xFFF04248)
            // The when has no else branch, so a new LeadStatuses entry will not compile until it
            // is given a colour here.
            null -> Color(0xFF777777)
        },
        fontSize = 14.sp,
        fontWeight = FontWeight.W500,
        fontFamily = Roboto.medium,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}
