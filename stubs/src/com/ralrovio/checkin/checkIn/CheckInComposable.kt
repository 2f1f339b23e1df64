// Stand-in for the check-in module of the larger application: its check-in view. Here it only shows
// the lead being checked in (customer, device, issues, appointment) and a way back to the leads.
package com.ralrovio.checkin.checkIn

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.formatLongV2
import com.ralrovio.checkin.base.uiControls.TableButton
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.base.util.formatPhoneNumber
import dev.icerock.moko.resources.compose.stringResource
import java.util.Locale

@Composable
fun checkInComposable(model: CheckInComponent.Model) {
    val lead = model.lead
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF7F8FC)),
        contentAlignment = Alignment.TopCenter
    ) {
        Card(
            modifier = Modifier.padding(top = 40.dp).width(720.dp),
            shape = RoundedCornerShape(12.dp),
            backgroundColor = Color.White,
            elevation = 4.dp
        ) {
            Column(modifier = Modifier.padding(32.dp), verticalArrangement = Arrangement.spacedBy(20.dp)) {
                Text(
                    text = stringResource(MR.strings.check_in) + " · " + lead.uuid?.uppercase(Locale.ROOT).orEmpty(),
                    color = Color(0xFF434343),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = Roboto.bold
                )
                Text(
                    text = "${model.store.name} · ${model.user.name}",
                    color = Color(0xFF777777),
                    fontSize = 15.sp,
                    fontFamily = Roboto.regular
                )
                CheckInSection(
                    stringResource(MR.strings.lead_resume_customer),
                    listOfNotNull(lead.customer?.name, lead.customer?.phoneNumber?.formatPhoneNumber(), lead.customer?.email)
                )
                CheckInSection(
                    stringResource(MR.strings.lead_resume_device),
                    listOfNotNull(lead.brand?.name, lead.model?.name)
                )
                CheckInSection(stringResource(MR.strings.lead_resume_issues), listOfNotNull(lead.deviceIssues))
                CheckInSection(
                    stringResource(MR.strings.lead_resume_appointment),
                    listOfNotNull(lead.appointmentDate?.formatLongV2())
                )
                Spacer(Modifier.height(8.dp))
                TableButton(
                    text = stringResource(MR.strings.lead_resume_back).uppercase(),
                    onClick = model::onLeads,
                    width = 166.dp,
                    height = 48.dp,
                    filled = true,
                    textStyle = TextStyle(fontFamily = Roboto.medium, fontWeight = FontWeight.W600)
                )
            }
        }
    }
}

@Composable
private fun CheckInSection(title: String, lines: List<String>) {
    Row {
        Text(
            text = title,
            modifier = Modifier.width(160.dp),
            color = Color(0xFF777777),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            fontFamily = Roboto.medium
        )
        Column {
            lines.forEach {
                Text(text = it, color = Color(0xFF434343), fontSize = 16.sp, fontFamily = Roboto.regular)
            }
        }
    }
}
