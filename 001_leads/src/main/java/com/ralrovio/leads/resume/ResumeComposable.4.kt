package com.ralrovio.leads.resume

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.Navigator
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.HorizontalDivider
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import kotlinx.coroutines.flow.StateFlow

@Composable
fun ResumeComposable(navigator: Navigator, state: StateFlow<ResumeScreenModel.State>, modifier: Modifier) {
    // Shadows the StateFlow parameter with its current value. Every emission recomposes this
    // screen, and state.screenEffect below refers to the latest value.
    val state by state.collectAsState()

    Box(modifier = modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Spacer(Modifier.navigationBarsPadding())
            // Weight 1 gives the list whatever height the thanks text, button and insets leave.
            // Those stay pinned at the bottom while the appointment details scroll.
            LazyColumn(Modifier.weight(1f)) {
                item {

                    Spacer(Modifier.height(16.dp))

                    // The fixed 44dp height keeps the header row the same size whatever the icon
                    // and text measure.
                    Row(
                        modifier = Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Image(painter = painterResource(MR.images.lead_resume_sandglass), contentDescription = "", modifier = Modifier.size(24.dp), contentScale = ContentScale.Fit)

                        Text(
                            text = stringResource(MR.strings.lead_resume_title),
                            color = CheckInColor.textColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = Roboto.bold,
                        )

                        // The weighted spacer takes the free width, which pushes the close action
                        // to the row's end.
                        Spacer(Modifier.weight(1f))

                        // This only notifies the screen effect. Any navigation from closing
                        // arrives later through onAction.
                        Container(Modifier.clickable { state.screenEffect.onClickClose() }) {
                            Text(
                                text = stringResource(MR.strings.lead_resume_close_button),
                                color = CheckInColor.primaryBlue,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W700,
                                fontFamily = Roboto.bold,
                            )
                        }
                    }

                    Container {
                        Column {
                            // With a 53dp height and 12dp vertical padding, 29dp remains for the
                            // label. Bottom alignment places the 19.45sp line just above the
                            // divider.
                            Row(
                                modifier = Modifier
                                    .height(53.dp)
                                    .padding(horizontal = 24.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.Bottom,
                            ) {
                                Text(
                                    text = stringResource(MR.strings.lead_resume_appointment),
                                    color = Color(0xFF434343),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W400,
                                    fontFamily = Roboto.regular,
                                    lineHeight = 19.45.sp
                                )
                            }

                            // Zero padding lets the divider span the container's full width,
                            // unlike the 24dp-inset rows around it.
                            HorizontalDivider(PaddingValues(0.dp), 1.dp)

                            Spacer(Modifier.height(24.dp))
                            Row(
                                modifier = Modifier.padding(horizontal = 24.dp),
                            ) {
                                Text(
                                    text = stringResource(MR.strings.lead_resume_date),
                                    color = Color(0xFF434343),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W400,
                                    fontFamily = Roboto.regular,
                                )
                                Spacer(Modifier.width(12.dp))
                                Text(
                                    text = state.appointmentDate,
                                    color = Color(0xFF434343),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = Roboto.bold,
                                )
                            }

                            Spacer(Modifier.height(16.dp))
                            Row(
                                modifier = Modifier.padding(horizontal = 24.dp),
                            ) {
                                Text(
                                    text = stringResource(MR.strings.lead_resume_time),
                                    color = Color(0xFF434343),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W400,
                                    fontFamily = Roboto.regular,
                                )
                                Spacer(Modifier.width(12.dp))
                                Text(
                                    text = state.appointmentTime,
                                    color = Color(0xFF434343),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = Roboto.bold,
                                )
                            }

                        }
                    }

                    // This fixed gap sits inside the scrolling item, so on short screens it
                    // scrolls away instead of squeezing the bottom controls.
                    Spacer(Modifier.height(146.dp))

                    Container {
                        Text(
                            text = stringResource(MR.strings.lead_resume_meeting_title),
                            color = Color.CheckInColor.dark,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = Roboto.bold,
                        )
                    }

                    Spacer(Modifier.height(16.dp))

                    Container {
                        Text(
                            text = stringResource(MR.strings.lead_resume_meeting_description),
                            color = Color.CheckInColor.dark,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = Roboto.regular,
                            textAlign = TextAlign.Center
                        )
                    }

                }
            }

            Container {
                Text(
                    text = stringResource(MR.strings.lead_resume_thanks),
                    color = Color.CheckInColor.textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = Roboto.regular,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(Modifier.height(16.dp))

            // Submitting only notifies the screen effect. Moving on to MainScreen waits for a
            // NavigateNext effect.
            Button(labelRes = MR.strings.lead_resume_button) {
                state.screenEffect.onClickSubmit()
            }

            // Reserves the navigation bar inset so the button is not drawn under the system bar.
            Spacer(Modifier.navigationBarsPadding())
        }

        // Navigation happens only here, when the screen effect emits. The click handlers above
        // only report events, so a click with no emitted effect leaves the screen in place.
        state.screenEffect.onAction {
            when (it) {
                ResumeUiEffect.NavigateNext -> navigator.push(MainScreen(false, true))
                ResumeUiEffect.BackPress -> navigator.pop()
            }
        }
    }

    // System back is routed through the screen effect instead of popping directly, so it ends in
    // the same BackPress handling as other effect-driven exits.
    PlatformBackHandler(true) { state.screenEffect.onBackPress() }
}
