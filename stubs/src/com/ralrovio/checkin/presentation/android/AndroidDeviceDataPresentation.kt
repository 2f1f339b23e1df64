// Stand-in for the check-in module of the larger application: the real AndroidDeviceDataPresentation is part of that
// module; here it is an empty class that the start creates and hands to the check-in component.
package com.ralrovio.checkin.presentation.android

class AndroidDeviceDataPresentation
