/*
 * Shows the manager's lead list, building its screen model from the store and leads repository
 * taken from composition locals. A one-time effect collects the model's events: notifications go
 * to the dashboard's notification host, and lead-resume events swap this screen for the resume
 * screen.
 */
package com.ralrovio.leads.manager.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.leads.LocalLeadsRepository
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreen
import com.ralrovio.leads.bootsMobileStore.resume.ResumeSourceScreen
import com.ralrovio.leads.manager.LeadsManagerDashboardScreen
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class LeadsManagerListScreen : Screen {

    /**
     * uniqueScreenKey gives each instance its own key, so separate list screens keep separate
     * screen models.
     */
    override val key = uniqueScreenKey

    @Composable
    override fun Content() {
        val store = LocalStore.currentOrThrow
        val leadsRepository = LocalLeadsRepository.current
        val navigator = LocalNavigator.currentOrThrow

        val notificationHostState = compositionLocalValue(LeadsManagerDashboardScreen.Notification)

        val screenModel = rememberScreenModel { LeadsManagerListScreenModel(store, leadsRepository) }

        // Keyed on Unit, collection starts once and is cancelled when the screen leaves
        // composition.
        LaunchedEffect(Unit) {
            screenModel.eventsFlow.onEach {
                when(it) {
                    is LeadsManagerListScreenModel.Events.Notification -> {
                        // With no notification host provided, the event is dropped.
                        notificationHostState?.showNotification(it.title, it.message, it.type)
                    }
                    is LeadsManagerListScreenModel.Events.LeadResume -> {
                        // replace removes this list from the stack, so going back skips it.
                        navigator.replace(ResumeScreen(it.leadId, ResumeSourceScreen.MANAGER))
                    }
                }
            }.collect()
        }

        LeadsListComposable(screenModel)
    }
}
