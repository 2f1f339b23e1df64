// Stand-in for the error of the lead service's client library (not available here).
package com.adcentral.client

class AdCentralClientException(message: String) : Exception(message)
