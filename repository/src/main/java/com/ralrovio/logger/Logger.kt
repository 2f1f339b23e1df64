/*
 * Only info exists: each call prints one line, with no level filter.
 */
package com.ralrovio.logger

/** A logger named by [tag]: prints to standard output, prefixed with the tag. */
class Logger(private val tag: String) {
    fun info(message: String) {
        println("[$tag] $message")
    }
}
