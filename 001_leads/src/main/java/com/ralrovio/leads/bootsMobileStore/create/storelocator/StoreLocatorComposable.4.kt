package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter2
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.ralrovio.checkin.base.uiControls.SkeletonComposable
import com.ralrovio.checkin.model.leads.StoreLocatorResult
import kotlin.collections.chunked

// Declared elsewhere in this file:
//   fun storeResultsLazyContent(itemsChunked: List<List<StoreLocatorResult>>, itemsPerColumn: Int, storeSelected: MutableState<Int?>, items: List<StoreLocatorResult>, onSelectItem: (StoreLocatorResult) -> Unit, scope: LazyListScope)
//   @Composable fun milesBadgeContent(text: String, textStyle: TextStyle)

@Composable
fun StoreResultsComposable(
    itemsPerColumn: Int,
    items: List<StoreLocatorResult>,
    storeIdSelected: Int? = null,
    onSelectItem: (storeResult: StoreLocatorResult) -> Unit
) {
    // chunked throws if itemsPerColumn is zero or negative. The last chunk may be shorter: 7 items
    // at 3 per column give chunks of 3, 3 and 1.
    val itemsChunked: List<List<StoreLocatorResult>> = items.chunked(itemsPerColumn)
    // The list and the scrollbar adapter share this state, so the scrollbar follows the list's
    // scroll position.
    val scrollBarState = rememberLazyListState()
    // The initial value is read only on first composition, so a later storeIdSelected passed by
    // the caller does not replace the current selection.
    val storeSelected = remember { mutableStateOf(storeIdSelected) }

    Box {
        // The end padding leaves room for the scrollbar, which the Box draws over the list's right
        // edge.
        LazyColumn(
            modifier = Modifier.padding(end = 10.dp),
            state = scrollBarState,
            content = {
                storeResultsLazyContent(
                    itemsChunked = itemsChunked,
                    itemsPerColumn = itemsPerColumn,
                    storeSelected = storeSelected,
                    items = items,
                    onSelectItem = onSelectItem,
                    scope = this
                )
            }
        )

        VerticalScrollbar(
            style = LocalScrollbarStyle.current.copy(
                unhoverColor = Color.LightGray,
                hoverColor = Color.Gray
            ),
            adapter = rememberScrollbarAdapter2(scrollBarState),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .fillMaxHeight()
                .padding(top = 20.dp)
        )
    }
}

@Composable
fun milesBadge(text: String, textStyle: TextStyle) {
    // The background comes before the padding, so it fills the padded area behind the badge text.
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
fun StoreResultSekeletonComposable() {
    SkeletonComposable {
    }
}
