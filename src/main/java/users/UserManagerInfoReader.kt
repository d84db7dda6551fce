/*
 * Reads the user count and the two profile flags from UserManager. Each call runs inside its own
 * runCatching, so one that throws leaves only its own field null.
 */
package users

import android.os.UserManager
import usermanager.UserManagerData
import usermanager.UserManagerInfoProvider

internal class UserManagerInfoReader(private val userManager: UserManager) : UserManagerInfoProvider {
    override fun read(): UserManagerData = UserManagerData(
        usersCount = runCatching { userManager.userCount }.getOrNull(),
        isUserRestricted = runCatching { userManager.isRestrictedProfile }.getOrNull(),
        isUserManaged = runCatching { userManager.isManagedProfile }.getOrNull(),
    )
}
