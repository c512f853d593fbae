// Stand-in for RxPermissions' result type (not served): one permission and whether it was granted.
package com.tbruyelle.rxpermissions2

/**
 * Lacks shouldShowRequestPermissionRationale.
 */
class Permission(@JvmField val name: String, @JvmField val granted: Boolean)
