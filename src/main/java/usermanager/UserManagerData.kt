package usermanager

/**
 * What UserManager says of the users; each value is null when it could not be read.
 */
public class UserManagerData(
    public val usersCount: Int?,
    public val isUserRestricted: Boolean?,
    public val isUserManaged: Boolean?,
)
