/*
 * Display-only building blocks: a pulsing placeholder box shown while content loads, and a round
 * avatar showing a person's initials. The avatar takes its circle settings and its text settings
 * as two separate props objects, so the circle can be sized apart from the lettering.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.ralrovio.checkin.base.util.Roboto

/** A grey placeholder that pulses while its content is loading. */
@Composable
fun SkeletonComposable(
    modifier: Modifier = Modifier.size(364.dp, 139.dp),
    content: @Composable BoxScope.() -> Unit,
) {
    // Alpha runs from 1 to 0.4 over 800 ms and back again, without end, for as long as this stays
    // in composition.
    val alpha by rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = 0.4f,
        animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse)
    )
    // alpha comes before background in the chain, so the fill and the content both fade together.
    Box(
        modifier = modifier
            .alpha(alpha)
            .background(Color(0xFFE8E9EE), RoundedCornerShape(9.dp)),
        content = content
    )
}

/** Size and colour of an avatar's circle; [textSize] is the square its initials sit in. */
data class CircleProps(
    val circleSize: Dp,
    val textSize: Dp,
    val color: Color,
)

/** The name an avatar shows the initials of, and their style. */
data class TextProps(
    val text: String,
    val fontSize: TextUnit,
    val color: Color,
)

/** A circle with the initials of the first two words of [TextProps.text]. */
@Composable
fun AvatarComposable(circleProps: CircleProps, textProps: TextProps) {
    /**
     * Trimming, splitting on runs of whitespace and dropping empties means "  mary  ann smith "
     * gives "MA". A blank name gives an empty string, so the circle shows no letters.
     */
    val initials = textProps.text.trim().split(Regex("\\s+"))
        .filter { it.isNotEmpty() }
        .take(2)
        .joinToString("") { it.first().uppercase() }
    Box(
        modifier = Modifier.size(circleProps.circleSize).background(circleProps.color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The inner box fixes the square the initials centre in, apart from the circle size.
        Box(modifier = Modifier.size(circleProps.textSize), contentAlignment = Alignment.Center) {
            Text(
                text = initials,
                color = textProps.color,
                fontSize = textProps.fontSize,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.medium,
                maxLines = 1
            )
        }
    }
}
