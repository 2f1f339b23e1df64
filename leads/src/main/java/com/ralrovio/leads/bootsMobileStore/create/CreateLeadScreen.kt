/*
 * Runs the lead creation wizard: the screen model emits events, which Content collects to show
 * notifications, push the next step onto a nested navigator, or replace the whole screen once the
 * lead is created. The nested navigator goes through the IMEI, device issue, store locator and
 * appointment steps. Its top step is reported back to the model's stepper, and every step reads
 * the same lead builder flow through the CreationFlow local. The store locator step has to set
 * repairStore before NextScreen arrives, because the appointment step is built from it with a
 * non-null assertion.
 */
package com.ralrovio.leads.bootsMobileStore.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.adcentral.client.model.core.Store
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.LocalPop
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.keyvalue.CompositionLocalKey
import com.ralrovio.checkin.keyvalue.CompositionLocalProvider
import com.ralrovio.checkin.keyvalue.Navigator
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.checkin.model.leads.AppointmentDate
import com.ralrovio.checkin.model.leads.LeadCustomer
import com.ralrovio.checkin.model.leads.LeadDeviceImei
import com.ralrovio.leads.LocalLeadsRepository
import com.ralrovio.leads.bootsMobileStore.LeadsDashboardScreen
import com.ralrovio.leads.bootsMobileStore.create.appointment.AppointmentScreen
import com.ralrovio.leads.bootsMobileStore.create.imei.ImeiScreen
import com.ralrovio.leads.bootsMobileStore.create.issues.DeviceIssueScreen
import com.ralrovio.leads.bootsMobileStore.create.storelocator.StoreLocatorScreen
import com.ralrovio.leads.bootsMobileStore.resume.ResumeScreen
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class CreateLeadScreen : Screen {

    override val key = uniqueScreenKey

    @Composable
    override fun Content() {
        val store = LocalStore.currentOrThrow
        val repository = LocalLeadsRepository.current
        val notificationHostState = compositionLocalValue(LeadsDashboardScreen.Notification)
        // Held in state and set when the nested Navigator composes. Until then it is null, so the
        // safe calls turn any NextScreen event into a no-op.
        var childNavigator by remember { mutableStateOf<Navigator?>(null) }
        val generalNavigator = LocalNavigator.currentOrThrow
        val screenModel = rememberScreenModel { CreateLeadScreenModel(store, repository) }

        // Keyed on Unit, so collection starts once and is not restarted on recomposition. It is
        // cancelled when this screen leaves composition.
        LaunchedEffect(Unit) {
            screenModel.eventsFlow
                .onEach {
                    when (it) {
                        is CreateLeadScreenModel.Events.Notification -> notificationHostState?.showNotification(
                            it.title, it.message, it.type
                        )

                        is CreateLeadScreenModel.Events.LeadCreated -> {
                            // Replace swaps out this screen, so going back does not reopen the
                            // finished wizard.
                            generalNavigator.replace(ResumeScreen(it.leadId))

                            // The notification runs in GlobalScope so it is not cancelled when
                            // replace disposes this screen and its LaunchedEffect scope.
                            GlobalScope.launch {
                                notificationHostState?.showNotification(
                                    MR.strings.lead_created_yay.localized(),
                                    MR.strings.goto_leads_tab.localized()
                                )
                            }
                        }

                        CreateLeadScreenModel.Events.NextScreen -> {
                            // Advance the wizard to the step after the one currently shown
                            val screen = childNavigator?.lastItem
                            // There is no else branch, so a null or unknown lastItem does nothing.
                            // On the last step, AppointmentScreen, the lead is submitted instead
                            // of pushing another step.
                            when (screen) {
                                is ImeiScreen -> childNavigator?.push(DeviceIssueScreen())
                                is DeviceIssueScreen -> childNavigator?.push(StoreLocatorScreen())
                                is StoreLocatorScreen -> childNavigator?.push(
                                    AppointmentScreen(screenModel.leadBuilderFlow.value.repairStore!!)
                                )

                                is AppointmentScreen -> screenModel.createLead()
                            }
                        }
                    }
                }
                .collect()
        }

        screenModel.CreateLeadComposable(
            container = {
                Navigator(ImeiScreen(), EventFlow, screenModel.screenEventsFlow) {
                    childNavigator = it
                    // Keep the stepper in sync with the visible screen
                    DisposableEffect(key1 = it.lastItem) {
                        when (it.lastItem) {
                            is ImeiScreen -> screenModel.onNewStep(CreateLeadScreenModel.Stepper.DEVICE_INFO)
                            is DeviceIssueScreen -> screenModel.onNewStep(CreateLeadScreenModel.Stepper.DEVICE_ISSUES)

                            is StoreLocatorScreen -> screenModel.onNewStep(CreateLeadScreenModel.Stepper.APPOINTMENT_DETAILS)

                            is AppointmentScreen -> screenModel.onNewStep(CreateLeadScreenModel.Stepper.SCHEDULE_REPAIR)
                        }
                        onDispose { }
                    }
                    // All steps share one MutableStateFlow, so what each step enters adds to the
                    // same LeadBuilder.
                    CompositionLocalProvider(CreationFlow, screenModel.leadBuilderFlow) {
                        CurrentScreen()
                    }
                }

            },
            onCancel = LocalPop.currentOrThrow,
        )
    }

    /**
     * Immutable snapshot of the lead being built. Every field starts as null and is filled in as
     * the steps progress.
     */
    data class LeadBuilder(
        val customer: LeadCustomer? = null,
        val deviceImei: LeadDeviceImei? = null,
        val issues: List<String>? = null,
        val appointment: AppointmentDate? = null,
        val repairStore: Store? = null
    )

    /**
     * Signals exchanged over EventFlow that toggle the wizard's button and ask for customer
     * validation.
     */
    sealed class Events {
        data object EnableButton : Events()
        data object DisabledButton : Events()
        data object ValidateCustomer : Events()
    }

    /**
     * Composition local key through which each step reaches the shared lead builder state.
     */
    object CreationFlow : CompositionLocalKey<MutableStateFlow<LeadBuilder>>
    object EventFlow : CompositionLocalKey<MutableSharedFlow<Events>>
}
