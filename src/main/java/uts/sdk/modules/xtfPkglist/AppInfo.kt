/*
 * Describes one app's metadata as a UTSObject, with every field nullable and defaulting to null.
 */
package uts.sdk.modules.xtfPkglist

import io.dcloud.uts.UTSObject

/**
 * Properties are mutable vars, so callers may construct an empty instance and fill fields
 * afterwards.
 */
open class AppInfo(
    var name: String? = null,
    var icon: String? = null,
    var pkgname: String? = null,
    var versionCode: Number? = null,
    var versionName: String? = null,
    var isSystemApp: Boolean? = null,
    var haveDefaultLaucherPage: Boolean? = null,
    var size: Number? = null,
    var path: String? = null
) : UTSObject()
