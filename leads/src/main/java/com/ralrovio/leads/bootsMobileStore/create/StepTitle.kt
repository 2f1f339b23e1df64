/*
 * Two shared headings used by the lead wizard steps: a large centred step title and a smaller
 * section heading. Both use fixed fonts, sizes and colours, so the steps look alike.
 */
package com.ralrovio.leads.bootsMobileStore.create

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto

/**
 * The centred title at the top of a wizard step, as the store locator step has it.
 */
@Composable
fun StepTitle(text: String) {
    // The text has no fillMaxWidth, so it is centred by its parent's horizontal alignment;
    // TextAlign.Center only lines up wrapped lines within the text's own width.
    Text(
        text = text,
        modifier = Modifier.padding(vertical = 24.dp),
        fontFamily = Roboto.bold,
        color = Color(0xFF202021),
        fontWeight = FontWeight.W700,
        fontSize = 24.sp,
        letterSpacing = 0.34.sp,
        textAlign = TextAlign.Center,
    )
}

/**
 * A heading inside a wizard step, at its start, such as the appointment step's days and times.
 */
@Composable
fun StepSectionTitle(text: String) {
    // fillMaxWidth makes the heading start at the left edge even inside the steps' centred
    // columns, which StepTitle does not do.
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        fontFamily = Roboto.medium,
        color = Color(0xFF434343)
    )
}
