/*
 * Forwards each screen state downstream as its query, one emit per state, without dropping
 * repeated queries.
 */
package com.ralrovio.leads.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class QueryMappingCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<LeadsListScreenModel.State> {
    override suspend fun emit(value: LeadsListScreenModel.State) {
        collector.emit(value.query)
    }
}
