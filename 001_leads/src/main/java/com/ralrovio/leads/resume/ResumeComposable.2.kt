package com.ralrovio.leads.resume

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

// Lays out the resume header: the colored side panels, the logo and the two text rows.
@Composable
private fun ResumeCardContent(
    state: State<ResumeScreenModel.State>
) {
    Column {
        // Every panel fills this fixed 65dp height, so changing it resizes the whole strip. Widths
        // add up to 158+96+75+800+75+96+158 = 1458dp.
        Row(modifier = Modifier
            .height(65.dp)
        ) {
            // Only the outer corners are rounded, so the seven panels read as one rounded bar. The
            // orange shades step darker toward the center.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(158.dp)
                    .background(
                        color = Color(0xFFF7901E),
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            bottomStart = 16.dp,
                        )
                    )
            ) {
            }

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(96.dp)
                    .background(
                        color = Color(0xFFF57E20)
                    )
            ) {
            }

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(75.dp)
                    .background(
                        color = Color(0xFFF36C21)
                    )
            ) {
            }

            // The center panel holds the logo, centered both ways within the 65dp height.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(800.dp)
                    .background(
                        color = Color(0xFFF5F5F5)
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Fit scales the image to the 146x42dp box without distorting its aspect ratio,
                // and the 42dp leaves margin inside the 65dp strip.
                Image(
                    painter = svgResource("images/boost-mobile-logo.png"),
                    contentDescription = "",
                    modifier = Modifier.width(146.dp).height(42.dp),
                    contentScale = ContentScale.Fit
                )
            }

            // From here the first three panels repeat in reverse order. Keep widths and colors
            // paired, or the strip loses its symmetry.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(75.dp)
                    .background(
                        color = Color(0xFFF36C21)
                    )
            ) {
            }

            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(96.dp)
                    .background(
                        color = Color(0xFFF57E20)
                    )
            ) {
            }

            // This mirrors the first panel, rounding only its outer (end) corners.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(158.dp)
                    .background(
                        color = Color(0xFFF7901E),
                        shape = RoundedCornerShape(
                            topEnd = 16.dp,
                            bottomEnd = 16.dp
                        )
                    )
            ) {
            }
        }

        // The 24dp top padding separates the title from the strip, and the 2dp bottom padding
        // keeps the creation line close beneath it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(MR.strings.lead_resume_details),
                color = Color(0xFF434343),
                fontSize = 24.sp,
                fontWeight = FontWeight.W700,
                fontFamily = Roboto.regular,
                letterSpacing = 0.34.sp,
                lineHeight = 20.sp
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // This reads state.value, so it recomposes when the date changes. The date follows the
            // label after a single space, as the state holds it.
            Text(
                text = "${stringResource(MR.strings.lead_resume_creation)} ${state.value.leadDateCreated}",
                color = Color(0xFF434343),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                letterSpacing = 0.34.sp,
                lineHeight = 22.sp
            )
        }
    }
}
