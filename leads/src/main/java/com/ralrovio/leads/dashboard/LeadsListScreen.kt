/*
 * Shows a leads list as a Voyager screen, backed by a LeadsListScreenModel built from the
 * composition's store and leads repository. While the screen is composed, an effect collects the
 * model's one-off events and turns them into navigation or notifications.
 */
package com.ralrovio.leads.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.leads.LocalLeadsRepository
import com.ralrovio.leads.bootsMobileStore.LeadsDashboardScreen
import com.ralrovio.leads.bootsMobileStore.create.CreateLeadScreen
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreen
import com.ralrovio.leads.dashboard.LeadsListScreenModel.Events
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class LeadsListScreen : Screen {
    /**
     * A fresh unique key per instance gives each pushed copy its own remembered model.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow

        val store = LocalStore.currentOrThrow
        val leadsRepository = LocalLeadsRepository.current

        // May be null, in which case notification events are silently dropped below.
        val notificationHostState = compositionLocalValue(LeadsDashboardScreen.Notification)

        val model = rememberScreenModel { LeadsListScreenModel(store, leadsRepository) }
        // Keyed on Unit, so collection starts once and is cancelled when the screen leaves
        // composition.
        LaunchedEffect(Unit) {
            model.eventsFlow.onEach {
                // Creating pushes over this list so back returns here, while resuming replaces it.
                when (it) {
                    Events.CreateLead -> navigator.push(CreateLeadScreen())
                    is Events.Notification -> {
                        notificationHostState?.showNotification(it.title, it.message, it.type)
                    }
                    is Events.LeadResume -> navigator.replace(ResumeScreen(it.leadId))
                }
            }.collect()
        }

        LeadsListComposable(model)
    }
}
