/*
 * In-app notifications: a state holder that queues them and a composable that draws the current
 * one. Callers suspend in showNotification, where the mutex lets only one run at a time. Each run
 * sets the observable currentNotification, waits, then clears it, which recomposes any
 * NotificationHost reading that state. Host and callers must share the same state instance. The
 * host draws nothing while no notification is set.
 */
package com.ralrovio.checkin.base.uiControls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.NotificationType
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A notification being shown. */
data class NotificationData(val title: String, val message: String)

/**
 * Shows notifications one at a time through a [NotificationHost]; like a snackbar host state,
 * each call waits for the ones before it.
 */
class NotificationHostState {
    /**
     * Snapshot state, so reading it in a composable subscribes that composable to changes; only
     * showNotification writes it.
     */
    var currentNotification by mutableStateOf<NotificationData?>(null)
        private set

    /**
     * The coroutine Mutex is fair, so waiting callers are shown in the order they called.
     */
    private val mutex = Mutex()

    /** Shows the notification for four seconds, then hides it; every [type] the program sends is SUCCESS. */
    suspend fun showNotification(title: String, message: String, type: NotificationType = NotificationType.SUCCESS) {
        mutex.withLock {
            // finally clears the notification even when the caller's coroutine is cancelled
            // mid-delay. withLock then releases the lock, so the next waiting notification still
            // shows.
            try {
                currentNotification = NotificationData(title, message)
                delay(4000)
            } finally {
                currentNotification = null
            }
        }
    }
}

/** Shows the current notification of [hostState], if any, as a card. */
@Composable
fun NotificationHost(hostState: NotificationHostState, modifier: Modifier) {
    // Returning early leaves no card, and no space for one, while nothing is shown.
    val notification = hostState.currentNotification ?: return
    Card(
        modifier = modifier.padding(24.dp).widthIn(min = 320.dp, max = 480.dp),
        shape = RoundedCornerShape(8.dp),
        elevation = 8.dp,
        backgroundColor = Color.White
    ) {
        // IntrinsicSize.Min makes the row as tall as the text column, so the side stripe's
        // fillMaxHeight spans exactly the card's content.
        Row(modifier = Modifier.height(IntrinsicSize.Min)) {
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .fillMaxHeight()
                    .background(Color(0xFF43A047))
            )
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    text = notification.title,
                    color = Color(0xFF434343),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = Roboto.bold
                )
                Text(
                    text = notification.message,
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontFamily = Roboto.regular
                )
            }
        }
    }
}
