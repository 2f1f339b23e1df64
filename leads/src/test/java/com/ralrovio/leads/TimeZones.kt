/*
 * Test helper that swaps the JVM default time zone around one block.
 */
package com.ralrovio.leads

import java.util.TimeZone

/** Runs [block] with the device time zone set to [id], then puts the old one back. */
fun <T> inTimeZone(id: String, block: () -> T): T {
    val old = TimeZone.getDefault()
    TimeZone.setDefault(TimeZone.getTimeZone(id))
    try {
        return block()
    } finally {
        // The old zone is restored even when block throws.
        TimeZone.setDefault(old)
    }
}
