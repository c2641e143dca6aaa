/*
 * Per the tests, no suffix gives BOOKING, ".staff" gives STAFF and ".admin" gives ADMIN.
 */
package unnamed;

/** The three builds of the app, told apart by the package name's suffix. */
public enum AppType {
    ADMIN,
    STAFF,
    BOOKING
}
