package com.ralrovio.leads.resume

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.HorizontalDivider
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreenModel
import dev.icerock.moko.resources.compose.stringResource

// Notes column of the resume screen: the lead notes row, a divider,
// and the customer notes row.
@Composable
private fun ResumeNotesColumn(state: State<ResumeScreenModel.State>) {
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The fixed 53dp height minus 12dp padding top and bottom leaves 29dp for content, and
        // bottom alignment sets the label on the lower edge, just above the divider.
        Row(modifier = Modifier.height(53.dp)
            .padding(12.dp),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start) {
            // The letter spacing of 2.8sp is 0.2 of the 14sp font size.
            Text(stringResource(MR.strings.lead_resume_notes),
                color = Color(0xFF434343),
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                fontFamily = Roboto.bold,
                letterSpacing = 2.8.sp)
        }
        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        Row(modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start) {
            // Reading state.value here subscribes this composable to the state, so new customer
            // notes recompose this row.
            Text(state.value.customerNotes,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular)
        }
    }
}
