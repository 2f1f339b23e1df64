package com.ralrovio.leads.bootsMobileStore.create.storelocator

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import com.adcentral.client.model.core.StoreHour
import com.ralrovio.checkin.base.compose.onPointerEvent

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
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered = remember { mutableStateOf(false) }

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

    // Text colour follows selection only, while border and shape colour also react to hover.
    val textColor = when {
        isSelected -> Color(0xFF626FF5)
        else -> Color(0xFF565656)
    }

    // Remembered so the same handler is kept across recompositions. Enter sets hover and Exit
    // clears it.
    val onHover = remember {
        { _: AwaitPointerEventScope, _: PointerEvent ->
            isHovered.value = true
        }
    }

    val onExit = remember {
        { _: AwaitPointerEventScope, _: PointerEvent -> isHovered.value = false }
    }

    // Keyed on onSelect so a new callback from the caller replaces the remembered lambda instead
    // of a stale one firing.
    val onClick = remember(onSelect) {
        { onSelect() }
    }
    // Border and background come before padding, so they span the full 364x139 box and the 12dp
    // padding only insets the content.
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
    // No ripple is drawn because indication is null, so the only visual feedback is the border and
    // shape colours above. The click covers the whole padded card.
    Surface(
        modifier =
            modifier
                .clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    onClick = onClick
                )
    ) {
        // The hover state object itself is passed in, so the content reads its current value
        // rather than a copy.
        storeResultCardComposable(milesAway, shapeColor, storeName, isSelected, storeAddress, storeHour, textColor, isHovered)
    }
}
