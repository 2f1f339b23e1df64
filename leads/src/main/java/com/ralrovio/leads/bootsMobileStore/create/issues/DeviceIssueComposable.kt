/*
 * The issues step turns nine string resources into toggle cards, three to a row, and adds one text
 * field for any other issue. Each label is resolved in the current locale and used three ways: it
 * is shown, checked against state.deviceIssues, and passed to onSelectIssue. The issues the lead
 * records are therefore the localized texts. The field sends every change to onOtherChange, and
 * everything drawn comes from the screen model's state.
 */
package com.ralrovio.leads.bootsMobileStore.create.issues

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.leads.bootsMobileStore.create.StepSectionTitle
import com.ralrovio.leads.bootsMobileStore.create.StepTitle
import com.ralrovio.checkin.base.uiControls.CheckboxUI
import com.ralrovio.checkin.base.uiControls.ThemeTextField
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

// The common issues offered as toggles; the selected labels are what the lead records.
private val commonIssues = listOf(
    MR.strings.lead_issue_screen,
    MR.strings.lead_issue_battery,
    MR.strings.lead_issue_charging_port,
    MR.strings.lead_issue_camera,
    MR.strings.lead_issue_speaker,
    MR.strings.lead_issue_buttons,
    MR.strings.lead_issue_water_damage,
    MR.strings.lead_issue_software,
    MR.strings.lead_issue_signal,
)

// Step 2 of the wizard: the common issues in rows of three, and a free-text "other" issue.
@Composable
fun DeviceIssueComposable(screenModel: DeviceIssueScreenModel) {
    // Each new state recomposes the cards and the field, so a toggle shows as soon as the screen
    // model records it.
    val state by screenModel.state.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StepTitle(stringResource(MR.strings.lead_issues_title))
        // Nine issues give three full rows. No spacers fill a short row, so a list whose length is
        // not a multiple of three would stretch the cards in its last row to fill the width.
        commonIssues.chunked(3).forEach { rowIssues ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                rowIssues.forEach { issue ->
                    val label = stringResource(issue)
                    Box(modifier = Modifier.weight(1f)) {
                        // Selection is membership of the label in state.deviceIssues, so duplicate
                        // labels would toggle together.
                        IssueItem(
                            text = label,
                            selected = state.deviceIssues.contains(label),
                            onClick = { screenModel.onSelectIssue(label) }
                        )
                    }
                }
            }
        }
        // Separates the issue cards from the other-issue field.
        Spacer(Modifier.height(24.dp))
        StepSectionTitle(stringResource(MR.strings.lead_issue_other))
        // A single-line field; its text lives in state.otherIssues and each change goes to
        // onOtherChange.
        ThemeTextField(
            fieldContent = state.otherIssues,
            maxLines = 1,
            backgroundColor = Color.White,
            onlyOneLine = true,
            textStyle = TextStyle(
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular
            ),
            placeholder = stringResource(MR.strings.lead_issue_other_placeholder),
            onFieldChange = { screenModel.onOtherChange(it) },
            padding = PaddingValues(bottom = 10.dp),
        )
    }
}

// One toggle: a white card with a checkbox, outlined in the accent colour while selected.
@Composable
private fun IssueItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(9.dp)
    // The whole card is clickable, and the padding comes after clickable, so its inner margin also
    // reacts to clicks. The card's background stays the same when selected; only the border and
    // the text colour change.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .border(1.dp, if (selected) Color(0xFF626FF5) else Color(0xFFE0E0E0), shape)
            .background(Color(0xFFFFFFFF), shape)
            .pointerHoverIcon(PointerIcon.Hand)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox ignores the value it reports and calls the same onClick as the card, so
        // clicking the box or the card toggles the issue once. Its checked mark follows only the
        // selected value from the state.
        CheckboxUI(
            checked = selected,
            onCheckedChange = { onClick() }
        )
        Spacer(Modifier.width(8.dp))
        // maxLines 1 keeps every card the same height, but a long label is cut at one line.
        Text(
            text = text,
            color = if (selected) Color(0xFF626FF5) else Color(0xFF434343),
            fontSize = 16.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W500,
            maxLines = 1
        )
    }
}
