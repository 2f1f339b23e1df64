/*
 * Formats kotlinx Instants for display by converting them to java.time in the system default time
 * zone and applying fixed US-locale patterns, so month names and AM/PM stay in English whatever
 * the machine's locale.
 */
package com.ralrovio.checkin.base

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaInstant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

private val longFormat = DateTimeFormatter.ofPattern("MMM dd, yyyy | hh:mm a", Locale.US)
private val shortFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US)

/**
 * The zone is read on every call, so a change of system time zone shows in the next formatted
 * value.
 */
private fun Instant.toZoned() = toJavaInstant().atZone(ZoneId.systemDefault())

/** "Mar 05, 2024 | 02:30 PM" in the system time zone. */
fun Instant.formatLongV2(): String = longFormat.format(toZoned())

/** "03/05/2024" in the system time zone. */
fun Instant.formatShortV2(): String = shortFormat.format(toZoned())

/** "Today", "Tomorrow", "Yesterday", "3 days ago" or "in 3 days", counted in calendar days. */
fun Instant.getDaysAgo(): String {
    // Both ends are cut to local dates before counting, so 23:50 yesterday counts as one day back
    // even at 00:10 today; an instant two dates back gives -2, shown as "2 days ago".
    val days = ChronoUnit.DAYS.between(Clock.System.now().toZoned().toLocalDate(), toZoned().toLocalDate())
    return when {
        days == 0L -> "Today"
        days == 1L -> "Tomorrow"
        days == -1L -> "Yesterday"
        days < 0 -> "${-days} days ago"
        else -> "in $days days"
    }
}
