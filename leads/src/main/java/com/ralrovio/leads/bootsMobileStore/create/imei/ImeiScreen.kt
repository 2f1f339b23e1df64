/*
 * Shows the IMEI step of lead creation and relays its screen model's events to the surrounding
 * screens. The model is built from the composition-local leads repository. Notifications go to the
 * dashboard's notification host, and an accepted IMEI is written into the shared lead builder.
 * Continue-button enable and disable signals go to the parent's event flow.
 */
package com.ralrovio.leads.bootsMobileStore.create.imei

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import com.ralrovio.checkin.base.uiControls.NotificationHostState
import com.ralrovio.checkin.keyvalue.compositionLocalValue
import com.ralrovio.leads.LocalLeadsRepository
import com.ralrovio.leads.bootsMobileStore.LeadsDashboardScreen
import com.ralrovio.leads.bootsMobileStore.create.CreateLeadScreen
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class ImeiScreen : Screen {

  /**
   * uniqueScreenKey gives each instance its own key, so two ImeiScreen instances are never treated
   * as the same screen.
   */
  override val key: ScreenKey = uniqueScreenKey

  @Composable
  override fun Content() {
    val leadsRepository = LocalLeadsRepository.current
    val screenModel = rememberScreenModel { ImeiScreenModel(leadsRepository) }
    // All three locals are nullable; when one is absent, the safe calls below drop that kind of
    // event.
    val notificationHostState =
        compositionLocalValue<NotificationHostState>(key = LeadsDashboardScreen.Notification)
    val parentScreenEvents =
        compositionLocalValue<MutableSharedFlow<CreateLeadScreen.Events>>(
            key = CreateLeadScreen.EventFlow)
    val creationFlow =
        compositionLocalValue<MutableStateFlow<CreateLeadScreen.LeadBuilder>>(
            key = CreateLeadScreen.CreationFlow,
        )
    // With a Unit key the collection starts once when Content enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
      screenModel.eventsFlow
          .onEach { event ->
            when (event) {
              is ImeiScreenModel.Events.Notification -> {
                notificationHostState?.showNotification(
                    event.title,
                    event.message,
                    event.type,
                )
              }
              is ImeiScreenModel.Events.ImeiAccepted -> {
                // The builder gets the IMEI before EnableButton is emitted, so the stored IMEI is
                // in place when the button turns on.
                creationFlow?.update { leadBuilder ->
                  leadBuilder.copy(deviceImei = event.deviceImei)
                }
                parentScreenEvents?.emit(value = CreateLeadScreen.Events.EnableButton)
              }
              ImeiScreenModel.Events.DisabledContinueButton -> {
                parentScreenEvents?.emit(value = CreateLeadScreen.Events.DisabledButton)
              }
              ImeiScreenModel.Events.EnableContinueButton -> {
                parentScreenEvents?.emit(value = CreateLeadScreen.Events.EnableButton)
              }
            }
          }
          .collect()
    }
    ImeiComposable(screenModel = screenModel)
  }
}
