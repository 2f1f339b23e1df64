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
import com.ralrovio.checkin.base.uiControls.AvatarComposable
import com.ralrovio.checkin.base.uiControls.CircleProps
import com.ralrovio.checkin.base.uiControls.HorizontalDivider
import com.ralrovio.checkin.base.uiControls.TextProps
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

/**
 * Takes the State holder rather than its value. Each read of stateDelegate.value below happens
 * during composition, so this function recomposes whenever the screen model's state changes.
 */
@Composable
private fun ResumeDetails(stateDelegate: State<ResumeScreenModel.State>) {

    Column() {
        // The fixed 53dp height minus 12dp top and bottom padding leaves 29dp for the header, and
        // Bottom alignment keeps the label on the lower edge of that space.
        Row(
            modifier = Modifier.height(53.dp).padding(horizontal = 24.dp, vertical = 12.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = stringResource(MR.strings.lead_resume_customer),
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Roboto.regular,
                lineHeight = 19.45.sp
            )
        }

        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        Spacer(modifier = Modifier.height(24.dp))

        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar and the text beside it both take customerName. CenterVertically centres
            // the 43dp circle against the 14sp name.
            AvatarComposable(
                circleProps = CircleProps(
                    circleSize = 43.dp,
                    textSize = 26.dp,
                    color = Color(0xFFF2F3FF),
                ),
                textProps = TextProps(
                    text = stateDelegate.value.customerName,
                    fontSize = 16.sp,
                    color = Color(0xFF434343),
                ),
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = stateDelegate.value.customerName,
                color = Color(0xFF434343),
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                fontFamily = Roboto.regular
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Top alignment keeps the label level with the first line if the phone number wraps.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(MR.strings.lead_resume_phone) + ":",
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Roboto.regular
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = stateDelegate.value.customerPhoneNumber,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                fontFamily = Roboto.bold
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Same layout as the phone row: label plus colon, a 12dp gap, then the bold value.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(MR.strings.lead_resume_email) + ":",
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Roboto.regular
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = stateDelegate.value.customerEmail,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                fontFamily = Roboto.bold
            )
        }
    }
}
