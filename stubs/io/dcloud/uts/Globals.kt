// Stand-in for the app runtime that loads this module: the script language's functions and operators.
package io.dcloud.uts

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

/** The leading integer of the text, or NaN where there is none. */
fun parseInt(string: String): Number {
    val digits = Regex("^\\s*([+-]?\\d+)").find(string)?.groupValues?.get(1) ?: return Double.NaN
    return digits.toIntOrNull() ?: digits.toDouble()
}

/** A number joined to a string: the number's text followed by the string. */
operator fun Number.plus(other: String): String = toString() + other

/** The radix applies to numbers; text gives itself. */
fun CharSequence.toString(radix: Number): String = toString()
