/*
 * Connects the leads dashboard to the check-in flow. It holds the repositories and presentation
 * objects that CheckInComponent needs, all taken as constructor arguments, and turns the
 * component's outputs into navigation. The navigator is not exposed as a property; only the output
 * handler captures it.
 */
package com.ralrovio.leads.repairStore.dashboard

import cafe.adriel.voyager.navigator.Navigator
import com.ralrovio.checkin.checkIn.CheckInComponent
import com.ralrovio.checkin.presentation.android.AndroidDeviceDataPresentation
import com.ralrovio.checkin.presentation.device.DeviceDataPresentation
import com.ralrovio.checkin.repository.android.AndroidDataRepository
import com.ralrovio.checkin.repository.checkIn.CheckInRepository
import com.ralrovio.checkin.repository.customer.CustomerRepository
import com.ralrovio.checkin.repository.device.DeviceDataRepository
import com.ralrovio.checkin.repository.inventory.InventoryRepository
import com.ralrovio.checkin.repository.organization.OrganizationRepository
import com.ralrovio.checkin.repository.user.UserRepository
import com.ralrovio.checkin.repository.util.UtilRepository

/**
 * LeadsRepairStoreScreen builds this class for a LeadCheckIn event. Each override re-exposes the
 * instance it received, so the component sees the same objects the screen read from its
 * composition locals.
 */
internal class CheckInDependencies(
    override val checkInRepository: CheckInRepository,
    override val deviceDataRepository: DeviceDataRepository,
    override val androidDataRepository: AndroidDataRepository,
    override val deviceDataPresentation: DeviceDataPresentation,
    override val androidDeviceDataPresentation: AndroidDeviceDataPresentation,
    override val customerRepository: CustomerRepository,
    override val userRepository: UserRepository,
    override val organizationRepository: OrganizationRepository,
    override val inventoryRepository: InventoryRepository,
    override val utilRepository: UtilRepository,
    navigator: Navigator
) : CheckInComponent.Dependencies {
    /**
     * The component calls this lambda for each output it emits; only one case leads to navigation.
     */
    override val output: (CheckInComponent.Output) -> Unit = { output ->
        when (output) {
            // Popping removes the check-in screen pushed for the lead and returns to the dashboard
            // below it; every other output is ignored here.
            CheckInComponent.Output.Leads -> navigator.pop()
            else -> Unit
        }
    }
}
