package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.uiControls.SearchbarWithButtonComposable
import com.ralrovio.checkin.base.util.Roboto

import dev.icerock.moko.resources.compose.stringResource

// Store locator screen: the title, the zip code search bar,
// and the area that shows the search state, results or empty result message.
@Composable
internal fun StoreLocatorScreenModel.StoreLocatorComposable() {
    // Reading state through collectAsState recomposes this screen on every new state emitted by
    // the screen model.
    val state by this@StoreLocatorComposable.state.collectAsState()


    // This flag lives in this composition only and starts false, so the search title shows first
    // and it resets if the screen leaves composition.
    var showStoreResults by remember { mutableStateOf(false) }
    val title = if (showStoreResults) {
        stringResource(MR.strings.lead_store_results_title)
    } else {
        stringResource(MR.strings.lead_search_store_title)
    }


    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.padding(vertical = 24.dp)
        ) {
            Text(
                text = title,
                fontFamily = Roboto.bold,
                color = Color(0xFF202021),
                fontWeight = FontWeight.W700,
                fontSize = 24.sp,
                letterSpacing = 0.34.sp,
                textAlign = TextAlign.Center,
            )
        }
        Row(modifier = Modifier.padding(vertical = 16.dp)) {
            // The search button is enabled only when the trimmed zip code is longer than 4
            // characters: "12345" enables it, while "1234 " trims to 4 and does not.
            SearchbarWithButtonComposable(
                state.zipCode,
                stringResource(MR.strings.lead_search_store_placeholder),
                textFieldWidth = 744.dp,
                inputHeight = 62.dp,
                buttonEnabled = (state.zipCode.trim().length > 4),
                buttonText = stringResource(MR.strings.lead_search_store_button),
                onChange = { onZipCodeChange(it) },
                onClear = ::onClear,
                roundCorners = RoundedCornerShape(77.dp),
                elevation = 5.dp,
                border = BorderStroke(0.dp, Color.Transparent)
            ) {
                onSearch()
            }
        }

        // The area below the search bar depends only on searchStatus; the title above and the
        // search bar stay in place for every status.
        when (state.searchStatus) {
            StoreLocatorScreenModel.StoreLocatorStatus.INITIAL -> {
                // Before any search, an empty white card sized close to the 744dp search field
                // keeps the area below the search bar filled.
                Surface(
                    modifier = Modifier
                        .shadow(
                            elevation = 14.768064498901367.dp,
                            spotColor = Color(0x12000000),
                            ambientColor = Color(0x12000000)
                        )
                        .width(743.84412.dp)
                        .height(284.47955.dp)
                        .background(
                            color = Color(0xFFFFFFFF),
                            shape = RoundedCornerShape(18.6544.dp)
                        )
                ) {}

            }

            // Three rows of two skeletons match the two-column grid used for FOUND results, so the
            // layout keeps its shape while a search runs.
            StoreLocatorScreenModel.StoreLocatorStatus.SEARCHING -> {
                Row {
                    StoreResultSekeletonComposable()
                    Spacer(Modifier.width(20.dp))
                    StoreResultSekeletonComposable()
                }
                Spacer(Modifier.height(20.dp))
                Row {
                    StoreResultSekeletonComposable()
                    Spacer(Modifier.width(20.dp))
                    StoreResultSekeletonComposable()
                }
                Spacer(Modifier.height(20.dp))
                Row {
                    StoreResultSekeletonComposable()
                    Spacer(Modifier.width(20.dp))
                    StoreResultSekeletonComposable()
                }

            }

            StoreLocatorScreenModel.StoreLocatorStatus.FOUND -> {

                // FOUND with an empty list shows the no-results message instead of an empty grid.
                if (state.storeResults.isNotEmpty()) {
                    // columns must stay 2 to match the skeleton rows above; selectedId is null
                    // whenever state.store is null.
                    StoreResultsComposable(
                        columns = 2,
                        results = state.storeResults,
                        selectedId = state.store?.id,
                        onClick = { onStoreSelected(it) }
                    )
                } else {
                    // fillMaxHeight with a centered arrangement centers the message vertically in
                    // the space left under the search bar.
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val iconBitmap = svgResource("icons/search-not-found-icon.svg")
                        Image(
                            painter = iconBitmap,
                            contentDescription = "icon",
                            modifier = Modifier.size(56.dp),
                            contentScale = ContentScale.Fit
                        )
                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = stringResource(MR.strings.lead_store_empty_results),
                            fontFamily = Roboto.bold,
                            color = Color(0xFF434343),
                            fontWeight = FontWeight.W700,
                            fontSize = 24.sp,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = stringResource(MR.strings.lead_store_empty_results2),
                            fontFamily = Roboto.regular,
                            color = Color(0xFF434446),
                            fontWeight = FontWeight.W400,
                            fontSize = 20.sp,
                        )
                    }
                }
            }
        }
    }
}
