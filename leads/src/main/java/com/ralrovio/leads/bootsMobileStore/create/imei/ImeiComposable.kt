/*
 * The IMEI step shows a single-line field whose every keystroke goes to onChangeImei, plus a check
 * button and a clear button that call onValidateImei and onClearImei. Everything shown comes from
 * the screen model's state. The text being typed is state.inputDeviceImei, and the result card
 * under the field follows state.imeiStatus. With NONE nothing is drawn, VALIDATING shows a
 * spinner, VALID shows brand, model and IMEI, and INVALID shows an error line.
 */
package com.ralrovio.leads.bootsMobileStore.create.imei

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.leads.bootsMobileStore.create.StepTitle
import com.ralrovio.checkin.base.uiControls.NoBorderButton
import com.ralrovio.checkin.base.uiControls.TableButton
import com.ralrovio.checkin.base.uiControls.ThemeTextField
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.CustomColors
import dev.icerock.moko.resources.compose.stringResource

// Step 1 of the wizard: the IMEI field with its check and clear buttons, and below them the
// result of the check.
@Composable
fun ImeiComposable(screenModel: ImeiScreenModel) {
    // Each new state recomposes the step, so the field, the button's enabled state and the card
    // follow the screen model's changes.
    val state by screenModel.state.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StepTitle(stringResource(MR.strings.lead_imei_title))
        // Bottom alignment lines the buttons up with the field's box rather than with the label
        // above it.
        Row(
            modifier = Modifier.padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Box(modifier = Modifier.width(520.dp)) {
                // The "*" added after the label marks the field as required. maxLines 1 together
                // with onlyOneLine keeps the field to one line.
                ThemeTextField(
                    fieldContent = state.inputDeviceImei,
                    maxLines = 1,
                    backgroundColor = Color.White,
                    onlyOneLine = true,
                    textStyle = TextStyle(
                        color = Color(0xFF434343),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.regular
                    ),
                    placeholder = stringResource(MR.strings.lead_imei_placeholder),
                    label = stringResource(MR.strings.lead_imei_label) + "*",
                    onFieldChange = { screenModel.onChangeImei(it) },
                )
            }
            // The check button that follows needs text with at least one non-blank character, so
            // an input of only spaces keeps it disabled.
            Spacer(Modifier.width(16.dp))
            // A check is not started again while one is running.
            TableButton(
                onClick = { screenModel.onValidateImei() },
                text = stringResource(MR.strings.lead_imei_check_button).uppercase(),
                width = 160.dp,
                height = 52.dp,
                filled = true,
                textStyle = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = Roboto.regular,
                    lineHeight = 12.sp
                ),
                enabled = state.inputDeviceImei.isNotBlank() &&
                    state.imeiStatus != ImeiScreenModel.ImeiStatusScreen.VALIDATING
            )
            Spacer(Modifier.width(8.dp))
            // No enabled condition is passed here, unlike the check button, so clear works
            // whatever the status.
            NoBorderButton(
                text = stringResource(MR.strings.lead_imei_clear_button).uppercase(),
                customColors = CustomColors(
                    fontFamily = Roboto.regular,
                    backgroundColor = Color.Transparent,
                    textColor = Color(0xFF434343),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    lineHeight = 12.48.sp
                ),
                onClick = { screenModel.onClearImei() }
            )
        }

        // Nothing is shown below the field until a check has been asked for.
        if (state.imeiStatus != ImeiScreenModel.ImeiStatusScreen.NONE) {
            // The shadow comes before the background and both use the 18 dp shape, so the shadow
            // follows the card's rounded corners. The top padding sits outside the card, and the
            // last padding is its inner space.
            Column(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .shadow(
                        elevation = 14.dp,
                        shape = RoundedCornerShape(18.dp),
                        spotColor = Color(0x12000000),
                        ambientColor = Color(0x12000000)
                    )
                    .width(744.dp)
                    .background(Color(0xFFFFFFFF), RoundedCornerShape(18.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                when (state.imeiStatus) {
                    // A 24 dp spinner next to the "validating" text.
                    ImeiScreenModel.ImeiStatusScreen.VALIDATING -> Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Color(0xFF626FF5),
                            strokeWidth = 3.dp
                        )
                        Spacer(Modifier.width(12.dp))
                        ImeiStatusText(stringResource(MR.strings.lead_imei_validating), Color(0xFF434343))
                    }

                    // The IMEI line shows state.deviceImei, which is kept apart from the typed
                    // state.inputDeviceImei, so editing the field does not change these details.
                    ImeiScreenModel.ImeiStatusScreen.VALID -> {
                        ImeiStatusText(stringResource(MR.strings.lead_imei_valid), Color(0xFF626FF5))
                        Spacer(Modifier.height(16.dp))
                        ImeiDetailRow(stringResource(MR.strings.lead_resume_brand), state.deviceBrand)
                        ImeiDetailRow(stringResource(MR.strings.lead_resume_model), state.deviceModel)
                        ImeiDetailRow(stringResource(MR.strings.lead_imei_label), state.deviceImei)
                    }

                    // Only a message is shown; no device details appear for an invalid IMEI.
                    ImeiScreenModel.ImeiStatusScreen.INVALID ->
                        ImeiStatusText(stringResource(MR.strings.lead_imei_invalid), Color(0xFFF04248))

                    // Never reached, because the card is only composed when the status is not
                    // NONE. The branch makes the when cover every status.
                    ImeiScreenModel.ImeiStatusScreen.NONE -> {}
                }
            }
        }
    }
}

@Composable
private fun ImeiStatusText(text: String, color: Color) {
    // A bold status line in the colour passed in for its status.
    Text(
        text = text,
        color = color,
        fontSize = 18.sp,
        fontFamily = Roboto.bold,
        fontWeight = FontWeight.W700,
    )
}

// A label and its value on one line, e.g. "Brand" and "Apple".
@Composable
private fun ImeiDetailRow(label: String, value: String) {
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 120 dp label width makes every value start at the same place; a longer label wraps
        // inside that width.
        Text(
            text = label,
            modifier = Modifier.width(120.dp),
            color = Color(0xFF777777),
            fontSize = 16.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W400,
        )
        Text(
            text = value,
            color = Color(0xFF434343),
            fontSize = 16.sp,
            fontFamily = Roboto.medium,
            fontWeight = FontWeight.W500,
        )
    }
}
