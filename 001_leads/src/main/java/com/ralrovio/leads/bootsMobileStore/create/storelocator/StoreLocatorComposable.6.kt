package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.ralrovio.checkin.model.leads.StoreLocatorResult

// Selection handling for store results, the lazy list content that lays out the store result
// rows, and the miles badge content.

// Marks the store with the given id as selected and reports it, or clears the selection when
// no result has that id.
internal fun handleSelection(items: List<StoreLocatorResult>, storeSelected: MutableState<Int?>, onSelectItem: (StoreLocatorResult) -> Unit, storeId: Int) {
    // find takes the first match, so with duplicate store ids the earlier result is the one
    // selected and reported.
    val storeResult = items.find { it.store.id == storeId }
    storeSelected.value = storeResult?.store?.id
    // The callback runs only on a match, so clearing the selection is never reported to
    // onSelectItem.
    storeResult?.let(onSelectItem)
}

private fun LazyListScope.storeResultsLazyContent(
    itemsChunked: List<List<StoreLocatorResult>>,
    itemsPerColumn: Int,
    storeSelected: MutableState<Int?>,
    items: List<StoreLocatorResult>,
    onSelectItem: (StoreLocatorResult) -> Unit
) {
    itemsIndexed(itemsChunked) { _, rowItems ->
        Row {
            rowItems.forEach { result ->
                Box(modifier = Modifier.weight(1f)) {
                    // Selection is looked up in the full items list, not just this row. Reading
                    // storeSelected here recomposes the cards when the selection changes.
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
                // With itemsPerColumn 3 and a last row of 2 cards, one spacer is added and each
                // card keeps a third of the width. A row holding more cards than itemsPerColumn
                // gives a negative count, so repeat adds nothing.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun milesBadgeContent(text: String, textStyle: TextStyle) {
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
