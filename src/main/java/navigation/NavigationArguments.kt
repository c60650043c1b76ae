/*
 * A one-value argument key enum, and ChangePasswordArgs, a class with no members.
 */
package navigation

enum class NavigationArgumentKey {
    CHANGE_PASSWORD
}

class ChangePasswordArgs
