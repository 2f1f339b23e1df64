/*
 * The account chip and dropdown for the signed-in user. A click on the chip sets the remembered
 * expanded flag, which opens a dropdown naming the organization and store and listing actions.
 * Choosing an entry closes the menu before its action runs, and dismissing the menu just closes
 * it. Which entries appear depends on the arguments: switching stores needs more than one store,
 * status settings need showStatusAutomation, and terminal settings need a non-null action. Every
 * action is a caller callback, so this composable only decides which entries show and their order.
 */
package com.ralrovio.checkin.base.user.uiControls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.AvatarComposable
import com.ralrovio.checkin.base.uiControls.CircleProps
import com.ralrovio.checkin.base.uiControls.TextProps
import com.ralrovio.checkin.base.util.Roboto
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.compose.stringResource

/**
 * The signed-in user's name and store; a click opens the menu of settings, bug report and log
 * out. Entries whose action is missing (terminal settings) or not allowed are left out.
 */
@Composable
fun UserMenu(
    user: User,
    activeStore: Store,
    activeOrganization: Organization,
    onLogout: () -> Unit,
    pushChangeStore: () -> Unit,
    pushAccountSettings: () -> Unit,
    pushStatusSettings: () -> Unit,
    pushPrintingSettings: () -> Unit,
    width: Dp,
    height: Dp,
    pushTerminalSettings: (() -> Unit)?,
    totalStores: Int,
    appVersion: String,
    logBugReport: () -> Unit,
    showStatusAutomation: Boolean,
) {
    // Remembered per call site, so the open state survives recomposition; the menu starts closed.
    var expanded by remember { mutableStateOf(false) }
    Box {
        // clickable comes before padding, so the whole width-by-height area, padding included,
        // takes the click.
        Row(
            modifier = Modifier
                .width(width)
                .height(height)
                .clickable { expanded = true }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Initials centre in a 24 dp square inside the 40 dp circle.
            AvatarComposable(
                circleProps = CircleProps(circleSize = 40.dp, textSize = 24.dp, color = Color(0xFFF2F3FF)),
                textProps = TextProps(text = user.name, fontSize = 14.sp, color = Color(0xFF626FF5))
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    text = user.name,
                    color = Color(0xFF434343),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = Roboto.medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = activeStore.name,
                    color = Color(0xFF777777),
                    fontSize = 12.sp,
                    fontFamily = Roboto.regular,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Spacer(Modifier.width(8.dp))
            Text("▾", color = Color(0xFF777777), fontSize = 14.sp)
        }
        // Sharing the Box with the chip makes the dropdown open anchored to it.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text(
                    text = activeOrganization.name,
                    color = Color(0xFF434343),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = Roboto.bold
                )
                Text(text = activeStore.name, color = Color(0xFF777777), fontSize = 12.sp, fontFamily = Roboto.regular)
            }
            Divider(color = Color(0xFFE0E0E0))
            // A local composable, so every entry shares the same close-then-act behaviour and text
            // style.
            @Composable
            fun entry(label: StringResource, action: () -> Unit) {
                // The flag is cleared before the action runs, so the menu is already closed when a
                // pushed screen appears.
                DropdownMenuItem(onClick = {
                    expanded = false
                    action()
                }) {
                    Text(stringResource(label), color = Color(0xFF434343), fontSize = 14.sp, fontFamily = Roboto.regular)
                }
            }
            // With one store, or a count of 0, there is nothing to switch to, so the entry is
            // hidden; a count of 3 shows it.
            if (totalStores > 1) entry(MR.strings.user_menu_change_store, pushChangeStore)
            entry(MR.strings.user_menu_account_settings, pushAccountSettings)
            if (showStatusAutomation) entry(MR.strings.user_menu_status_settings, pushStatusSettings)
            entry(MR.strings.user_menu_printing_settings, pushPrintingSettings)
            // The null check smart-casts the nullable action, so it can be passed where a non-null
            // one is needed.
            if (pushTerminalSettings != null) entry(MR.strings.user_menu_terminal_settings, pushTerminalSettings)
            entry(MR.strings.user_menu_report_bug, logBugReport)
            Divider(color = Color(0xFFE0E0E0))
            // The divider above keeps log out apart from the other entries.
            entry(MR.strings.user_menu_log_out, onLogout)
            // The version line is plain text, not an entry, so clicking it does nothing and leaves
            // the menu open.
            Text(
                text = "${stringResource(MR.strings.user_menu_version)} $appVersion",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color(0xFF9E9E9E),
                fontSize = 12.sp,
                fontFamily = Roboto.regular
            )
        }
    }
}
