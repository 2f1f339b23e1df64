package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.util.Roboto

/**
 * Emits one row per tip straight into the caller's layout, with no wrapping container, so the
 * caller decides how the rows stack.
 */
@Composable
fun TipsListComposable(tips: List<String>) {
    // An empty list emits nothing. Tips render in list order, and each row gets 8 dp padding above
    // and below.
    tips.forEach { tip ->
        Row(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon column is fixed at 16 dp, so every tip's text starts at the same offset: 16
            // + 6 = 22 dp from the row's start.
            Column(
                modifier = Modifier.width(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = svgResource("icons/checked-ul-icon.svg"),
                    contentDescription = "icon",
                    contentScale = ContentScale.Fit
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = tip,
                    color = Color(0xFF7D7D7D),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = Roboto.regular,
                    lineHeight = 16.sp,
                )
            }
        }
    }
}
