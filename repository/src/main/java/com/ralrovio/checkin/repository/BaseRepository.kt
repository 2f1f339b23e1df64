/*
 * withRepositoryContext suspends the caller until the block ends on Dispatchers.IO, then resumes
 * it with the block's result or exception.
 */
package com.ralrovio.checkin.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Base of the repositories: their calls run off the UI thread, on the IO dispatcher. */
open class BaseRepository {
    suspend fun <T> withRepositoryContext(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.IO, block)
}
