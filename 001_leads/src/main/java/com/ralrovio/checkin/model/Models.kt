package com.ralrovio.checkin.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto

/** Colours and text style of a button. */
data class CustomColors(
    val fontFamily: FontFamily = Roboto.regular,
    val backgroundColor: Color = Color(0xFF626FF5),
    val textColor: Color = Color.White,
    val fontSize: TextUnit = 14.sp,
    val fontWeight: FontWeight = FontWeight.W500,
    val lineHeight: TextUnit = TextUnit.Unspecified,
)

/** Result of validating a field: NONE while there is nothing to check. */
enum class ErrorStatus { NONE, SUCCESS, FAIL }

enum class NotificationType { SUCCESS, ERROR }

enum class TableAlign { START, CENTER }

/** A column header of a table. */
data class TableColumn(
    val title: String,
    val width: Dp = 100.dp,
    val fontSize: TextUnit = 12.sp,
    val align: TableAlign = TableAlign.START,
)
