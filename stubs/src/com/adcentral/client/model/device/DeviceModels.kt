// Stand-in for the device models of the lead service's client library (not available here).
package com.adcentral.client.model.device

enum class DeviceTypes { SMARTPHONE, TABLET, LAPTOP, COMPUTER, GAME_CONSOLE, SMARTWATCH, OTHER }

data class DeviceBrand(val name: String?)

/** [name] is the full model name, e.g. "Apple iPhone 13 (A2633)". */
data class DeviceModel(val name: String?)
