// Stand-in for the app runtime that loads this module: the base class of the objects it hands to scripts.
package io.dcloud.uts

open class UTSObject
