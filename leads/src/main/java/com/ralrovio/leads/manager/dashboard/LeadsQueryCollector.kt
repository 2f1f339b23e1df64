/*
 * Adapts a collector of query strings so it can receive screen states, passing on only each
 * state's query.
 */
package com.ralrovio.leads.manager.dashboard

import kotlinx.coroutines.flow.FlowCollector

internal class LeadsQueryCollector(private val collector: FlowCollector<String>) : FlowCollector<LeadsManagerListScreenModel.State> {

    /**
     * Every state is forwarded, so an unchanged query is emitted again.
     */
    override suspend fun emit(value: LeadsManagerListScreenModel.State) {
        collector.emit(value.query)
    }
}
