/*
 * Renders the store locator flow in Jetpack Compose. A screen-model extension collects the model's
 * state and, depending on the search status, shows one of four things: an empty placeholder card,
 * a grid of loading skeletons, a scrollable grid of store cards, or a not-found message.
 * StoreResultsComposable splits the results into rows, and its lazy content builds one card per
 * result. Clicking a card goes through handleSelection, which sets a selected-id state shared by
 * all cards of that list and then reports the chosen result, which the screen forwards to
 * onSelectStore. Hover state lives inside each card and only changes colours and the radio icon.
 */
package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.adcentral.client.model.core.StoreHour
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.compose.onPointerEvent
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.uiControls.SearchbarWithButtonComposable
import com.ralrovio.checkin.base.uiControls.SkeletonComposable
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.leads.StoreLocatorResult

import dev.icerock.moko.resources.compose.stringResource

// Store locator screen: the title, the zip code search bar,
// and the area that shows the search state, results or empty result message.
@Composable
internal fun StoreLocatorScreenModel.StoreLocatorComposable() {
    // collectAsState recomposes the screen each time the model's state emits, and the by delegate
    // means every read of state below sees the latest snapshot.
    val state by this@StoreLocatorComposable.state.collectAsState()


    // Starts false, so the search title shows first. Only the SideEffect in the FOUND branch with
    // a non-empty list sets it to true, and remember keeps the value across recompositions.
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
            // The button is enabled only when the zip code has more than four characters after
            // trimming. For example, " 1234 " trims to length 4 and leaves it disabled, while
            // "12345" enables it. The trailing lambda is the button action.
            SearchbarWithButtonComposable(
                state.zipCode,
                stringResource(MR.strings.lead_search_store_placeholder),
                textFieldWidth = 744.dp,
                inputHeight = 62.dp,
                buttonEnabled = (state.zipCode.trim().length > 4),
                buttonText = stringResource(MR.strings.lead_search_store_button),
                onChange = { onChangeZipCode(it) },
                onClear = ::onClear,
                roundCorners = RoundedCornerShape(77.dp),
                elevation = 5.dp,
                border = BorderStroke(0.dp, Color.Transparent)
            ) {
                // The screen does not react to this call directly; it only reacts to whatever the
                // model later publishes in state.
                onSearch()
            }
        }

        // This when is a statement with no else branch, so any status not listed here draws
        // nothing below the search bar.
        when (state.searchStatus) {
            StoreLocatorScreenModel.StoreLocatorStatus.INITIAL -> {
                // INITIAL shows an empty white card with a faint shadow. It is sized to roughly
                // the 744 dp width of the search field, so the area under the bar is not blank
                // before the first search.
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

            // SEARCHING shows three rows of two skeletons with 20 dp gaps, the same two-per-row
            // layout used by the results grid.
            StoreLocatorScreenModel.StoreLocatorStatus.SEARCHING -> {
                Row {
                    StoreResultSkeletonComposable()
                    Spacer(Modifier.width(20.dp))
                    StoreResultSkeletonComposable()
                }
                Spacer(Modifier.height(20.dp))
                Row {
                    StoreResultSkeletonComposable()
                    Spacer(Modifier.width(20.dp))
                    StoreResultSkeletonComposable()
                }
                Spacer(Modifier.height(20.dp))
                Row {
                    StoreResultSkeletonComposable()
                    Spacer(Modifier.width(20.dp))
                    StoreResultSkeletonComposable()
                }

            }

            StoreLocatorScreenModel.StoreLocatorStatus.FOUND -> {

                // A FOUND status with an empty list falls through to the not-found message instead
                // of an empty grid.
                if (state.storeResults.isNotEmpty()) {
                    // Once results are found, the title reads as the results title.
                    SideEffect { showStoreResults = true }
                    // itemsPerColumn must stay 2 to match the skeleton rows above; storeIdSelected
                    // is null whenever state.store is null.
                    StoreResultsComposable(
                        itemsPerColumn = 2,
                        items = state.storeResults,
                        storeIdSelected = state.store?.id,
                        onSelectItem = { result -> onSelectStore(result.store.id) }
                    )
                } else {
                    // fillMaxHeight with a centered arrangement places the icon and the two lines
                    // in the middle of the height left below the search bar.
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

/**
 * Draws one row per tip, in list order, and an empty list draws nothing. The icon column is fixed
 * at 16 dp and followed by a 6 dp spacer, so every tip text starts at the same x offset.
 */
@Composable
fun TipsListComposable(tips: List<String>) {
    tips.forEach { tip ->
        Row(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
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

// Store result card: highlighted while selected or hovered, clickable as a whole.
@Composable
fun storeResultCardComposable(
    milesAway: Int,
    storeName: String,
    storeAddress: String,
    isSelected: Boolean,
    storeHour: StoreHour,
    onSelect: () -> Unit
) {
    // Remembered so that clickable keeps the same interaction source across recompositions.
    // Because indication is null below, clicks show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Each card has its own hover flag. The Enter and Exit pointer events set and clear it, and it
    // survives recomposition.
    val isHovered = remember { mutableStateOf(false) }

    // Selected and hovered cards share the accent border. Otherwise the border is transparent
    // rather than absent, so the card keeps the same size in either state.
    val borderColor = when {
        isSelected -> Color(0xFF626FF5)
        isHovered.value -> Color(0xFF626FF5)
        else -> Color.Transparent
    }

    val shapeColor = when {
        isSelected -> Color(0xFF626FF5)
        isHovered.value -> Color(0xFF626FF5)
        else -> Color(0xFF434343)
    }

    // Text colour follows selection only, so a card that is hovered but not selected keeps grey
    // hour text even though its border and name turn to the accent colour.
    val textColor = when {
        isSelected -> Color(0xFF626FF5)
        else -> Color(0xFF565656)
    }

    // No remember keys are needed because the lambda captures only isHovered, which is itself
    // remembered. The same handler instance therefore stays valid for the card's lifetime.
    val onHover = remember {
        { _: AwaitPointerEventScope, _: PointerEvent ->
            isHovered.value = true
        }
    }

    val onExit = remember {
        { _: AwaitPointerEventScope, _: PointerEvent -> isHovered.value = false }
    }

    // Keyed on onSelect, so a new callback from a recomposed parent replaces the old one; without
    // the key the card would keep invoking the first callback it received.
    val onClick = remember(onSelect) {
        { onSelect() }
    }
    // Padding comes after border and background, so both cover the full 364 by 139 dp card while
    // the content is inset by 12 dp on every side.
    val modifier =
        Modifier
            .border(1.dp, borderColor, shape = RoundedCornerShape(9.dp))
            .width(364.dp)
            .height(139.dp)
            .background(Color(0xFFFFFFFF), RoundedCornerShape(9.5.dp))
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
            .pointerHoverIcon(PointerIcon.Hand)
            .onPointerEvent(PointerEventType.Enter, onEvent = onHover)
            .onPointerEvent(PointerEventType.Exit, onEvent = onExit)
    // The clickable is added on top of the shared modifier chain, so the whole card surface reacts
    // to a click.
    Surface(
        modifier =
            modifier
                .clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    onClick = onClick
                )
    ) {
        // The arguments are positional. shapeColor goes into the itemsColor parameter, and
        // isHovered is passed as the state object itself so the content reads its current value.
        storeResultCardContent(milesAway, storeName, storeAddress, storeHour, isSelected, shapeColor, textColor, isHovered)
    }
}

@Composable
fun StoreResultsComposable(
    itemsPerColumn: Int,
    items: List<StoreLocatorResult>,
    storeIdSelected: Int? = null,
    onSelectItem: (storeResult: StoreLocatorResult) -> Unit
) {
    // chunked splits the list into rows of itemsPerColumn items, with a shorter last row when
    // needed. For example, five results with 2 per row give [[a,b],[c,d],[e]]. chunked throws
    // IllegalArgumentException when itemsPerColumn is zero or negative.
    val itemsChunked: List<List<StoreLocatorResult>> = items.chunked(itemsPerColumn)
    // The LazyColumn and the scrollbar adapter share this single state, so the scrollbar thumb
    // tracks the list's scroll position.
    val scrollBarState = rememberLazyListState()
    // Keyed on storeIdSelected, so a later selection passed by the caller replaces the current one.
    val storeSelected = remember(storeIdSelected) { mutableStateOf(storeIdSelected) }

    Box {
        // The 10 dp end padding leaves room for the scrollbar, which is drawn over the Box at its
        // right edge.
        LazyColumn(
            modifier = Modifier.padding(end = 10.dp),
            state = scrollBarState,
            content = {
                storeResultsLazyContent(
                    itemsChunked = itemsChunked,
                    itemsPerColumn = itemsPerColumn,
                    storeSelected = storeSelected,
                    items = items,
                    onSelectItem = onSelectItem
                )
            }
        )

        // The scrollbar uses the current scrollbar style with only its colours replaced: light
        // grey normally and grey while hovered. The top padding of 20 dp shortens its track.
        VerticalScrollbar(
            style = LocalScrollbarStyle.current.copy(
                unhoverColor = Color.LightGray,
                hoverColor = Color.Gray
            ),
            adapter = rememberScrollbarAdapter(scrollBarState),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .padding(top = 20.dp)
        )
    }
}

@Composable
fun milesBadge(text: String, textStyle: TextStyle) {
    // The badge has a fixed height, a pale rounded background and small padding. Background is
    // applied before padding, so the colour fills the whole pill.
    Surface(
        modifier = Modifier
            .height(22.39988.dp)
            .background(Color(0xFFF7F8FC), RoundedCornerShape(79.99851.dp))
            .padding(start = 6.39988.dp, top = 3.19994.dp, end = 6.39988.dp, bottom = 3.19994.dp)
    ) {
        milesBadgeContent(text, textStyle)
    }
}

@Composable
fun StoreResultSkeletonComposable() {
    SkeletonComposable {
    }
}

@Composable
private fun storeResultCardContent(
    milesAway: Int,
    storeName: String,
    storeAddress: String,
    storeHour: StoreHour,
    isSelected: Boolean,
    itemsColor: Color,
    textColor: Color,
    isHovered: MutableState<Boolean>
) {
    // SpaceBetween pushes the 310 dp text column and the 40 dp radio column to opposite sides of
    // the card.
    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
        Column(
            modifier = Modifier.width(310.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // The badge text is the integer distance followed by the localized distance word.
                // For example, milesAway 3 gives "3 " plus that string.
                milesBadge(
                    text = "$milesAway ${stringResource(MR.strings.lead_store_results_distance)}",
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
                Column(
                    modifier = Modifier.width(20.dp).padding(top = 5.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The location icon switches on selection only, not on hover.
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
                    // The address colour is fixed and does not follow selection. Text longer than
                    // two lines is cut off at maxLines.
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
                    // For example, closesAtHour 9 with closesAtMinutes 5 gives "9:05" followed by
                    // the closesAtMeridian value, and closesAtMinutes 30 stays "9:30".
                    val storeHourTime = "${storeHour.closesAtHour}:$closeMinutes ${storeHour.closesAtMeridian}"

                    // A closed store shows only the closed string, so the computed time is not
                    // displayed.
                    val storeHourText =
                        if (storeHour.isOpen) "${stringResource(MR.strings.lead_store_open_hour)} $storeHourTime" else stringResource(
                            MR.strings.lead_store_closed_hour
                        )
                    Text(
                        text = storeHourText,
                        color = textColor,
                        fontSize = 14.sp,
                        fontFamily = Roboto.regular,
                        fontWeight = FontWeight.W400,
                        lineHeight = 19.45.sp,
                    )
                }
            }
        }
        Column(
            modifier = Modifier.width(40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Selection takes priority over hover. A selected card keeps the selected radio icon
            // while the pointer is over it.
            Image(
                when {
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

// Marks the store with the given id as selected and reports it, or clears the selection when
// no result has that id.
internal fun handleSelection(items: List<StoreLocatorResult>, storeSelected: MutableState<Int?>, onSelectItem: (StoreLocatorResult) -> Unit, storeId: Int) {
    // find stops at the first result with a matching id, so when ids are duplicated the earliest
    // result wins.
    val storeResult = items.find { it.store.id == storeId }
    // The local state is updated before the callback. This moves the highlight at once, without
    // waiting for the caller to recompose with a new storeIdSelected.
    storeSelected.value = storeResult?.store?.id
    // The callback runs only when a result matched. An unknown id clears the selection silently.
    storeResult?.let(onSelectItem)
}

private fun LazyListScope.storeResultsLazyContent(
    itemsChunked: List<List<StoreLocatorResult>>,
    itemsPerColumn: Int,
    storeSelected: MutableState<Int?>,
    items: List<StoreLocatorResult>,
    onSelectItem: (StoreLocatorResult) -> Unit
) {
    // Each chunk becomes one lazy item containing a whole row, so the lazy list composes rows
    // rather than individual cards. The index is ignored.
    itemsIndexed(itemsChunked) { _, rowItems ->
        Row {
            // Each card sits in a Box with weight 1, so the cards in a row share its width
            // equally.
            rowItems.forEach { result ->
                Box(modifier = Modifier.weight(1f)) {
                    storeResultCardComposable(
                        milesAway = result.milesAway,
                        storeName = result.store.name,
                        storeAddress = result.store.address,
                        isSelected = storeSelected.value == result.store.id,
                        storeHour = result.storeHour,
                        onSelect = { handleSelection(items, storeSelected, onSelectItem, result.store.id) }
                    )
                }
            }
            // Fills the rest of a short last row so the cards keep their width
            repeat(itemsPerColumn - rowItems.size) {
                // For example, with three results and 2 per row, the last row holds one card and
                // one spacer. The card therefore takes half the width instead of stretching across
                // the whole row.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun milesBadgeContent(text: String, textStyle: TextStyle) {
    // The badge text is wrapped in a start-aligned Row, and its colour, size and weight all come
    // from the textStyle passed by the card.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = text,
            style = textStyle
        )
    }
}
