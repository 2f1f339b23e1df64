package com.ralrovio.leads.resume

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import dev.icerock.moko.resources.compose.stringResource

// Device details section: a heading, a divider, then the type, brand, model and issues rows.
@Composable
private fun ResumeDetails(state: State<ResumeScreenModel.State>) {
    Column {
        // The fixed 53dp height minus 12dp of top and bottom padding leaves 29dp for the heading.
        // Alignment.Bottom keeps the text on the lower edge of that space rather than centred.
        Row(
            verticalAlignment = Alignment.Bottom,
            modifier = Modifier
                .height(53.dp)
                .padding(horizontal = 24.dp, vertical = 12.dp)
        ) {
            // Only the heading sets a lineHeight. The row texts below keep their default line
            // height.
            Text(
                text = stringResource(MR.strings.lead_resume_device),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
                lineHeight = 19.45.sp,
            )
        }
        // This gets zero padding, so the divider does not take the 24dp horizontal inset that the
        // heading and the detail rows use.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)
        // There is a 24dp gap below the divider before the first detail row, while the rows
        // themselves are separated by 16dp.
        Spacer(modifier = Modifier.height(24.dp))

        // Each detail row pairs a localized label in regular W400 with the state value in bold
        // W600, with a fixed 12dp gap between them. All four rows repeat this styling, so a change
        // to one should be copied to the others.
        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_device_type),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = stateOf(state).deviceType,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_brand),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = stateOf(state).deviceBrand,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_model),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = stateOf(state).deviceModel,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_issues),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = stateOf(state).deviceIssues,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }
    }
}
