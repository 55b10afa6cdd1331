/*
 * Reports whether the Essential class can be found through the class loader of MantleConstants,
 * returning false when the lookup fails.
 */
package gg.fenredex.mod.utils

import gg.fenredex.mod.MantleConstants

fun hasEssential(): Boolean {
    return try {
        // Passing false loads the class without running its static initializers.
        Class.forName("gg.essential.Essential", false, MantleConstants::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
