package com.ralrovio.leads.resume

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.currentOrThrow

import com.adcentral.localization.MR
import com.ralrovio.checkin.base.LocalAppVersion
import com.ralrovio.checkin.base.LocalEnableTerminalSettings
import com.ralrovio.checkin.base.LocalGoToSettings
import com.ralrovio.checkin.base.LocalLogOut
import com.ralrovio.checkin.base.LocalOrganization
import com.ralrovio.checkin.base.LocalReportBug
import com.ralrovio.checkin.base.LocalShowStatusAutomation
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.base.LocalTotalStores
import com.ralrovio.checkin.base.LocalUser
import com.ralrovio.checkin.base.uiControls.NoBorderButton
import com.ralrovio.checkin.base.uiControls.VerticalDividerUI
import com.ralrovio.checkin.base.user.uiControls.UserMenu
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.base.util.setTextSafely
import com.ralrovio.checkin.model.CustomColors
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreenModel

import dev.icerock.moko.resources.compose.stringResource

/**
 * Extension on ResumeScreenModel, so state and onBack come from the model that owns this screen;
 * nothing is passed in.
 */
@Composable
fun ResumeScreenModel.ResumeComposable() {
    // Any new emission from the model's state recomposes the whole screen, and every card reads
    // the same snapshot.
    val state by this.state.collectAsState()
    val clipboardManager = LocalClipboardManager.current

    // Three bands weighted 1.5 : 10 : 1, out of 12.5 in total: header 12%, cards 80%, footer 8% of
    // the height. SpaceBetween has no effect here because the weights use up all the space.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // Start 40dp lines up with the 40dp start of the back button in the footer. The end inset
        // is 36dp, not 40dp.
        Row(
            modifier =
                Modifier
                    .weight(weight = 1.5f)
                    .fillMaxWidth()
                    .padding(start = 40.dp, top = 26.dp, end = 36.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Left Header UI
            Column {
                // The id is uppercased both here and in the copied text, so what the user sees
                // matches what gets pasted. A long id is cut to one line with an ellipsis.
                Text(
                    text = "Lead - #${state.leadUUID.uppercase()}",
                    color = Color(0xFF434343),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Roboto.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = stringResource(MR.strings.lead_resume_subtitle),
                    color = Color(0xFF777777),
                    fontSize = 20.sp,
                    lineHeight = 25.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = Roboto.Light,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // Right Header UI
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        text = stringResource(MR.strings.lead_resume_number),
                        color = Color(0xFF434343),
                        fontSize = 15.sp,
                        lineHeight = 15.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.Regular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    // Clicking the lead number copies it to the clipboard
                    Text(
                        text = "#${state.leadUUID.uppercase()}",
                        modifier =
                            Modifier
                                .pointerHoverIcon(PointerIcon.Hand)
                                .clickable {
                                    // Copies the uppercased id without the "#" shown on screen, so
                                    // pasting gives the bare id. Because state is a delegated
                                    // property, the click reads the current value, not the one
                                    // from the first composition.
                                    clipboardManager.setTextSafely(AnnotatedString(state.leadUUID.uppercase()))
                                },
                        color = Color(0xFF434343),
                        fontSize = 17.sp,
                        lineHeight = 20.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.Regular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // The two spacers add up to a 28dp gap between the lead number and the divider,
                // against 18dp on the menu side.
                Spacer(modifier = Modifier.width(10.dp))
                Spacer(modifier = Modifier.width(18.dp))
                VerticalDividerUI(30.dp)
                Spacer(modifier = Modifier.width(18.dp))
                // currentOrThrow throws if no provider set this local. The screen must be composed
                // inside the providers for the settings callbacks, user, store, organization,
                // logout, store count, app version and bug report.
                val goToSettings = LocalGoToSettings.currentOrThrow
                val pushChangeStore = goToSettings.pushChangeStore
                val pushAccountSettings = goToSettings.pushAccountSettings
                val pushStatusSettings = goToSettings.pushStatusSettings
                val pushPrintingSettings = goToSettings.pushPrintingSettings
                UserMenu(
                    user = LocalUser.currentOrThrow,
                    store = LocalStore.currentOrThrow,
                    organization = LocalOrganization.currentOrThrow,
                    logOut = LocalLogOut.currentOrThrow,
                    pushChangeStore = pushChangeStore,
                    pushAccountSettings = pushAccountSettings,
                    pushStatusSettings = pushStatusSettings,
                    pushPrintingSettings = pushPrintingSettings,
                    menuOffsetX = Dp.Unspecified,
                    menuOffsetY = Dp.Unspecified,
                    pushTerminalSettings =
                        if (LocalEnableTerminalSettings.current) {
                            // Only given when the terminal settings flag is on, otherwise UserMenu
                            // gets null. This flag and LocalShowStatusAutomation are read with
                            // current, so they never throw when missing.
                            goToSettings.pushTerminalSettings
                        } else {
                            null
                        },
                    totalStores = LocalTotalStores.currentOrThrow,
                    appVersion = LocalAppVersion.currentOrThrow,
                    showStatusAutomation = LocalShowStatusAutomation.current,
                    reportBug = LocalReportBug.currentOrThrow,
                )
            }
        }
        Row(
            modifier =
                Modifier
                    .weight(weight = 10f)
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Fills the whole weighted band, so the grey backdrop reaches the footer even when the
            // cards are shorter than the band.
            Column(
                modifier = Modifier.background(color = Color(0xFFF7F8FC)).fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Top gap above the summary card. The 16dp spacers below give the same gap between
                // all cards, both across and down.
                Spacer(modifier = Modifier.height(24.dp))
                // Fixed widths add up: 523 + 16 + 523 + 16 + 403 = 1481, so the summary card is
                // exactly as wide as the row of cards below it. The cards keep these sizes
                // whatever the window width, so changing one column means changing this value too.
                // The background is set before the 24dp padding, so the white fills the whole card
                // and the summary content gets 1433 x 139.
                Surface(
                    modifier =
                        Modifier
                            .width(width = 1481.dp)
                            .height(height = 187.dp)
                            .background(
                                color = Color(0xFFFFFFFF),
                                shape = RoundedCornerShape(16.dp),
                            ).padding(all = 24.dp),
                ) {
                    // Summary UI
                    SummaryUI(state)
                }

                Spacer(modifier = Modifier.height(height = 16.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Surface(
                                modifier =
                                    Modifier
                                        .width(width = 523.dp)
                                        .height(height = 193.dp)
                                        .background(
                                            color = Color(0xFFFFFFFF),
                                            shape = RoundedCornerShape(12.dp),
                                        ),
                            ) {
                                // Category UI
                                CategoryUI(state)
                            }
                        }

                        Spacer(modifier = Modifier.height(height = 16.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Left column height is 193 + 16 + 321 = 530, the same as the report
                            // card, so both columns end on the same line. Keep the sum in step
                            // with the report height.
                            Surface(
                                modifier =
                                    Modifier
                                        .width(width = 523.dp)
                                        .height(height = 321.dp)
                                        .background(
                                            color = Color(0xFFFFFFFF),
                                            shape = RoundedCornerShape(12.dp),
                                        ),
                            ) {
                                // Equipment UI
                                EquipmentUI(state)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(width = 16.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Surface(
                                modifier =
                                    Modifier
                                        .width(width = 523.dp)
                                        .height(height = 193.dp)
                                        .background(
                                            color = Color(0xFFFFFFFF),
                                            shape = RoundedCornerShape(12.dp),
                                        ),
                            ) {
                                // Person In Charge UI
                                PersonInChargeUI(state)
                            }
                        }

                        Spacer(modifier = Modifier.height(height = 16.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Surface(
                                modifier =
                                    Modifier
                                        .width(width = 523.dp)
                                        .height(height = 321.dp)
                                        .background(
                                            color = Color(0xFFFFFFFF),
                                            shape = RoundedCornerShape(12.dp),
                                        ),
                            ) {
                                // Repair Detail UI
                                RepairDetailUI(state)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(width = 16.dp))
                    Surface(
                        modifier =
                            Modifier
                                .width(width = 403.dp)
                                .height(height = 530.dp)
                                .background(
                                    color = Color(0xFFFFFFFF),
                                    shape = RoundedCornerShape(12.dp),
                                ),
                    ) {
                        // Report UI
                        ReportUI(state)
                    }
                }
            }
        }
        // Footer band. The divider sits at its top, above the back and submit row.
        Column(
            modifier = Modifier.weight(weight = 1f).fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start,
        ) {
            Divider(color = Color(0xFFE0E0E0))
            // The 40dp end padding mirrors the 40dp start padding on the back button. SpaceBetween
            // pushes the submit button to the far right.
            Row(
                modifier = Modifier.height(height = 85.dp).fillMaxWidth().padding(end = 40.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier =
                        Modifier
                            .padding(start = 40.dp)
                            .fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The label is uppercased at runtime, so the string resource can stay in
                    // normal case for every language.
                    NoBorderButton(
                        onClick = { onBack() },
                        text = stringResource(MR.strings.lead_resume_back).uppercase(),
                        customColors =
                            CustomColors(
                                backgroundColor = Color.White,
                                textColor = Color(0xFF434343),
                                fontWeight = FontWeight.W500,
                                fontSize = 18.sp,
                            ),
                    )
                }
                // The border is drawn with a 12dp corner while the Surface shape uses 8dp. Change
                // both together if the corner style changes.
                Surface(
                    modifier =
                        Modifier
                            .border(
                                width = 0.51996.dp,
                                color = Color(0xFFE0E0E0),
                                shape = RoundedCornerShape(12.dp),
                            ).width(width = 166.dp)
                            .height(height = 45.dp),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    // Submit Button UI
                    SubmitButtonUI()
                }
            }
            // Zero-size child that still counts for SpaceAround, so the free footer space is split
            // around three items instead of two. This keeps the button row off the bottom edge.
            Spacer(modifier = Modifier)
        }
    }
}
