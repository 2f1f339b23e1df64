/*
 * The appointment step reads its whole state from the screen model's flow and sends every tap back
 * through onSelectDay or onSelectTime; it keeps no state of its own. The offered days are laid out
 * seven to a row, and the selected day is found by equality with state.daySelected. The time slots
 * come from state.dayStoreHours in a six-column lazy grid, and the selected slot is matched by its
 * hour text. Closed days and expired slots get no click handler, so the screen model never
 * receives them from here.
 */
package com.ralrovio.leads.bootsMobileStore.create.appointment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.leads.bootsMobileStore.create.StepSectionTitle
import com.ralrovio.leads.bootsMobileStore.create.StepTitle
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.leads.AppointmentCalendar
import com.ralrovio.checkin.model.leads.AppointmentCalendarTime
import dev.icerock.moko.resources.compose.stringResource
import java.time.Month
import java.util.Locale

// Step 4 of the wizard: the offered days in rows of a week, then the half-hour slots of the
// selected day.
@Composable
fun AppointmentComposable(screenModel: AppointmentScreenModel) {
    // Each new value of the flow recomposes this step, so selections show as soon as the screen
    // model records them.
    val state by screenModel.state.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StepTitle(stringResource(MR.strings.lead_appointment_title))
        StepSectionTitle(stringResource(MR.strings.lead_appointment_days))
        // The rows are cut purely by count, so the first row begins with whatever day comes first
        // and not on a set weekday. For example, ten days give rows of 7 and 3.
        state.appointmentDays.chunked(7).forEach { week ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                week.forEach { day ->
                    Box(modifier = Modifier.weight(1f)) {
                        // The equality is data-class equality over all six fields, so a day with
                        // the same date but a different open or holiday flag would not show as
                        // selected.
                        AppointmentDayItem(
                            day = day,
                            selected = day == state.daySelected,
                            onClick = { screenModel.onSelectDay(day) }
                        )
                    }
                }
                // A short last week keeps its days at the same width as the full weeks.
                repeat(7 - week.size) {
                    // For a 3-day last week this adds 4 spacers, so every row still holds 7 equal
                    // weights.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
        // Separates the days from the times.
        Spacer(Modifier.height(18.dp))
        StepSectionTitle(stringResource(MR.strings.lead_appointment_times))
        // weight(1f) gives the grid whatever height is left below the days, and the grid scrolls
        // within that height. Six slots fit in each row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.fillMaxWidth().weight(1f),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Slots are matched by their hour text, so two slots with the same text would both
            // show as selected.
            items(state.dayStoreHours) { time ->
                AppointmentTimeItem(
                    time = time,
                    selected = time.hour == state.timeSelected,
                    onClick = { screenModel.onSelectTime(time.hour) }
                )
            }
        }
    }
}

// A day card: weekday, day of the month and month. Days the store is closed cannot be chosen;
// holidays carry a tag.
@Composable
private fun AppointmentDayItem(
    day: AppointmentCalendar,
    selected: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(9.dp)
    // Selection outranks the closed look when choosing colours, and the same order picks the
    // background below.
    val textColor = when {
        selected -> Color.White
        !day.isStoreOpen -> Color(0xFF777777)
        else -> Color(0xFF434343)
    }
    // The base look is built once; only open days get the hand cursor and the click handler added
    // below.
    val modifier = Modifier
        .fillMaxWidth()
        .height(96.dp)
        .border(1.dp, if (selected) Color(0xFF626FF5) else Color(0xFFE0E0E0), shape)
        .background(
            when {
                selected -> Color(0xFF626FF5)
                !day.isStoreOpen -> Color(0xFFF6F6F6)
                else -> Color(0xFFFFFFFF)
            },
            shape
        )
    Column(
        modifier = if (day.isStoreOpen) {
            modifier.pointerHoverIcon(PointerIcon.Hand).clickable(onClick = onClick)
        } else {
            modifier
        }.padding(vertical = 8.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // take(3) keeps the first three characters of the localized name, so "Monday" shows "Mon"
        // and a shorter name is shown whole.
        Text(
            text = day.dayOfWeek.take(3),
            color = textColor,
            fontSize = 14.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W400,
        )
        Text(
            text = day.day.toString(),
            color = textColor,
            fontSize = 22.sp,
            fontFamily = Roboto.bold,
            fontWeight = FontWeight.W700,
        )
        // Closed outranks holiday, so a closed holiday shows the closed text. Month.of needs 1 to
        // 12 and throws DateTimeException otherwise; with an English default locale, month 3 shows
        // "Mar". The holiday text keeps its own colour unless the day is selected.
        Text(
            text = when {
                !day.isStoreOpen -> stringResource(MR.strings.lead_store_closed_hour)
                day.isStoreHoliday -> stringResource(MR.strings.lead_appointment_holiday)
                else -> Month.of(day.month).getDisplayName(java.time.format.TextStyle.SHORT, Locale.getDefault())
            },
            color = if (day.isStoreHoliday && !selected) Color(0xFFF7901E) else textColor,
            fontSize = 12.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W500,
        )
    }
}

// A time slot such as "09:30 AM"; slots already past are struck through and cannot be chosen.
@Composable
private fun AppointmentTimeItem(
    time: AppointmentCalendarTime,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Same border and background rules as the day cards, with expired in place of closed.
    val shape = RoundedCornerShape(8.dp)
    val modifier = Modifier
        .fillMaxWidth()
        .height(44.dp)
        .border(1.dp, if (selected) Color(0xFF626FF5) else Color(0xFFE0E0E0), shape)
        .background(
            when {
                selected -> Color(0xFF626FF5)
                time.isExpired -> Color(0xFFF6F6F6)
                else -> Color(0xFFFFFFFF)
            },
            shape
        )
    Box(
        modifier = if (time.isExpired) {
            modifier
        } else {
            modifier.pointerHoverIcon(PointerIcon.Hand).clickable(onClick = onClick)
        },
        contentAlignment = Alignment.Center
    ) {
        // The strike-through follows only isExpired, so it stays even on a selected slot.
        Text(
            text = time.hour,
            color = when {
                selected -> Color.White
                time.isExpired -> Color(0xFF777777)
                else -> Color(0xFF434343)
            },
            fontSize = 16.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W500,
            textDecoration = if (time.isExpired) TextDecoration.LineThrough else null,
        )
    }
}
