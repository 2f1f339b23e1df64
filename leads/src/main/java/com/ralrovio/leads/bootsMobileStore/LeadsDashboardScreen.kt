/*
 * Hosts the retail store's lead flow inside its own Voyager navigator, separate from the root
 * navigator. One remembered notification state is provided to the nested screens under the
 * Notification key, and the same state feeds a NotificationHost drawn over them. Nested screens
 * can therefore post notifications that stay visible as they push and pop. LocalPop is bound to
 * the nested navigator, so a pop goes back within this flow only.
 */
package com.ralrovio.leads.bootsMobileStore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.CurrentScreen
import com.ralrovio.checkin.base.LocalPop
import com.ralrovio.checkin.base.uiControls.NotificationHost
import com.ralrovio.checkin.base.uiControls.NotificationHostState
import com.ralrovio.checkin.keyvalue.CompositionLocalKey
import com.ralrovio.checkin.keyvalue.Navigator
import com.ralrovio.leads.dashboard.LeadsListScreen

/**
 * The retail store's leads dashboard: the leads list, and the create-lead and resume screens it
 * opens, in a nested navigator, with the dashboard's notifications shown over them.
 */
class LeadsDashboardScreen : Screen {

    /**
     * uniqueScreenKey gives each instance its own key, so two dashboards pushed in turn are kept
     * apart.
     */
    override val key = uniqueScreenKey

    @Composable
    override fun Content() {
        // Remembered so that notifications survive recomposition. The nested screens and the host
        // read this one instance.
        val notificationHostState = remember { NotificationHostState() }
        Box(modifier = Modifier.fillMaxSize()) {
            // The keyvalue overload: nested screens get this state through
            // compositionLocalValue(Notification).
            Navigator(LeadsListScreen(), Notification, notificationHostState) { navigator ->
                // Cancelling the create-lead wizard goes back to the list.
                CompositionLocalProvider(LocalPop provides { navigator.pop() }) {
                    // Draws whichever screen is on top of the nested navigator's stack.
                    CurrentScreen()
                }
            }
            // Placed after the Navigator in the Box, so it is drawn above the screens, in the
            // top-end corner.
            NotificationHost(notificationHostState, modifier = Modifier.align(Alignment.TopEnd))
        }
    }

    /**
     * The key for this dashboard's notification state. A lookup outside this dashboard returns
     * null.
     */
    object Notification : CompositionLocalKey<NotificationHostState>
}
