/*
 * Turns a flow of screen states into a flow of their query strings, wrapping each collector in
 * LeadsQueryCollector.
 */
package com.ralrovio.leads.manager.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LeadsQueryFlow(private val source: Flow<LeadsManagerListScreenModel.State>) : Flow<String> {

    /**
     * Nothing runs until collect is called, and each call collects the source anew.
     */
    override suspend fun collect(collector: FlowCollector<String>) = source.collect(LeadsQueryCollector(collector))
}
