/*
 * The two permission names a profile can carry, checked by PermissionChecker.
 */
package permissions

enum class Permission { UpdateDirectDepositInfo, ViewDirectDepositInfo }
