/*
 * Exposes the query text of each list screen state as a flow of strings.
 */
package com.ralrovio.leads.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QueryFlow(
    private val source: Flow<LeadsListScreenModel.State>,
) : Flow<String> {
    /**
     * Each collect call collects source anew.
     */
    override suspend fun collect(collector: FlowCollector<String>) = source.collect(
        QueryMappingCollector(
            collector = collector,
        ),
    )
}
