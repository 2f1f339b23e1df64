/*
 * Small Compose helpers: one loads an image resource from the classpath into a painter, and one
 * forwards pointer events to Compose's experimental pointer-event modifier. The wrapper carries
 * the opt-in itself, so callers need no opt-in of their own.
 */
package com.ralrovio.checkin.base.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.input.pointer.onPointerEvent as composeOnPointerEvent

/** A painter for the classpath resource at [path]: an SVG when the name ends in .svg, else a bitmap. */
@Composable
fun svgResource(path: String): Painter {
    val density = LocalDensity.current
    // Keyed on path and density, so the resource is read and decoded once per call site until
    // either changes; an SVG is sized against the current density.
    return remember(path, density) {
        // Looking up through ResourceAnchor's class loader resolves the path from the classpath
        // root; a missing resource throws IllegalStateException with this message.
        val stream = checkNotNull(ResourceAnchor::class.java.classLoader.getResourceAsStream(path)) {
            "Resource $path not found"
        }
        // use closes the stream once decoding ends, even when decoding throws.
        stream.use {
            if (path.endsWith(".svg")) loadSvgPainter(it, density) else BitmapPainter(loadImageBitmap(it))
        }
    }
}

/**
 * Exists only to supply a class loader for resource lookups.
 */
private object ResourceAnchor

/** Calls [onEvent] for every pointer event of [eventType] over this element. */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.onPointerEvent(
    eventType: PointerEventType,
    onEvent: AwaitPointerEventScope.(event: PointerEvent) -> Unit,
): Modifier = composeOnPointerEvent(eventType, onEvent = onEvent)
