package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.core.StoreHour
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

/**
 * Draws one store search result: a 310dp text column and a 40dp radio column. isSelected swaps
 * every icon to its selected variant. isHovered is only read here, so the caller owns and updates
 * it.
 */
@Composable
private fun storeResultCardComposable(
    milesAway: Int,
    storeName: String,
    storeAddress: String,
    storeHour: StoreHour,
    isSelected: Boolean,
    itemsColor: Color,
    textColor: Color,
    isHovered: MutableState<Boolean>
) {
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
        Column(
            modifier = Modifier.width(310.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // milesAway is shown as given, followed by the localized distance label, e.g. 3
                // becomes "3 " plus that label.
                milesBadge(
                    text = "${milesAway} ${stringResource(MR.strings.lead_store_results_distance)}",
                    textStyle = TextStyle(
                        color = itemsColor,
                        fontSize = 10.sp,
                        fontFamily = Roboto.regular,
                        fontWeight = FontWeight.W700,
                        lineHeight = 16.sp
                    )
                )
            }
            Row(modifier = Modifier.padding(vertical = 4.dp),verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = storeName,
                    color = itemsColor,
                    fontSize = 18.sp,
                    fontFamily = Roboto.bold,
                    fontWeight = FontWeight.W700,
                    lineHeight = 16.sp
                )

            }
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // The fixed 20dp icon column keeps the address and hours text at the same left
                // indent.
                Column(
                    modifier = Modifier.width(20.dp).padding(top = 5.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Image(
                        if (isSelected) {
                            svgResource("icons/location-selected-icon.svg")
                        } else {
                            svgResource("icons/location-icon.svg")
                        },
                        contentDescription = "icon",
                        contentScale = ContentScale.Fit
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Addresses longer than two lines are cut off so every card keeps the same
                    // height budget.
                    Text(
                        text = storeAddress,
                        color = Color(0xFF565656),
                        fontSize = 14.sp,
                        maxLines = 2,
                        fontFamily = Roboto.regular,
                        fontWeight = FontWeight.W400,
                        lineHeight = 19.45.sp
                    )
                }
            }

            Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Start) {
                Column(
                    modifier = Modifier.width(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Image(
                        if (isSelected) {
                            svgResource("icons/clock-selected-icon.svg")
                        } else {
                            svgResource("icons/clock-icon.svg")
                        },
                        contentDescription = "icon",
                        contentScale = ContentScale.Fit
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Single-digit minutes get a leading zero
                    val closeMinutes =
                        if (storeHour.closesAtMinutes.toString().length > 1) storeHour.closesAtMinutes else "0${storeHour.closesAtMinutes}"
                    // Example: closesAtHour 9, closesAtMinutes 5 and closesAtMeridian "PM" give
                    // "9:05 PM"; minutes 30 stay "30".
                    val storeHourTime = "${storeHour.closesAtHour}:$closeMinutes ${storeHour.closesAtMeridian}"

                    // A closed store shows only the closed label; the closing time is computed but
                    // not displayed.
                    val store_hour =
                        if (storeHour.isOpen) "${stringResource(MR.strings.lead_store_open_hour)} $storeHourTime" else stringResource(
                            MR.strings.lead_store_closed_hour
                        )
                    Text(
                        text = store_hour,
                        color = textColor,
                        fontSize = 14.sp,
                        fontFamily = Roboto.regular,
                        fontWeight = FontWeight.W400,
                        lineHeight = 19.45.sp,
                    )
                }
            }
        }
        // The 310dp and 40dp widths together fix the card at 350dp, no matter how long the store
        // name or address is.
        Column(
            modifier = Modifier.width(40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading isHovered.value during composition makes this icon recompose whenever the
            // caller changes the hover state.
            Image(
                when {
                    // Order matters: selection wins over hover, and hover is checked only for an
                    // unselected card.
                    isSelected -> svgResource("icons/radio_group_selected.svg")
                    isHovered.value -> svgResource("icons/radio_group_unselected-hover.svg")
                    else -> svgResource("icons/radio_group_unselected.svg")
                }, contentDescription = "",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}
