/*
 * Form inputs sharing one look: labelled outlined text fields, a two-part phone field, a text area
 * and a search bar with a button. No field holds its own text. Each shows the value the caller
 * passes and reports edits upward, so the caller must feed the new value back for typing to
 * appear. The text field and the phone field keep their own validation status in remembered state.
 * They re-check it through validate on each edit, so the error outline and message follow the
 * latest input while the caller learns the status through a callback.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.ErrorStatus

/**
 * Shared colours for the unfocused border, the focus and cursor accent, and the error outline and
 * text.
 */
private val borderColor = Color(0xFFE0E0E0)
private val accent = Color(0xFF626FF5)
private val errorColor = Color(0xFFE53935)

/**
 * Draws nothing for an empty label, so a field without one gets neither the text nor its 8 dp
 * bottom padding.
 */
@Composable
private fun FieldLabel(text: String) {
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = Modifier.padding(bottom = 8.dp),
            color = Color(0xFF434343),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.medium
        )
    }
}

/**
 * Builds the shared outlined colour set; only the background varies per caller, and the error
 * border shows whenever the field is marked as an error.
 */
@Composable
private fun fieldColors(backgroundColor: Color) = TextFieldDefaults.outlinedTextFieldColors(
    backgroundColor = backgroundColor,
    focusedBorderColor = accent,
    unfocusedBorderColor = borderColor,
    cursorColor = accent,
    errorBorderColor = errorColor
)

/** Checks [value] against [regex]: NONE while empty, then SUCCESS or FAIL. */
private fun validate(value: String, regex: Regex): ErrorStatus = when {
    // Empty input counts as NONE rather than FAIL, so clearing a field removes its error mark
    // instead of flagging a field the user has not filled in.
    value.isEmpty() -> ErrorStatus.NONE
    // matches needs the whole string to fit the pattern, not just a part of it.
    regex.matches(value) -> ErrorStatus.SUCCESS
    else -> ErrorStatus.FAIL
}

/**
 * A labelled text field. With a [regex], every edit is checked against it and the result reported
 * through [onErrorChange]; a FAIL marks the field and shows [errorMessage] under it.
 */
@Composable
fun ThemeTextField(
    fieldContent: String,
    onFieldChange: (String) -> Unit,
    label: String = "",
    placeholder: String,
    textStyle: TextStyle,
    backgroundColor: Color,
    maxLines: Int = Int.MAX_VALUE,
    onlyOneLine: Boolean = true,
    padding: PaddingValues = PaddingValues(0.dp),
    regex: Regex? = null,
    errorMessage: String = "",
    onErrorChange: (ErrorStatus) -> Unit = {},
) {
    // Status starts at NONE and changes only on user edits. A value the caller puts in is not
    // checked until the user edits it. The status survives recomposition but resets if the field
    // leaves composition.
    var status by remember { mutableStateOf(ErrorStatus.NONE) }
    Column(modifier = Modifier.fillMaxWidth().padding(padding)) {
        FieldLabel(label)
        OutlinedTextField(
            value = fieldContent,
            onValueChange = { value ->
                onFieldChange(value)
                if (regex != null) {
                    // The value just typed is checked, not fieldContent, because the caller's
                    // updated value only arrives on the next recomposition.
                    status = validate(value, regex)
                    // Fires on every edit with a regex, even when the status has not changed.
                    onErrorChange(status)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = textStyle,
            placeholder = { Text(placeholder, style = textStyle.copy(color = Color(0xFF9E9E9E))) },
            isError = status == ErrorStatus.FAIL,
            singleLine = onlyOneLine,
            maxLines = maxLines,
            shape = RoundedCornerShape(8.dp),
            colors = fieldColors(backgroundColor)
        )
        // A FAIL with no errorMessage marks only the outline and adds no text below it.
        if (status == ErrorStatus.FAIL && errorMessage.isNotEmpty()) {
            Text(
                text = errorMessage,
                modifier = Modifier.padding(top = 4.dp),
                color = errorColor,
                fontSize = 12.sp,
                fontFamily = Roboto.regular
            )
        }
    }
}

/**
 * A labelled phone field: the country [code] beside the number, the code taking [startValue] of the
 * width against the number's 1. Every edit of the number is reported through [onErrorChange]: NONE
 * while empty, SUCCESS for 10 to 13 digits, FAIL otherwise.
 */
@Composable
fun ThemePhoneField(
    code: String,
    fieldContent: String,
    onCodeChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    labelText: String,
    startValue: Float,
    backgroundColor: Color,
    textStyle: TextStyle,
    padding: PaddingValues,
    onErrorChange: (ErrorStatus) -> Unit,
) {
    // Unlike ThemeTextField, validation here always runs and covers only the number; the code
    // field's edits go straight to the caller unchecked.
    var status by remember { mutableStateOf(ErrorStatus.NONE) }
    Column(modifier = Modifier.fillMaxWidth().padding(padding)) {
        FieldLabel(labelText)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Weights split the row left after the 8 dp gap: with startValue 0.3 the code gets
            // 0.3/1.3, about 23% of it, and the number the rest.
            OutlinedTextField(
                value = code,
                onValueChange = onCodeChange,
                modifier = Modifier.weight(startValue),
                textStyle = textStyle,
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = fieldColors(backgroundColor)
            )
            // Every edit of the number is validated against phoneRegex and reported through
            // onErrorChange.
            OutlinedTextField(
                value = fieldContent,
                onValueChange = { value ->
                    onPhoneChange(value)
                    status = validate(value, phoneRegex)
                    onErrorChange(status)
                },
                modifier = Modifier.weight(1f),
                textStyle = textStyle,
                isError = status == ErrorStatus.FAIL,
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors = fieldColors(backgroundColor)
            )
        }
    }
}

/**
 * Digits only, 10 to 13 of them: "5551234567" passes, while "555-123-4567" and the nine-digit
 * "123456789" fail. It is set when the file's class loads, before any composable here runs, so its
 * place after its use does not matter.
 */
private val phoneRegex = Regex("^[0-9]{10,13}$")

/** A multi-line text field [height] tall. */
@Composable
fun ManualFormCustomTextArea(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    textStyle: TextStyle,
    backgroundColor: Color,
    height: Dp,
) {
    // The text colour set here overrides any colour in the caller's style; singleLine keeps its
    // default, so text wraps inside the given height.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().height(height),
        textStyle = textStyle.copy(color = Color(0xFF434343)),
        placeholder = { Text(placeholder, style = textStyle.copy(color = Color(0xFF9E9E9E))) },
        shape = RoundedCornerShape(8.dp),
        colors = fieldColors(backgroundColor)
    )
}

/** A search field with a clear mark and a button that calls [onClick]. */
@Composable
fun SearchbarWithButtonComposable(
    value: String,
    placeholder: String,
    textFieldWidth: Dp,
    inputHeight: Dp,
    buttonEnabled: Boolean,
    buttonText: String,
    onChange: (String) -> Unit,
    onClear: () -> Unit,
    roundCorners: Shape = RoundedCornerShape(8.dp),
    elevation: Dp = 0.dp,
    border: BorderStroke = BorderStroke(1.dp, borderColor),
    onClick: () -> Unit,
) {
    // The style is fixed here, so callers cannot change the search text's font, size or colour.
    val textStyle = TextStyle(color = Color(0xFF434343), fontSize = 18.sp, fontFamily = Roboto.regular)
    Surface(
        modifier = Modifier.width(textFieldWidth).height(inputHeight),
        shape = roundCorners,
        elevation = elevation,
        border = border,
        color = Color.White
    ) {
        Row(
            modifier = Modifier.fillMaxHeight().padding(start = 28.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The placeholder is drawn under the text field, and only while the value is empty,
            // since BasicTextField has no placeholder of its own.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (value.isEmpty()) {
                    Text(placeholder, style = textStyle.copy(color = Color(0xFF9E9E9E)))
                }
                BasicTextField(
                    value = value,
                    onValueChange = onChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = textStyle,
                    singleLine = true
                )
            }
            // The clear mark shows only when there is text to clear; it calls onClear rather than
            // onChange, so clearing is left to the caller.
            if (value.isNotEmpty()) {
                TextButton(onClick = onClear) {
                    Text("✕", color = Color(0xFF777777), fontSize = 16.sp)
                }
            }
            Spacer(Modifier.width(8.dp))
            // The button is 16 dp shorter than the bar, 40 dp in a 56 dp bar, leaving 8 dp above
            // and below it once centred.
            Button(
                onClick = onClick,
                enabled = buttonEnabled,
                modifier = Modifier.height(inputHeight - 16.dp),
                shape = roundCorners,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = accent,
                    contentColor = Color.White,
                    disabledBackgroundColor = borderColor,
                    disabledContentColor = Color(0xFF9E9E9E)
                )
            ) {
                Text(buttonText, fontFamily = Roboto.medium, fontWeight = FontWeight.W500, fontSize = 14.sp)
            }
        }
    }
}
