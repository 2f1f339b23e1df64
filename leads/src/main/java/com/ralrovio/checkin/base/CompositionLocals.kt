/*
 * Declares the composition locals through which the program hands the current store, user,
 * organization, navigation callbacks and repositories down the UI tree without passing them as
 * parameters. The nullable locals default to null and must be provided above any reader. The two
 * flags default to false. The repository locals fail when read without a provider. The static
 * locals suit values that rarely change, since changing one recomposes the whole providing subtree
 * rather than only the composables that read it.
 */
package com.ralrovio.checkin.base

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.User
import com.ralrovio.checkin.repository.organization.OrganizationRepository
import com.ralrovio.checkin.repository.user.UserRepository
import com.ralrovio.checkin.repository.util.UtilRepository

// Read with Voyager's currentOrThrow: null until the program provides them.
val LocalStore = compositionLocalOf<Store?> { null }
val LocalUser = compositionLocalOf<User?> { null }
val LocalOrganization = compositionLocalOf<Organization?> { null }
val LocalLogOut = staticCompositionLocalOf<(() -> Unit)?> { null }
val LocalGoToSettings = staticCompositionLocalOf<GoToSettings?> { null }
/**
 * A plain compositionLocalOf tracks its readers, so a new store count recomposes only the
 * composables that read it.
 */
val LocalTotalStores = compositionLocalOf<Int?> { null }
val LocalAppVersion = staticCompositionLocalOf<String?> { null }
val LocalReportBug = staticCompositionLocalOf<(() -> Unit)?> { null }

/** The cancel action of the create-lead wizard. */
val LocalPop = staticCompositionLocalOf<(() -> Unit)?> { null }

// Read with .current, so they have plain defaults.
val LocalEnableTerminalSettings = staticCompositionLocalOf { false }
val LocalShowStatusAutomation = staticCompositionLocalOf { false }

/**
 * Reading this with no provider above throws IllegalStateException with this message, so every
 * tree that uses a repository must be wrapped in a provider first; the same holds for the two
 * repository locals below.
 */
val LocalUserRepository = staticCompositionLocalOf<UserRepository> { error("No UserRepository provided") }
val LocalOrganizationRepository =
    staticCompositionLocalOf<OrganizationRepository> { error("No OrganizationRepository provided") }
val LocalUtilRepository = staticCompositionLocalOf<UtilRepository> { error("No UtilRepository provided") }

/**
 * The settings screens the user menu opens.
 */
data class GoToSettings(
    val pushChangeStore: () -> Unit,
    val pushAccountSettings: () -> Unit,
    val pushStatusSettings: () -> Unit,
    val pushPrintingSettings: () -> Unit,
    val pushTerminalSettings: () -> Unit,
)
