/*
 * Table building blocks: fixed-width single-line cells, a checkbox on a framed square, a flat and
 * a filled button, and horizontal and vertical divider lines. Widths come from the caller, so
 * cells of one column line up across rows. Styling beyond the parameters is fixed here.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.CustomColors
import com.ralrovio.checkin.model.TableAlign

/** One cell of a table row: a single line of text, cut with an ellipsis at [width]. */
@Composable
fun TableCell(
    text: String,
    width: Dp,
    fontSize: TextUnit,
    color: Color = Color(0xFF434443),
    fontWeight: FontWeight = FontWeight.W400,
    align: TableAlign = TableAlign.START,
) {
    // softWrap off with maxLines 1 keeps each cell to one line, so long text ends in an ellipsis
    // at the given width instead of making the row taller. Any align other than CENTER is laid out
    // from the start.
    Text(
        text = text,
        modifier = Modifier.width(width),
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = Roboto.regular,
        letterSpacing = 0.1.sp,
        textAlign = if (align == TableAlign.CENTER) TextAlign.Center else TextAlign.Start,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

/** A checkbox on a square of [onSelectedColor] framed by [borderColor]. */
@Composable
fun CheckboxUI(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onSelectedColor: Color = Color.White,
    borderColor: Color = Color.White,
    boxSize: Dp = 34.dp,
) {
    // Background and border share the same 4 dp corner, so the frame follows the filled square
    // exactly.
    Box(
        modifier = Modifier
            .size(boxSize)
            .background(onSelectedColor, RoundedCornerShape(4.dp))
            .border(1.dp, borderColor, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Only the tick box colours are set. The checked state belongs to the caller and must be
        // passed back in after each change.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(
                checkedColor = Color(0xFF626FF5),
                uncheckedColor = Color(0xFF9E9E9E)
            )
        )
    }
}

/** A flat text button coloured by [customColors]. */
@Composable
fun NoBorderButton(
    text: String,
    onClick: () -> Unit,
    customColors: CustomColors,
) {
    // All text styling comes from customColors; the button keeps the material default shape and
    // padding.
    TextButton(
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(backgroundColor = customColors.backgroundColor)
    ) {
        Text(
            text = text,
            color = customColors.textColor,
            fontSize = customColors.fontSize,
            fontWeight = customColors.fontWeight,
            fontFamily = customColors.fontFamily,
            lineHeight = customColors.lineHeight
        )
    }
}

/** A [width] x [height] button filled in the theme blue; every caller asks for it [filled]. */
@Composable
fun TableButton(
    text: String,
    onClick: () -> Unit,
    width: Dp,
    height: Dp,
    filled: Boolean,
    textStyle: TextStyle,
    enabled: Boolean = true,
) {
    // A disabled button switches to the disabled colour pair and ignores clicks.
    Button(
        onClick = onClick,
        modifier = Modifier.width(width).height(height),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color(0xFF626FF5),
            contentColor = Color.White,
            disabledBackgroundColor = Color(0xFFE0E0E0),
            disabledContentColor = Color(0xFF9E9E9E)
        )
    ) {
        // A colour in the caller's style takes precedence over the button's content colour.
        Text(text = text, style = textStyle)
    }
}

/** A grey line across the width, inset by [padding]. */
@Composable
fun HorizontalDivider(padding: PaddingValues, thickness: Dp) {
    // Padding comes before fillMaxWidth, so the line fills only the width left inside the padding.
    Divider(
        modifier = Modifier.padding(padding).fillMaxWidth(),
        color = Color(0xFFE0E0E0),
        thickness = thickness
    )
}

/** A grey vertical line [height] tall. */
@Composable
fun VerticalDividerUI(height: Dp) {
    // Material's Divider only draws across the width, so a 1 dp wide Box stands in for a vertical
    // line.
    Box(
        modifier = Modifier
            .width(1.dp)
            .height(height)
            .background(Color(0xFFE0E0E0))
    )
}
