/*
 * Shared helpers: four font families, each built from one resource font file at one weight, a
 * formatter that rewrites only a string of exactly ten digits, and a clipboard write that swallows
 * any exception thrown by the clipboard.
 */
package com.ralrovio.checkin.base.util

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

/** The program's font, loaded from the font files in resources. */
object Roboto {
    /**
     * Each family holds a single font at a single weight, so asking one of these families for
     * another weight does not pick a different file.
     */
    val regular = FontFamily(Font("font/Roboto-Regular.ttf", FontWeight.Normal))
    val bold = FontFamily(Font("font/Roboto-Bold.ttf", FontWeight.Bold))
    val light = FontFamily(Font("font/Roboto-Light.ttf", FontWeight.Light))
    val medium = FontFamily(Font("font/Roboto-Medium.ttf", FontWeight.Medium))
}

/** Ten digits as "(555) 123-4567"; any other text is returned as it is. */
fun String.formatPhoneNumber(): String {
    // Both tests are needed: "555-123-4567" has twelve characters and fails the length test, and
    // "555123456x" fails the digit test, so each comes back unchanged.
    if (length != 10 || !all { it.isDigit() }) return this
    // For "5551234567", indices 0 to 2 give "555", 3 to 5 give "123", and substring(6) takes the
    // remaining "4567".
    return "(${substring(0, 3)}) ${substring(3, 6)}-${substring(6)}"
}

/** Copies [text] to the clipboard; where there is no clipboard (headless), nothing is copied. */
fun ClipboardManager.setTextSafely(text: AnnotatedString) {
    try {
        setText(text)
    } catch (_: Exception) {
    }
}
