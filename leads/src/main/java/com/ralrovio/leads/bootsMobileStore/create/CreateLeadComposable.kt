/*
 * Lays out the create-lead screen as Compose extensions on CreateLeadScreenModel: a header with a
 * title and the user menu, a body with the customer form on the left and a caller-supplied panel
 * on the right, and a footer with cancel, a three-step stepper and a continue button. Data comes
 * down from the model's state: the body reads the current customer, while the footer collects the
 * state flow so the stepper and button follow it. Customer edits and email or phone validation
 * results go back up through the model's handler methods, and the continue button calls
 * onContinue. Every header value except two comes from a composition local read with
 * currentOrThrow, so those locals must be provided above this screen.
 */
package com.ralrovio.leads.bootsMobileStore.create

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import com.ralrovio.checkin.base.uiControls.NoBorderButton
import com.ralrovio.checkin.base.uiControls.TableButton
import com.ralrovio.checkin.base.uiControls.VerticalDividerUI
import com.ralrovio.checkin.base.user.uiControls.UserMenu
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.CustomColors
import com.ralrovio.checkin.model.ErrorStatus
import com.ralrovio.checkin.model.leads.LeadCustomer
import dev.icerock.moko.resources.compose.stringResource

/**
 * Entry point for the screen; container is drawn inside the right-hand panel and onCancel is
 * handed down unchanged to the footer's cancel button.
 */
@Composable
fun CreateLeadScreenModel.CreateLeadComposable(
    container: @Composable () -> Unit,
    onCancel: () -> Unit
) {
    // The three bands share the height left after the fixed 50 dp spacer in weights 1.5 : 9 : 1,
    // so of every 115 dp left the header gets 15, the body 90 and the footer 10.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .weight(1.5f)
                .fillMaxWidth()
                .padding(start = 40.dp, top = 26.dp, end = 36.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(MR.strings.new_lead),
                    color = Color(0xFF434343),
                    fontSize = 32.sp,
                    fontFamily = Roboto.bold,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(Modifier.height(5.dp))

                Text(
                    text = stringResource(MR.strings.add_following_create_lead),
                    color = Color(0xFF777777),
                    fontSize = 20.sp,
                    fontFamily = Roboto.light,
                    fontWeight = FontWeight.W400,
                    lineHeight = 25.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // SpaceBetween in the parent row pushes this divider-and-menu group to the far right,
            // with the title column on the left.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                VerticalDividerUI(height = 30.dp)

                Spacer(Modifier.width(18.dp))

                // Read once so all the settings push callbacks below come from the same object.
                val goToSettings = LocalGoToSettings.currentOrThrow

                // Each currentOrThrow throws if its local was not provided, while the
                // terminal-settings flag and the status-automation flag use current and so fall
                // back to the local's default.
                UserMenu(
                    user = LocalUser.currentOrThrow,
                    activeStore = LocalStore.currentOrThrow,
                    activeOrganization = LocalOrganization.currentOrThrow,
                    onLogout = LocalLogOut.currentOrThrow,
                    pushChangeStore = goToSettings.pushChangeStore,
                    pushAccountSettings = goToSettings.pushAccountSettings,
                    pushStatusSettings = goToSettings.pushStatusSettings,
                    pushPrintingSettings = goToSettings.pushPrintingSettings,
                    width = Dp.Unspecified,
                    height = Dp.Unspecified,
                    pushTerminalSettings = if (LocalEnableTerminalSettings.current) {
                        goToSettings.pushTerminalSettings
                    } else {
                        null
                    },
                    totalStores = LocalTotalStores.currentOrThrow,
                    appVersion = LocalAppVersion.currentOrThrow,
                    logBugReport = LocalReportBug.currentOrThrow,
                    showStatusAutomation = LocalShowStatusAutomation.current
                )
            }
        }

        Row(
            modifier = Modifier
                .weight(9f)
                .fillMaxWidth()
                .padding(start = 40.dp, end = 40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // The customer is read from state.value at this point rather than collected, and each
            // lambda forwards straight to the matching model handler.
            CreateLeadLeftSide(
                customer = state.value.customer,
                onEmailValidation = { onCustomerEmailValidation(it) },
                onPhoneValidation = { onCustomerPhoneValidation(it) },
                onCustomerChange = { onCustomerChange(it) }
            )

            Spacer(Modifier.width(32.dp))

            // With the 452 dp left column and the 32 dp gap, the two sides ask for 1494 dp of
            // width inside the 40 dp side padding.
            CreateLeadRightSide(container)
        }

        Spacer(modifier = Modifier.height(50.dp))

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.Start
        ) {
            Divider(
                color = Color(0xFFE0E0E0)
            )
            // The footer collects the model state itself, so only onCancel is passed in.
            CreateLeadFooter(onCancel)
            // An empty third child so SpaceAround spreads the band's height around three items,
            // keeping the divider and footer apart from the bottom edge.
            Spacer(Modifier)
        }
    }
}

/**
 * CreateLead view logic
 * CreateLeadLeftSide
 * - Customer Info
 * CreateLeadRightSide
 * - The given container
 */

@Composable
fun CreateLeadLeftSide(
    customer: LeadCustomer,
    onEmailValidation: (ErrorStatus) -> Unit,
    onPhoneValidation: (ErrorStatus) -> Unit,
    onCustomerChange: (LeadCustomer) -> Unit
) {
    // Fixed width, so the form column does not grow or shrink with the screen.
    Column(
        modifier = Modifier.width(452.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(bottom = 21.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(MR.strings.checkins_device_selection_new_customer_info),
                color = Color(0xFF434343),
                fontSize = 20.sp,
                fontFamily = Roboto.medium,
                fontWeight = FontWeight.W500
            )
        }
        // Each callback is wrapped in a lambda remembered under that callback as its key, so
        // LeadCustomerForm gets a new function instance only when the callback passed here
        // changes.
        LeadCustomerForm(
            customer,
            remember(onEmailValidation) {
                { onEmailValidation(it) }
            },
            remember(onPhoneValidation) {
                { onPhoneValidation(it) }
            },
            remember(onCustomerChange) {
                { onCustomerChange(it) }
            }
        )
    }
}

/**
 * Light rounded panel that fills the row's height and gives the caller's content 32 dp of inner
 * padding on every side.
 */
@Composable
fun CreateLeadRightSide(
    container: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .width(1010.dp)
            .fillMaxHeight()
            .background(Color(0xFFF7F8FC), shape = RoundedCornerShape(24.dp))
            .padding(32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        container()
    }
}

/**
 * Pill for one step that animates its width between 32 dp (collapsed, number only) and 265 dp
 * (expanded, number plus label).
 */
@Composable
fun StepperItem(
    number: Int,
    text: String,
    expanded: Boolean,
    stepPassed: Boolean
) {
    // Tracks whether the last width animation ended at the expanded size; it starts equal to
    // expanded so a pill drawn already expanded shows its label at once.
    var actuallyExpanded by remember { mutableStateOf(expanded) }

    // finishedListener receives the final width, so actuallyExpanded turns true only after growing
    // to 265 dp and false after shrinking to 32 dp. When expanded flips to false, the label stays
    // visible during the shrink and disappears once the pill reaches 32 dp.
    val width: Dp by animateDpAsState(
        if (expanded) 265.dp else 32.dp,
        finishedListener = {
            actuallyExpanded = it == 265.dp
        }
    )

    // Only the step number uses this color; the label further down is always drawn in the accent
    // color.
    val textColor = if (expanded) {
        Color(0xFF626FF5)
    } else {
        Color(0xFF777777)
    }

    Row(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = Color(0xFFE0E0E0),
                shape = RoundedCornerShape(100.dp)
            )
            .width(width)
            .height(32.dp)
            .background(
                color = Color(0xFFF6F6F6),
                shape = RoundedCornerShape(100.dp)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Paired with the matching spacer at the end, this lets SpaceBetween center the number
        // inside the 32 dp circle, and only when the pill is collapsed and no animation has left
        // it expanded.
        if (!actuallyExpanded && !expanded) {
            Spacer(modifier = Modifier.width(1.dp))
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (expanded || actuallyExpanded) {
                Spacer(modifier = Modifier.width(10.dp))
            }
            // A passed step shows the check icon in place of its number, sized with fillMaxSize to
            // the space the pill leaves it.
            if (stepPassed) {
                Image(
                    svgResource("icons/circle_checked.svg"),
                    "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            } else {
                Text(
                    text = number.toString(),
                    color = textColor,
                    fontSize = 16.sp,
                    fontFamily = Roboto.regular,
                    fontWeight = FontWeight.W500
                )
            }
            // The divider and label show while expanded or while still shrinking, matching the
            // leading spacer's condition above.
            if (expanded || actuallyExpanded) {
                Spacer(modifier = Modifier.width(10.dp))
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(12.dp)
                        .background(Color(0xFF777777))
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = text,
                    color = Color(0xFF626FF5),
                    fontSize = 16.sp,
                    fontFamily = Roboto.regular,
                    fontWeight = FontWeight.W500,
                    maxLines = 1
                )
            }
        }
        if (!actuallyExpanded && !expanded) {
            Spacer(modifier = Modifier.width(1.dp))
        }
    }
}

/**
 * Draws three pills whose states come from comparing the model's Stepper value, and enum
 * comparisons follow the declaration order of its constants.
 */
@Composable
fun Stepper(
    state: CreateLeadScreenModel.Stepper
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // For example, at DEVICE_ISSUES this first pill counts as passed and shows the check, the
        // second is expanded, and the third stays collapsed with its number.
        StepperItem(
            number = 1,
            text = stringResource(MR.strings.checkins_device_info),
            expanded = state == CreateLeadScreenModel.Stepper.DEVICE_INFO,
            stepPassed = state > CreateLeadScreenModel.Stepper.DEVICE_INFO
        )
        StepperItem(
            number = 2,
            text = stringResource(MR.strings.issues_with_device),
            expanded = state == CreateLeadScreenModel.Stepper.DEVICE_ISSUES,
            stepPassed = state > CreateLeadScreenModel.Stepper.DEVICE_ISSUES
        )
        // The last pill stays expanded through both SCHEDULE_REPAIR and APPOINTMENT_DETAILS, and
        // it is never marked as passed.
        StepperItem(
            number = 3,
            text = stringResource(MR.strings.schedule_repair),
            expanded = state == CreateLeadScreenModel.Stepper.SCHEDULE_REPAIR ||
                state == CreateLeadScreenModel.Stepper.APPOINTMENT_DETAILS,
            stepPassed = false
        )
    }
}

/**
 * Collects the model's state on its own so the stepper, the button label and the enabled flag
 * recompose whenever the state flow emits.
 */
@Composable
fun CreateLeadScreenModel.CreateLeadFooter(
    onCancel: () -> Unit
) {
    // On the right, state still means the model's flow, because a local is not in scope in its own
    // initializer; below this line it means the collected value.
    val state by state.collectAsState()
    Row(
        modifier = Modifier
            .height(85.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .padding(start = 40.dp)
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The localized cancel text is uppercased before display.
            NoBorderButton(
                text = stringResource(MR.strings.dashboard_phone_verify_cancel).uppercase(),
                customColors = CustomColors(
                    fontFamily = Roboto.regular,
                    backgroundColor = Color.White,
                    textColor = Color(0xFF434343),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    lineHeight = 12.48.sp
                ),
                onClick = onCancel
            )
        }

        // Centered between the cancel and continue groups by the row's SpaceBetween.
        Stepper(state.stepper)

        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(end = 40.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(5.dp))
            TableButton(
                onClick = remember(this@CreateLeadFooter) { this@CreateLeadFooter::onContinue },
                text = if (state.stepper == CreateLeadScreenModel.Stepper.SCHEDULE_REPAIR) {
                    stringResource(MR.strings.checkins_device_info_finish).uppercase()
                } else {
                    stringResource(MR.strings.checkins_device_info_continue).uppercase()
                },
                width = 160.dp,
                height = 52.dp,
                filled = true,
                textStyle = TextStyle(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = Roboto.regular,
                    lineHeight = 12.sp
                ),
                enabled = state.continueEnabled
            )
        }
    }
}
