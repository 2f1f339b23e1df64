/*
 * Renders the lead resume screen from ResumeScreenModel's state as one full-screen Compose layout:
 * a header with the lead number and user menu, a body of fixed-size cards, and a footer with Back
 * and Submit actions. The top-level composable is an extension on the screen model. It collects
 * the model's state flow once and hands the resulting State holder to private section composables,
 * each of which reads only the fields it shows. The user menu draws the user, store, organization
 * and settings callbacks from composition locals, and the required ones throw when they are not
 * provided. Both footer buttons end in the model's onBack.
 */
package com.ralrovio.leads.resume

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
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
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.uiControls.AvatarComposable
import com.ralrovio.checkin.base.uiControls.CircleProps
import com.ralrovio.checkin.base.uiControls.HorizontalDivider
import com.ralrovio.checkin.base.uiControls.NoBorderButton
import com.ralrovio.checkin.base.uiControls.TableButton
import com.ralrovio.checkin.base.uiControls.TextProps
import com.ralrovio.checkin.base.uiControls.VerticalDividerUI
import com.ralrovio.checkin.base.user.uiControls.UserMenu
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.base.util.setTextSafely
import com.ralrovio.checkin.model.CustomColors
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreenModel

import dev.icerock.moko.resources.compose.stringResource

/**
 * Builds the screen as an extension on ResumeScreenModel, so onBack and SubmitButtonUI are reached
 * through the implicit receiver. The outer column splits its height by weight 1.5 : 10 : 1, a
 * total of 12.5. At 1000 dp of height the header gets 120 dp, the card body 800 dp and the footer
 * 80 dp.
 */
@Composable
fun ResumeScreenModel.ResumeComposable() {
    // Here `state` still names the model's property, because the local declared below does not
    // exist yet. collectAsState without an initial value is the StateFlow overload, so the first
    // frame shows the flow's current value. The State holder, not a snapshot, is what the sections
    // receive, so each section's reads are tracked in its own scope.
    val resumeState = state.collectAsState()
    // This delegated local shadows the model's `state` for the rest of the function. Every later
    // `state.` in this body reads the current ResumeScreenModel.State, and those reads recompose
    // this function when the flow emits.
    val state by resumeState
    val clipboardManager = LocalClipboardManager.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header band, weight 1.5 of 12.5. SpaceBetween pins the title block to the left padding
        // and the lead number and user menu to the right padding.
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
                // The title is the uppercased lead UUID after a fixed prefix. Kotlin's uppercase()
                // is locale-invariant, so the id reads the same in every app language. With
                // maxLines 1 and an ellipsis, a long id is cut off rather than wrapped.
                Text(
                    text = "Lead - #${state.leadUUID.uppercase()}",
                    color = Color(0xFF434343),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Roboto.bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.height(5.dp))
                // Subtitle comes from the shared localization resources and is clipped to one line
                // like the title.
                Text(
                    text = stringResource(MR.strings.lead_resume_subtitle),
                    color = Color(0xFF777777),
                    fontSize = 20.sp,
                    lineHeight = 25.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = Roboto.light,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // Right Header UI
            Row(verticalAlignment = Alignment.CenterVertically) {
                // End alignment makes the label and the number share a right edge next to the
                // divider.
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        text = stringResource(MR.strings.lead_resume_number),
                        color = Color(0xFF434343),
                        fontSize = 15.sp,
                        lineHeight = 15.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.regular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // 6 dp gap between the label and the clickable number.
                    Spacer(modifier = Modifier.height(6.dp))
                    // Clicking the lead number copies it to the clipboard
                    Text(
                        text = "#${state.leadUUID.uppercase()}",
                        modifier =
                            Modifier
                                .pointerHoverIcon(PointerIcon.Hand)
                                .clickable {
                                    // Copies only the uppercased UUID, without the '#' or the
                                    // title prefix. Reading the delegated `state` inside the
                                    // lambda calls its getter at click time, so the copied id is
                                    // the current one even if this lambda was created in an older
                                    // composition.
                                    clipboardManager.setTextSafely(AnnotatedString(state.leadUUID.uppercase()))
                                },
                        color = Color(0xFF434343),
                        fontSize = 17.sp,
                        lineHeight = 20.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Roboto.regular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // These two spacers together put 10 + 18 = 28 dp between the number column and the
                // divider, while the divider gets 18 dp on its other side.
                Spacer(modifier = Modifier.width(10.dp))
                Spacer(modifier = Modifier.width(18.dp))
                VerticalDividerUI(30.dp)
                Spacer(modifier = Modifier.width(18.dp))
                // currentOrThrow throws when no value was provided for this local above the
                // screen. The navigation callbacks are unpacked from the one GoToSettings value on
                // every composition.
                val goToSettings = LocalGoToSettings.currentOrThrow
                val pushChangeStore = goToSettings.pushChangeStore
                val pushAccountSettings = goToSettings.pushAccountSettings
                val pushStatusSettings = goToSettings.pushStatusSettings
                val pushPrintingSettings = goToSettings.pushPrintingSettings
                // Six of the locals passed here are read with currentOrThrow, so the screen can
                // only compose inside a tree that provides user, store, organization, logout,
                // total stores, app version and bug report. LocalEnableTerminalSettings and
                // LocalShowStatusAutomation use plain current and fall back to their declared
                // defaults.
                UserMenu(
                    user = LocalUser.currentOrThrow,
                    activeStore = LocalStore.currentOrThrow,
                    activeOrganization = LocalOrganization.currentOrThrow,
                    onLogout = LocalLogOut.currentOrThrow,
                    pushChangeStore = pushChangeStore,
                    pushAccountSettings = pushAccountSettings,
                    pushStatusSettings = pushStatusSettings,
                    pushPrintingSettings = pushPrintingSettings,
                    width = Dp.Unspecified,
                    height = Dp.Unspecified,
                    pushTerminalSettings =
                        if (LocalEnableTerminalSettings.current) {
                            // The terminal-settings callback is handed over only while the flag
                            // local is true.
                            goToSettings.pushTerminalSettings
                        } else {
                            // When the flag is false, the menu receives null for this entry
                            // instead of a callback.
                            null
                        },
                    totalStores = LocalTotalStores.currentOrThrow,
                    appVersion = LocalAppVersion.currentOrThrow,
                    showStatusAutomation = LocalShowStatusAutomation.current,
                    logBugReport = LocalReportBug.currentOrThrow,
                )
            }
        }
        // Card body, weight 10 of 12.5, which is 80 % of the screen height.
        Row(
            modifier =
                Modifier
                    .weight(weight = 10f)
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Fills the body with a light grey backdrop and centers each fixed-width child. On a
            // window wider than 1481 dp the cards sit with equal grey margins on both sides.
            Column(
                modifier = Modifier.background(color = Color(0xFFF7F8FC)).fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 24 dp gap above the summary card and 16 dp below it keep it apart from the card
                // grid.
                Spacer(modifier = Modifier.height(24.dp))
                // The 1481 dp width equals the card row below: 523 + 16 + 523 + 16 + 403 = 1481.
                // Both blocks therefore share left and right edges. The padding comes after the
                // background, so it insets the content 24 dp inside the rounded white area.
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
                    SummaryUI(resumeState)
                }

                // 16 dp, the same gutter used between cards in both directions.
                Spacer(modifier = Modifier.height(height = 16.dp))
                // Three columns side by side: customer over device, appointment over store, and
                // one tall notes card.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Left column. Its fixed card heights, not its content, decide where the
                    // device card starts.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Single-card row; the 523 dp width is shared by all four small cards.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The customer card is 193 dp tall, like the appointment card beside
                            // it, so both second-row cards start at the same y.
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
                                // Customer UI
                                CustomerUI(resumeState)
                            }
                        }

                        // 16 dp vertical gutter, the same as the horizontal one.
                        Spacer(modifier = Modifier.height(height = 16.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Left column height is 193 + 16 + 321 = 530, the same as the notes
                            // card, so both columns end on the same line. Keep the sum in step
                            // with the notes height.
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
                                // Device UI
                                DeviceUI(resumeState)
                            }
                        }
                    }
                    // 16 dp horizontal gutter between the left and middle columns.
                    Spacer(modifier = Modifier.width(width = 16.dp))
                    // Middle column. It has the same heights as the left one, appointment 193 + 16
                    // + store 321 = 530, so it also ends level with the notes card.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // First card of the middle column, the same size as the customer card.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Appointment card, 523 by 193 dp.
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
                                // Appointment UI
                                AppointmentUI(resumeState)
                            }
                        }

                        // Same 16 dp gap as the left column, so the store card lines up with the
                        // device card.
                        Spacer(modifier = Modifier.height(height = 16.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Store card, 321 dp tall like the device card beside it.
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
                                // Store UI
                                StoreUI(resumeState)
                            }
                        }
                    }
                    // Last 16 dp gutter before the notes card; the three columns plus two gutters
                    // make up the 1481 dp total.
                    Spacer(modifier = Modifier.width(width = 16.dp))
                    // The notes card is 403 dp wide and spans both card rows at 530 dp, so long
                    // notes get the full height of the grid.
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
                        // Notes UI
                        NotesUI(resumeState)
                    }
                }
            }
        }
        // Footer, weight 1 of 12.5. SpaceAround shares the leftover height around its three
        // children: the divider, the button row and the trailing spacer.
        Column(
            modifier = Modifier.weight(weight = 1f).fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start,
        ) {
            // Full-width rule separating the footer from the grey card area.
            Divider(color = Color(0xFFE0E0E0))
            // Fixed 85 dp action bar. SpaceBetween puts Back at the left and Submit at the right.
            // The 40 dp end padding mirrors Back's 40 dp start padding and the header's 40 dp
            // start.
            Row(
                modifier = Modifier.height(height = 85.dp).fillMaxWidth().padding(end = 40.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The start padding is on this inner row, not on the bar, so only Back is inset
                // from the left.
                Row(
                    modifier =
                        Modifier
                            .padding(start = 40.dp)
                            .fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // Back label is uppercased with the locale-invariant uppercase(). The click
                    // delegates to the model's onBack.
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
                // The Surface is 166 by 45 dp, the same size TableButton is given inside
                // SubmitButtonUI, so the border traces the button's outline.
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
            // This zero-size spacer is still a child for SpaceAround. Removing it changes how the
            // free footer height is shared and moves the button row.
            Spacer(modifier = Modifier)
        }
    }
}

// Lays out the resume header: the colored side panels, the logo and the two text rows.
@Composable
private fun SummaryUI(
    state: State<ResumeScreenModel.State>
) {
    // The stripe band sits on top, followed by the centered title and creation rows.
    Column {
        // The band is 65 dp tall. Every stripe uses fillMaxHeight, so all of them take exactly
        // that height.
        Row(modifier = Modifier
            .height(65.dp)
        ) {
            // Stripes are mirrored around the 800 dp center panel: 158, 96 and 75 dp on each side,
            // each pair in the same color. Only this outermost stripe and its mirror round their
            // outer corners, at 16 dp to match the summary card's corner radius.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(158.dp)
                    .background(
                        color = Color(0xFFF7901E),
                        shape = RoundedCornerShape(
                            topStart = 16.dp,
                            bottomStart = 16.dp,
                        )
                    )
            ) {
            }

            // Second stripe, 96 dp; square corners, so it joins its neighbors without gaps.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(96.dp)
                    .background(
                        color = Color(0xFFF57E20)
                    )
            ) {
            }

            // Innermost stripe, 75 dp, directly beside the center panel.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(75.dp)
                    .background(
                        color = Color(0xFFF36C21)
                    )
            ) {
            }

            // The center panel centers its single child both ways inside the 800 dp by 65 dp area.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(800.dp)
                    .background(
                        color = Color(0xFFF5F5F5)
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // ContentScale.Fit keeps the image's aspect ratio within the 146 by 42 dp box,
                // letterboxing rather than cropping.
                Image(
                    painter = svgResource("images/boost-mobile-logo.png"),
                    contentDescription = "",
                    modifier = Modifier.width(146.dp).height(42.dp),
                    contentScale = ContentScale.Fit
                )
            }

            // Mirror of the 75 dp stripe on the left side.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(75.dp)
                    .background(
                        color = Color(0xFFF36C21)
                    )
            ) {
            }

            // Mirror of the 96 dp stripe.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(96.dp)
                    .background(
                        color = Color(0xFFF57E20)
                    )
            ) {
            }

            // Mirror of the first stripe, rounding only the right-hand corners.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(158.dp)
                    .background(
                        color = Color(0xFFF7901E),
                        shape = RoundedCornerShape(
                            topEnd = 16.dp,
                            bottomEnd = 16.dp
                        )
                    )
            ) {
            }
        }

        // 24 dp top padding separates the title from the stripe band. The 2 dp bottom padding
        // keeps it close to the creation line.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // Centered section title from the localization resources.
            Text(
                text = stringResource(MR.strings.lead_resume_details),
                color = Color(0xFF434343),
                fontSize = 24.sp,
                fontWeight = FontWeight.W700,
                fontFamily = Roboto.regular,
                letterSpacing = 0.34.sp,
                lineHeight = 20.sp
            )
        }

        // Full width with Center arrangement, so the creation line centers under the title
        // whatever its length.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // The localized label and leadDateCreated are joined with one space, always in that
            // order. An empty date leaves just the label followed by a space.
            Text(
                text = "${stringResource(MR.strings.lead_resume_creation)} ${state.value.leadDateCreated}",
                color = Color(0xFF434343),
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                letterSpacing = 0.34.sp,
                lineHeight = 22.sp
            )
        }
    }
}

/**
 * Customer card: a header, a divider, an avatar with the name, then phone and email rows. Every
 * value is read from the State holder during this composition.
 */
@Composable
private fun CustomerUI(stateDelegate: State<ResumeScreenModel.State>) {

    // Children stack top to bottom with no extra arrangement; spacing comes only from the explicit
    // spacers.
    Column() {
        // The header row is 53 dp tall with 12 dp vertical padding, which leaves 29 dp where the
        // title sits bottom-aligned. Device, appointment and store use the same numbers, so their
        // titles line up across cards.
        Row(
            modifier = Modifier.height(53.dp).padding(horizontal = 24.dp, vertical = 12.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = stringResource(MR.strings.lead_resume_customer),
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Roboto.regular,
                lineHeight = 19.45.sp
            )
        }

        // Full-width 1 dp rule; zero padding lets it run edge to edge of the card.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        // 24 dp gap below the divider, the same as in the other section cards.
        Spacer(modifier = Modifier.height(24.dp))

        // Avatar and name are centered vertically against each other.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is handed the customer name through its text props, together with a 43 dp
            // circle.
            AvatarComposable(
                circleProps = CircleProps(
                    circleSize = 43.dp,
                    textSize = 26.dp,
                    color = Color(0xFFF2F3FF),
                ),
                textProps = TextProps(
                    text = stateDelegate.value.customerName,
                    fontSize = 16.sp,
                    color = Color(0xFF434343),
                ),
            )

            // 12 dp gap between the avatar and the name.
            Spacer(modifier = Modifier.width(12.dp))

            // Name shown in full beside the avatar, without a line limit.
            Text(
                text = stateDelegate.value.customerName,
                color = Color(0xFF434343),
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                fontFamily = Roboto.regular
            )
        }

        // 16 dp between rows, the same row gap as in the other cards.
        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The colon is appended in code, so the phone resource itself should not end in one.
            Text(
                text = stringResource(MR.strings.lead_resume_phone) + ":",
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Roboto.regular
            )

            // 12 dp between the label and the value, matching the other label/value rows.
            Spacer(modifier = Modifier.width(12.dp))

            // Phone number is shown exactly as stored in state, with no formatting applied here.
            Text(
                text = stateDelegate.value.customerPhoneNumber,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                fontFamily = Roboto.bold
            )
        }

        // 16 dp before the email row.
        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Same label pattern as the phone row, with the colon appended in code.
            Text(
                text = stringResource(MR.strings.lead_resume_email) + ":",
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Roboto.regular
            )

            // 12 dp gap before the email value.
            Spacer(modifier = Modifier.width(12.dp))

            // Email in bold; a long value is not limited to one line.
            Text(
                text = stateDelegate.value.customerEmail,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                fontFamily = Roboto.bold
            )
        }
    }
}

// Device details section: a heading, a divider, then the type, brand, model and issues rows.
@Composable
private fun DeviceUI(state: State<ResumeScreenModel.State>) {
    // The device card starts with the same 53 dp header and divider as the customer card.
    Column {
        // 53 dp header with the title bottom-aligned, as in the other cards.
        Row(
            verticalAlignment = Alignment.Bottom,
            modifier = Modifier
                .height(53.dp)
                .padding(horizontal = 24.dp, vertical = 12.dp)
        ) {
            Text(
                text = stringResource(MR.strings.lead_resume_device),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
                lineHeight = 19.45.sp,
            )
        }
        // Edge-to-edge 1 dp divider.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)
        // 24 dp before the first detail row.
        Spacer(modifier = Modifier.height(24.dp))

        // Each row is a regular-weight label, a 12 dp gap and a bold value. Unlike the customer
        // rows, no colon is added, so any separator has to come from the string resource.
        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_device_type),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = state.value.deviceType,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }

        // 16 dp row gap.
        Spacer(modifier = Modifier.height(16.dp))

        // Brand row, same pattern.
        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_brand),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = state.value.deviceBrand,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }

        // 16 dp row gap.
        Spacer(modifier = Modifier.height(16.dp))

        // Model row, same pattern.
        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_model),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = state.value.deviceModel,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }

        // 16 dp before the issues row.
        Spacer(modifier = Modifier.height(16.dp))

        // Issues row; the label and the value share the row's top.
        Row(modifier = Modifier.padding(horizontal = 24.dp)) {
            Text(
                text = stringResource(MR.strings.lead_resume_issues),
                color = Color(0xFF434343),
                fontFamily = Roboto.regular,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // deviceIssues has no line limit, so a long value wraps inside the fixed 321 dp card
            // rather than growing it.
            Text(
                text = state.value.deviceIssues,
                color = Color(0xFF434343),
                fontFamily = Roboto.bold,
                fontWeight = FontWeight.W600,
                fontSize = 16.sp,
            )
        }
    }
}

// Appointment section: a heading, a divider, then the date and time rows.
@Composable
private fun AppointmentUI(state: State<ResumeScreenModel.State>) {
    // Appointment card: a heading and divider followed by two label/value rows.
    Column {
        // Same 53 dp bottom-aligned header as the other cards.
        Row(
            modifier = Modifier
                .height(53.dp)
                .padding(horizontal = 24.dp, vertical = 12.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Heading text from the localization resources.
            Text(
                text = stringResource(MR.strings.lead_resume_appointment),
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
                lineHeight = 19.45.sp
            )
        }

        // Edge-to-edge 1 dp divider.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        // 24 dp before the date row.
        Spacer(Modifier.height(24.dp))
        // Date row, horizontally padded like the header.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
        ) {
            // No colon is appended to the label here either.
            Text(
                text = stringResource(MR.strings.lead_resume_date),
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
            )
            // 12 dp gap between the label and the value.
            Spacer(Modifier.width(12.dp))
            // appointmentDate and appointmentTime are already strings in state and are shown
            // unchanged; no date formatting happens in this file.
            Text(
                text = state.value.appointmentDate,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = Roboto.bold,
            )
        }

        // 16 dp before the time row.
        Spacer(Modifier.height(16.dp))
        // Time row, same padding and pattern as the date row.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
        ) {
            // Time label in regular weight.
            Text(
                text = stringResource(MR.strings.lead_resume_time),
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular,
            )
            // 12 dp gap before the time value.
            Spacer(Modifier.width(12.dp))
            // Time value in semibold, matching the date value.
            Text(
                text = state.value.appointmentTime,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = Roboto.bold,
            )
        }

    }
}

// Store details section of the resume screen: the header, divider, store name,
// address, schedule and phone number.
@Composable
private fun StoreUI(stateDelegate: State<ResumeScreenModel.State>) {
    // Store Details
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header Section
        Row(
            modifier = Modifier
                .height(53.dp)
                .padding(horizontal = 24.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // Header text styled like the other card headings.
            Text(
                text = stringResource(MR.strings.lead_resume_store),
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
                lineHeight = 19.45.sp, // Text lineHeight
            )
        }
        // Edge-to-edge 1 dp divider.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        // Store Info Section
        Spacer(modifier = Modifier.height(24.dp))
        // The store name is a direct child of the column, not inside a Row, so it carries its own
        // 24 dp horizontal padding to line up with the icon rows.
        Text(
            text = stateDelegate.value.storeName,
            modifier = Modifier.padding(horizontal = 24.dp),
            color = Color(0xFF434343),
            fontSize = 16.sp, // Text fontSize
            fontWeight = FontWeight.SemiBold, // Text fontWeight SemiBold
            fontFamily = Roboto.bold,
        )
        // 16 dp before the address row.
        Spacer(modifier = Modifier.height(16.dp))
        // Top alignment here, unlike the clock and phone rows, keeps the icon beside the first
        // line when a long address wraps.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Location icon at a fixed 24 dp.
            Image(
                painter = svgResource("icons/location-selected-icon.svg"),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            // 12 dp between the icon and the text.
            Spacer(modifier = Modifier.width(12.dp))
            // Address text, not limited in lines.
            Text(
                text = stateDelegate.value.storeAddress,
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
            )
        }
        // 16 dp before the schedule row.
        Spacer(modifier = Modifier.height(16.dp))
        // Schedule row; the icon centers vertically against the text.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clock icon at a fixed 24 dp.
            Image(
                painter = svgResource("icons/clock-selected-icon.svg"),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            // 12 dp between the icon and the text.
            Spacer(modifier = Modifier.width(12.dp))
            // storeSchedule shown as stored.
            Text(
                text = stateDelegate.value.storeSchedule,
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
            )
        }
        // 16 dp before the phone row.
        Spacer(modifier = Modifier.height(16.dp))
        // Phone row, also centered vertically.
        Row(
            modifier = Modifier.padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Phone icon at a fixed 24 dp.
            Image(
                painter = svgResource("icons/phone-selected-icon.svg"),
                contentDescription = "icon",
                modifier = Modifier.size(24.dp),
                contentScale = ContentScale.Fit,
            )
            // 12 dp between the icon and the number.
            Spacer(modifier = Modifier.width(12.dp))
            // storePhoneNumber shown as stored, without formatting.
            Text(
                text = stateDelegate.value.storePhoneNumber,
                color = Color(0xFF434343),
                fontSize = 16.sp, // Text fontSize
                fontWeight = FontWeight.W400, // Text fontWeight regular
                fontFamily = Roboto.regular, // fontFamily regular
            )
        }
        // The trailing 16 dp leaves bottom space after the phone row inside the card.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

// Notes column of the resume screen: the lead notes row, a divider,
// and the customer notes row.
@Composable
private fun NotesUI(state: State<ResumeScreenModel.State>) {
    // Only customerNotes from state is shown; the first row is a static heading.
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Uniform 12 dp padding in the 53 dp row leaves 29 dp for the title, like the other cards.
        // The 12 dp horizontal inset is tighter than the 24 dp used elsewhere.
        Row(modifier = Modifier.height(53.dp)
            .padding(12.dp),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start) {
            // Heading uses bold weight and wide letter spacing, unlike the other cards' regular
            // headings.
            Text(stringResource(MR.strings.lead_resume_notes),
                color = Color(0xFF434343),
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                fontFamily = Roboto.bold,
                letterSpacing = 2.8.sp)
        }
        // Edge-to-edge 1 dp divider under the heading.
        HorizontalDivider(PaddingValues(0.dp), 1.dp)

        // Notes body with 12 dp padding on every side.
        Row(modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start) {
            // Notes have no maxLines, so they wrap down the 530 dp card. Past that height the card
            // does not grow.
            Text(state.value.customerNotes,
                color = Color(0xFF434343),
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = Roboto.regular)
        }
    }
}

// Submit button of the footer. Submitting ends the resume the same way Back does.
@Composable
private fun ResumeScreenModel.SubmitButtonUI() {
    // Declared as an extension so the click can reach the model's onBack through the receiver. The
    // filled style sets it apart from the plain Back button, and its 166 by 45 dp size matches the
    // bordered Surface that wraps it in the footer.
    TableButton(
        onClick = { onBack() },
        text = stringResource(MR.strings.lead_resume_button).uppercase(),
        width = 166.dp,
        height = 45.dp,
        filled = true,
        textStyle = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.W600,
            fontFamily = Roboto.regular,
            lineHeight = 12.sp
        ),
    )
}
