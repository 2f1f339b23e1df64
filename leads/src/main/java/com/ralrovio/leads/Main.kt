/*
 * Starts the desktop program. main picks a role from the first argument, builds one LeadsProgram
 * around an in-memory lead service, and opens a window whose content is LeadsApp. LeadsApp
 * provides every composition local the screens read: it takes the store, user, organization and
 * leads repository from the program, and builds the other repositories once with remember. Inside
 * those locals a Voyager Navigator starts on the role's first screen. The settings actions only
 * write a log line, and logging out or closing the window ends the application.
 */
package com.ralrovio.leads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import cafe.adriel.voyager.navigator.Navigator
import com.adcentral.apiclient.checkin.LeadsClient
import com.adcentral.client.model.core.Store
import com.ralrovio.checkin.android.uiComposables.uiViews.LocalAndroidDataRepository
import com.ralrovio.checkin.android.uiComposables.uiViews.LocalAndroidDeviceDataPresentation
import com.ralrovio.checkin.base.GoToSettings
import com.ralrovio.checkin.base.LocalAppVersion
import com.ralrovio.checkin.base.LocalEnableTerminalSettings
import com.ralrovio.checkin.base.LocalGoToSettings
import com.ralrovio.checkin.base.LocalLogOut
import com.ralrovio.checkin.base.LocalOrganization
import com.ralrovio.checkin.base.LocalOrganizationRepository
import com.ralrovio.checkin.base.LocalReportBug
import com.ralrovio.checkin.base.LocalShowStatusAutomation
import com.ralrovio.checkin.base.LocalStore
import com.ralrovio.checkin.base.LocalTotalStores
import com.ralrovio.checkin.base.LocalUser
import com.ralrovio.checkin.base.LocalUserRepository
import com.ralrovio.checkin.base.LocalUtilRepository
import com.ralrovio.checkin.checkIn.LocalCheckInRepository
import com.ralrovio.checkin.client.CheckInServiceClient
import com.ralrovio.checkin.customer.LocalCustomerRepository
import com.ralrovio.checkin.device.LocalDeviceDataPresentation
import com.ralrovio.checkin.device.LocalDeviceDataRepository
import com.ralrovio.checkin.inventory.LocalInventoryRepository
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
import com.ralrovio.leads.bootsMobileStore.LeadsDashboardScreen
import com.ralrovio.leads.manager.LeadsManagerDashboardScreen
import com.ralrovio.leads.repairStore.dashboard.LeadsRepairStoreScreen
import com.ralrovio.leads.repository.LeadsRepository
import com.ralrovio.logger.Logger
import com.ralrovio.stubs.InMemoryLeadService

/** The role the program starts in; each opens its own first screen. */
enum class Role { STORE, MANAGER, REPAIR }

/**
 * Everything the screens stand on: the lead service, its two clients and the repository, signed in
 * as the service's seeded user, at a retail store (store and manager roles) or a repair store.
 */
class LeadsProgram(val role: Role, val service: InMemoryLeadService = InMemoryLeadService()) {
    /**
     * Both clients wrap the same service instance, so the repository's two paths reach one shared
     * set of data.
     */
    val leadsRepository = LeadsRepository(CheckInServiceClient(service), LeadsClient(service))
    /**
     * The user and the organization are taken from the service's seed, not from a sign-in.
     */
    val user = service.seed.user
    val organization = service.seed.organization
    /**
     * first() throws NoSuchElementException when the chosen seed list is empty. STORE and MANAGER
     * both get the first retail store.
     */
    val store: Store =
        if (role == Role.REPAIR) service.seed.repairStores.first() else service.seed.retailStores.first()
}

/**
 * The "Main" logger receives the settings and bug-report log lines.
 */
private val logger = Logger("Main")

/**
 * Returns a lambda that only logs. For example, setting("Change store") logs "Change store belongs
 * to the larger application" on every call and opens nothing.
 */
private fun setting(name: String): () -> Unit = { logger.info("$name belongs to the larger application") }

/** The program's composition: every local the screens read, around the role's first screen. */
@Composable
fun LeadsApp(program: LeadsProgram, onLogOut: () -> Unit = {}) {
    // Remembered so that consumers of LocalGoToSettings get the same instance across
    // recompositions rather than a new object each time.
    val goToSettings = remember {
        GoToSettings(
            pushChangeStore = setting("Change store"),
            pushAccountSettings = setting("Account settings"),
            pushStatusSettings = setting("Status settings"),
            pushPrintingSettings = setting("Printing settings"),
            pushTerminalSettings = setting("Terminal settings"),
        )
    }
    // All locals are provided in one call, around the Navigator, so every screen the Navigator
    // shows can read them. Each repository is wrapped in remember so the composition keeps one
    // instance instead of creating another on each recomposition. The total-stores count comes
    // from the retail stores whatever the role, the version is fixed at "1.0.0", and terminal
    // settings and status automation are switched off.
    CompositionLocalProvider(
        LocalLeadsRepository provides program.leadsRepository,
        LocalStore provides program.store,
        LocalUser provides program.user,
        LocalOrganization provides program.organization,
        LocalGoToSettings provides goToSettings,
        LocalLogOut provides onLogOut,
        LocalTotalStores provides program.service.seed.retailStores.size,
        LocalAppVersion provides "1.0.0",
        LocalReportBug provides setting("Bug report"),
        LocalEnableTerminalSettings provides false,
        LocalShowStatusAutomation provides false,
        LocalCheckInRepository provides remember { CheckInRepository() },
        LocalCustomerRepository provides remember { CustomerRepository() },
        LocalDeviceDataRepository provides remember { DeviceDataRepository() },
        LocalDeviceDataPresentation provides remember { DeviceDataPresentation() },
        LocalInventoryRepository provides remember { InventoryRepository() },
        LocalAndroidDataRepository provides remember { AndroidDataRepository() },
        LocalAndroidDeviceDataPresentation provides remember { AndroidDeviceDataPresentation() },
        LocalUserRepository provides remember { UserRepository() },
        LocalOrganizationRepository provides remember { OrganizationRepository() },
        LocalUtilRepository provides remember { UtilRepository() },
    ) {
        // The when covers every Role, so a new role must name its first screen here. The chosen
        // screen is the root of Voyager's navigation stack.
        Navigator(
            when (program.role) {
                Role.STORE -> LeadsDashboardScreen()
                Role.MANAGER -> LeadsManagerDashboardScreen()
                Role.REPAIR -> LeadsRepairStoreScreen()
            }
        )
    }
}

fun main(args: Array<String>) {
    // Matching is exact and case-sensitive: "manager" gives MANAGER and "repair" gives REPAIR,
    // while "Manager", any other word or no argument at all gives STORE.
    val role = when (args.firstOrNull()) {
        "manager" -> Role.MANAGER
        "repair" -> Role.REPAIR
        else -> Role.STORE
    }
    // Built outside the composition, so the in-memory service and its data last for the whole
    // process and are not rebuilt on recomposition.
    val program = LeadsProgram(role)
    application {
        // Closing the window exits the whole application. The window opens at 1800 by 1000 dp.
        Window(
            onCloseRequest = ::exitApplication,
            title = "Leads",
            state = rememberWindowState(width = 1800.dp, height = 1000.dp)
        ) {
            // Logging out has the same effect as closing the window: the program ends.
            LeadsApp(program, onLogOut = ::exitApplication)
        }
    }
}
