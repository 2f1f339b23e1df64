/*
 * Plain value types shared by the screens: button colours and text style, validation and
 * notification states, and table column headers. CustomColors defaults to the regular font family
 * with no set line height.
 */
package com.ralrovio.checkin.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto

/** Colours and text style of a button. */
data class CustomColors(
    val fontFamily: FontFamily = Roboto.regular,
    val backgroundColor: Color,
    val textColor: Color,
    val fontSize: TextUnit,
    val fontWeight: FontWeight,
    val lineHeight: TextUnit = TextUnit.Unspecified,
)

/** Result of validating a field: NONE while there is nothing to check. */
enum class ErrorStatus { NONE, SUCCESS, FAIL }

/**
 * Only one notification kind exists, so code that branches on this enum has a single case.
 */
enum class NotificationType { SUCCESS }

/**
 * Horizontal placement of a column header's text, START unless a column asks for CENTER.
 */
enum class TableAlign { START, CENTER }

/** A column header of a table. */
data class TableColumn(
    val title: String,
    val width: Dp,
    val fontSize: TextUnit = 12.sp,
    val align: TableAlign = TableAlign.START,
)
