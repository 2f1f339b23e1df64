package com.ralrovio.leads.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.SkeletonComposable
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.compose.stringResource

@Composable
fun SummaryButton(onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = Modifier.height(48.dp), shape = RoundedCornerShape(8.dp)) {
        Text(
            text = stringResource(MR.strings.leads_summary_button).uppercase(),
            color = Color(0xFF626FF5),
            fontFamily = Roboto.medium,
            fontWeight = FontWeight.W600
        )
    }
}

@Composable
fun ResetFiltersButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(
            text = stringResource(MR.strings.leads_filter_reset),
            color = Color(0xFF626FF5),
            fontFamily = Roboto.medium,
            fontWeight = FontWeight.W500
        )
    }
}

/**
 * Skeleton rows while the first page loads, a "no leads" line over an empty table, else [table].
 */
@Composable
fun LeadsTableBody(loading: Boolean, empty: Boolean, table: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize()) {
        if (loading) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                repeat(6) {
                    SkeletonComposable(modifier = Modifier.fillMaxWidth().height(40.dp)) {}
                }
            }
        } else {
            table()
            if (empty) {
                Text(
                    text = stringResource(MR.strings.leads_empty_results),
                    color = Color(0xFF777777),
                    fontSize = 16.sp,
                    fontFamily = Roboto.regular,
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 40.dp)
                )
            }
        }
    }
}
