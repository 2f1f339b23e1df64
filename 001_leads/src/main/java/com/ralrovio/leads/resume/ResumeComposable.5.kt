package com.ralrovio.leads.resume

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.uiControls.HorizontalDivider
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

// Store details section of the resume screen: the header, divider, store name,
// address, schedule and phone number.
@Composable
private fun ResumeStoreDetails(stateDelegate: State<ResumeScreenModel.State>) {
    // Store Details
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header Section
        Row(
            modifier = Modifier
                .height(53.dp)
                .padding(horizontal = 24.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Row height 53dp minus 12dp top and bottom padding leaves 29dp, and Bottom alignment
            // places the 19.45sp-high title at the lower edge of that space, next to the divider.
            Text(
                text = stringResource(MR.strings.lead_resume_store),
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
                lineHeight = 19.45.sp, // Text lineHeight
            )
        }
        // The divider gets zero padding, so it is not inset by the 24dp horizontal padding used by
        // the header text and the rows below.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        // Store Info Section
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = currentResumeState(stateDelegate = stateDelegate).storeName,
            modifier = Modifier.padding(horizontal = 24.dp),
            color = Color(0xFF434343),
            fontSize = 16.sp, // Text fontSize
            fontWeight = FontWeight.SemiBold, // Text fontWeight SemiBold
            fontFamily = Roboto.bold,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The address row aligns to Top rather than center, so when a long address wraps, the icon
        // stays level with its first line instead of floating mid-block.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = svgResource("icons/location-selected-icon.svg"),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            // Text starts 24dp padding + 24dp icon + 12dp gap = 60dp from the column's left edge;
            // the schedule and phone rows repeat these sizes so their text lines up.
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = currentResumeState(stateDelegate = stateDelegate).storeAddress,
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
            )
        }
        // The same 16dp gap separates every row, including the one before the address.
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = svgResource("icons/clock-selected-icon.svg"),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = currentResumeState(stateDelegate = stateDelegate).storeSchedule,
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = svgResource("icons/phone-selected-icon.svg"),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = currentResumeState(stateDelegate = stateDelegate).storePhoneNumber,
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
            )
        }
        // A trailing 16dp gap below the phone row matches the spacing between rows, so the section
        // ends with the same gap below its last line.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
