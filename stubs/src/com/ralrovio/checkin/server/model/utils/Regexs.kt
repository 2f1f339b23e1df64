// Stand-in for the shared validation patterns of the check-in service (not available here).
package com.ralrovio.checkin.server.model.utils

object Regexs {
    val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
}
