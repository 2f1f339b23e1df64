// Stand-in for the check-in module of the larger application: its component for checking in one
// lead. It only holds the lead with its user and store, and reports the way back to the leads.
package com.ralrovio.checkin.checkIn

import androidx.compose.runtime.staticCompositionLocalOf
import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User
import com.arkivanov.decompose.ComponentContext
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

val LocalCheckInRepository = staticCompositionLocalOf<CheckInRepository> { error("Not Provided") }

class CheckInComponent(
    user: User,
    organization: Organization,
    store: Store,
    componentContext: ComponentContext,
    lead: Lead,
    dependencies: Dependencies,
) : ComponentContext by componentContext {

    val model = Model(lead = lead, user = user, store = store, output = dependencies.output)

    class Model(val lead: Lead, val user: User, val store: Store, private val output: (Output) -> Unit) {
        fun onLeads() = output(Output.Leads)
    }

    interface Dependencies {
        val checkInRepository: CheckInRepository
        val deviceDataRepository: DeviceDataRepository
        val androidDataRepository: AndroidDataRepository
        val deviceDataPresentation: DeviceDataPresentation
        val androidDeviceDataPresentation: AndroidDeviceDataPresentation
        val customerRepository: CustomerRepository
        val userRepository: UserRepository
        val organizationRepository: OrganizationRepository
        val inventoryRepository: InventoryRepository
        val utilRepository: UtilRepository
        val output: (Output) -> Unit
    }

    sealed class Output {
        data object Leads : Output()
    }
}
