/*
 * Gives a snapshot of user and profile facts; UserManagerInfoReader implements it on top of
 * UserManager.
 */
package usermanager

public interface UserManagerInfoProvider {
    public fun read(): UserManagerData
}
