/*
 * Gives CheckInComponent the repositories and presentation objects passed to its constructor when
 * a lead's check-in detail is opened. It maps the component's outputs to navigation through the
 * captured navigator. Its members and output handling match CheckInDependencies;
 * LeadsRepairStoreScreen picks this class for LeadCheckInDetail events.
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
 * Each override re-exposes its constructor argument as is. The navigator stays a plain parameter
 * that only the output lambda can reach.
 */
internal class CheckInDetailDependencies(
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
     * Only Leads triggers navigation: popping removes the screen pushed for the detail check-in
     * and returns to the dashboard. Any other output does nothing here.
     */
    override val output: (CheckInComponent.Output) -> Unit = { output ->
        when (output) {
            CheckInComponent.Output.Leads -> navigator.pop()
            else -> Unit
        }
    }
}
