/*
 * Shows a lead's resume from its screen model. When the model emits its dashboard event, this
 * screen is swapped for the dashboard that matches origin.
 */
package com.ralrovio.leads.bootsMobileStore.resume

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ralrovio.leads.LocalLeadsRepository
import com.ralrovio.leads.bootsMobileStore.LeadsDashboardScreen
import com.ralrovio.leads.manager.LeadsManagerDashboardScreen
import com.ralrovio.leads.resume.ResumeComposable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

/**
 * origin defaults to CREATE, so a caller that omits it ends on LeadsDashboardScreen.
 */
class ResumeScreen(private val leadId: Int, private val origin: ResumeSourceScreen = ResumeSourceScreen.CREATE): Screen {
    override val key = uniqueScreenKey

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val leadsRepository = LocalLeadsRepository.current
        // rememberScreenModel keeps one model across recompositions, so leadId and the repository
        // are read only when it is first built.
        val screenModel: ResumeScreenModel = rememberScreenModel { ResumeScreenModel(leadId, leadsRepository) }

        // Keyed on Unit, the collector starts once when Content enters composition and is
        // cancelled when it leaves.
        LaunchedEffect(Unit) {
            screenModel.eventsFlow.onEach {
                when (it) {
                    ResumeScreenModel.Events.LeadDashboard -> {
                        when (origin) {
                            ResumeSourceScreen.CREATE -> {
                                // Using replace rather than push means going back does not return
                                // to the resume.
                                navigator.replace(LeadsDashboardScreen())
                            }

                            ResumeSourceScreen.MANAGER -> {
                                navigator.replace(LeadsManagerDashboardScreen())
                            }
                        }
                    }
                }
            }.collect()
        }

        screenModel.ResumeComposable()
    }
}
