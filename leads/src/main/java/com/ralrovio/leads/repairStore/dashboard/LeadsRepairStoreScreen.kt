/*
 * Shows the repair store leads dashboard and opens the check-in flow for a lead when its screen
 * model emits an event. Content builds or restores a LeadsRepairStoreModel and reads the user,
 * organization, store, navigator and every check-in repository from composition locals. It then
 * starts one long-lived collector on the model's event flow. A LeadCheckIn event pushes a
 * CheckInComponent wired with CheckInDependencies and drawn by checkInContent; a LeadCheckInDetail
 * event uses CheckInDetailDependencies and checkInDetailContent instead. Both dependency classes
 * pop the navigator when the component emits Leads, which brings the user back to this screen.
 */
package com.ralrovio.leads.repairStore.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.ralrovio.checkin.android.uiComposables.uiViews.LocalAndroidDataRepository
import com.ralrovio.checkin.android.uiComposables.uiViews.LocalAndroidDeviceDataPresentation
import com.ralrovio.checkin.base.LocalOrganization
import com.ralrovio.checkin.base.LocalOrganizationRepository
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.base.LocalUser
import com.ralrovio.checkin.base.LocalUserRepository
import com.ralrovio.checkin.base.LocalUtilRepository
import com.ralrovio.checkin.base.pushDecompose
import com.ralrovio.checkin.checkIn.CheckInComponent
import com.ralrovio.checkin.checkIn.LocalCheckInRepository
import com.ralrovio.checkin.customer.LocalCustomerRepository
import com.ralrovio.checkin.device.LocalDeviceDataPresentation
import com.ralrovio.checkin.device.LocalDeviceDataRepository
import com.ralrovio.checkin.inventory.LocalInventoryRepository
import com.ralrovio.leads.LocalLeadsRepository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

class LeadsRepairStoreScreen : Screen {

    /**
     * Each instance gets a fresh unique key, so two LeadsRepairStoreScreen objects on the stack
     * never share a remembered screen model.
     */
    override val key: ScreenKey = uniqueScreenKey

    @Composable
    override fun Content() {
        val leadsRepository = LocalLeadsRepository.current
        // currentOrThrow throws if nothing was provided for this local above the screen, and the
        // same holds for the user, organization and navigator below.
        val store = LocalStore.currentOrThrow
        // The factory runs only on the first composition of this screen; later recompositions get
        // the same model, built with the repository and store read at that time.
        val screenModel = rememberScreenModel { LeadsRepairStoreModel(leadsRepository, store) }
        val user = LocalUser.currentOrThrow
        val organization = LocalOrganization.currentOrThrow
        val navigator = LocalNavigator.currentOrThrow

        // These ten values are not used by the dashboard itself; they are only handed to the
        // dependency objects built in the event handler below.
        val checkInRepository = LocalCheckInRepository.current
        val deviceDataRepository = LocalDeviceDataRepository.current
        val androidDataRepository = LocalAndroidDataRepository.current
        val deviceDataPresentation = LocalDeviceDataPresentation.current
        val androidDeviceDataPresentation = LocalAndroidDeviceDataPresentation.current
        val customerRepository = LocalCustomerRepository.current
        val userRepository = LocalUserRepository.current
        val organizationRepository = LocalOrganizationRepository.current
        val inventoryRepository = LocalInventoryRepository.current
        val utilRepository = LocalUtilRepository.current

        // Keyed on Unit, the effect starts once when the screen enters composition and is
        // cancelled when it leaves, so there is exactly one collector. It keeps the values
        // captured during the first composition, even if a local later provides a different
        // instance.
        LaunchedEffect(Unit) {
            // collect at the end suspends for as long as the flow stays open while onEach does the
            // work, so events are handled one at a time in order, with one push per event.
            screenModel.eventsFlow.onEach { event ->
                when (event) {
                    is LeadsRepairStoreModel.Events.LeadCheckIn -> {
                        // pushDecompose hands the factory a component context, and the factory
                        // builds a check-in component for the event's lead; the content lambda
                        // renders that component with checkInContent.
                        navigator.pushDecompose(
                            { componentContext ->
                                CheckInComponent(
                                    user = user,
                                    organization = organization,
                                    store = store,
                                    componentContext = componentContext,
                                    lead = event.lead,
                                    dependencies = CheckInDependencies(
                                        checkInRepository = checkInRepository,
                                        deviceDataRepository = deviceDataRepository,
                                        androidDataRepository = androidDataRepository,
                                        deviceDataPresentation = deviceDataPresentation,
                                        androidDeviceDataPresentation = androidDeviceDataPresentation,
                                        customerRepository = customerRepository,
                                        userRepository = userRepository,
                                        organizationRepository = organizationRepository,
                                        inventoryRepository = inventoryRepository,
                                        utilRepository = utilRepository,
                                        navigator = navigator
                                    )
                                )
                            },
                            content = {
                                checkInContent(it)
                            }
                        )
                    }
                    is LeadsRepairStoreModel.Events.LeadCheckInDetail -> {
                        // The wiring matches the LeadCheckIn branch except for
                        // CheckInDetailDependencies and checkInDetailContent, so the pushed screen
                        // is drawn by the detail content function.
                        navigator.pushDecompose(
                            { componentContext ->
                                CheckInComponent(
                                    user = user,
                                    organization = organization,
                                    store = store,
                                    componentContext = componentContext,
                                    lead = event.lead,
                                    dependencies = CheckInDetailDependencies(
                                        checkInRepository = checkInRepository,
                                        deviceDataRepository = deviceDataRepository,
                                        androidDataRepository = androidDataRepository,
                                        deviceDataPresentation = deviceDataPresentation,
                                        androidDeviceDataPresentation = androidDeviceDataPresentation,
                                        customerRepository = customerRepository,
                                        userRepository = userRepository,
                                        organizationRepository = organizationRepository,
                                        inventoryRepository = inventoryRepository,
                                        utilRepository = utilRepository,
                                        navigator = navigator
                                    )
                                )
                            },
                            content = {
                                checkInDetailContent(it)
                            }
                        )
                    }
                }
            }.collect()
        }

        // The dashboard UI receives the same model whose eventsFlow the effect above collects.
        LeadsRepairStoreComposable(model = screenModel)
    }
}
