// Stand-in for the app runtime that loads this module: a script function handed in as a callback.
package io.dcloud.uts

abstract class UTSCallback {
    /** A Kotlin function that the module keeps for this callback. */
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?)
}
