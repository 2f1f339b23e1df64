// Stand-in for the lead status enum of the lead service's client library (not available here).
package com.adcentral.client.model.leads

enum class LeadStatuses { CREATED, CHECKED_IN, EXPIRED }
