/*
 * A Voyager screen that hosts its own Navigator starting at LeadsManagerListScreen, with a
 * notification host drawn over it. The host's state is handed to the Navigator together with the
 * Notification key.
 */
package com.ralrovio.leads.manager

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.CurrentScreen
import com.ralrovio.checkin.base.uiControls.NotificationHost
import com.ralrovio.checkin.base.uiControls.NotificationHostState
import com.ralrovio.checkin.keyvalue.CompositionLocalKey
import com.ralrovio.checkin.keyvalue.Navigator
import com.ralrovio.leads.manager.dashboard.LeadsManagerListScreen

/**
 * The manager's dashboard: the organization's leads list and the resume screen it opens, in a
 * nested navigator, with the dashboard's notifications shown over them.
 */
class LeadsManagerDashboardScreen : Screen {

    /**
     * uniqueScreenKey gives every instance its own key, so two dashboard screens never share saved
     * state.
     */
    override val key = uniqueScreenKey

    @Composable
    override fun Content() {
        // Remembered, so pending notifications survive recomposition.
        val notificationHostState = remember { NotificationHostState() }
        Box(modifier = Modifier.fillMaxSize()) {
            Navigator(LeadsManagerListScreen(), Notification, notificationHostState) {
                CurrentScreen()
            }
            // Drawn after the Navigator in the Box, so notifications appear above the current
            // screen at the top right.
            NotificationHost(notificationHostState, modifier = Modifier.align(Alignment.TopEnd))
        }
    }

    object Notification : CompositionLocalKey<NotificationHostState>
}
