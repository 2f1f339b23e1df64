// Stand-in for the data of the lead and check-in services (not available here): the seed of the
// in-memory service. Dates are relative to [now]; hours are in 12-hour form with their meridians.
package com.ralrovio.stubs

import com.adcentral.client.model.checkin.Lead
import com.adcentral.client.model.core.Country
import com.adcentral.client.model.core.Customer
import com.adcentral.client.model.core.HourMeridianTypes.AM
import com.adcentral.client.model.core.HourMeridianTypes.PM
import com.adcentral.client.model.core.Organization
import com.adcentral.client.model.core.Store
import com.adcentral.client.model.core.StoreHolidayHour
import com.adcentral.client.model.core.StoreHolidayHoursTypes
import com.adcentral.client.model.core.StoreHour
import com.adcentral.client.model.core.User
import com.adcentral.client.model.device.DeviceBrand
import com.adcentral.client.model.device.DeviceModel
import com.adcentral.client.model.device.DeviceTypes
import com.adcentral.client.model.leads.LeadStatuses
import java.util.UUID
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class SeedData {
    data class Device(val brand: String, val model: String)

    private val now = Clock.System.now()

    val organization = Organization(1, "Sunrise Wireless Group")
    val user = User("Jordan Miles")

    /** Zip code -> (latitude, longitude). */
    val zipCodes = mapOf(
        "78701" to (30.2711 to -97.7437),
        "78704" to (30.2427 to -97.7667),
        "78745" to (30.2073 to -97.7963),
        "78758" to (30.3764 to -97.7079),
        "78613" to (30.5052 to -97.8203),
        "78664" to (30.5145 to -97.6681),
        "78666" to (29.8751 to -97.9406),
    )

    /** Keyed by an IMEI's first 8 digits (its type allocation code). */
    val devices = mapOf(
        "35391110" to Device("Apple", "Apple iPhone 13 (A2633)"),
        "35328115" to Device("Apple", "Apple iPhone 14 Pro (A2890)"),
        "35467211" to Device("Apple", "Apple iPhone 12 (A2403)"),
        "35290611" to Device("Samsung", "Samsung Galaxy S22 (SM-S901U)"),
        "35176112" to Device("Samsung", "Samsung Galaxy A54 5G (SM-A546U)"),
        "35822510" to Device("Motorola", "Motorola moto g stylus 5G (XT2215)"),
        "35491810" to Device("Google", "Google Pixel 7 (GVU6C)"),
    )

    /** One valid IMEI (Luhn check digit included) of each seeded device. */
    val imeis = devices.keys.mapIndexed { i, tac -> withLuhnDigit(tac + "10234$i") }

    private val today = now.toLocalDateTime(TimeZone.currentSystemDefault()).date
    private val us = Country("United States", "US", "1")

    val retailStores = listOf(
        store(1, "Sunrise Congress", "600 Congress Ave", null, "Austin", "78701", "5125550101", 1),
        store(2, "Sunrise Lamar", "1500 S Lamar Blvd", "Suite 110", "Austin", "78704", "5125550102", 1),
        store(3, "Sunrise University", "201 University Blvd", null, "Round Rock", "78664", "5125550103", 1),
    )

    val repairStores = listOf(
        store(101, "FixIt North Austin", "9500 N Lamar Blvd", null, "Austin", "78758", "5125550201", 1),
        store(102, "FixIt Cedar Park", "1890 Ranch Shopping Center", "Unit 4", "Cedar Park", "78613", "5125550202", 2),
        store(103, "FixIt San Marcos", "100 E Hopkins St", null, "San Marcos", "78666", "5125550203", 1),
    )

    private val customers = listOf(
        "Maria Gonzalez", "James Carter", "Aisha Patel", "Tom Nguyen", "Emily Brooks", "Daniel Kim",
        "Sofia Ramirez", "Kevin O'Brien", "Hannah Lee", "Marcus Johnson", "Olivia Chen", "Luis Herrera",
    )

    private val issues = listOf(
        "Cracked screen", "Battery drains fast", "Charging port, Battery", "Camera not focusing",
        "Water damage", "Speaker, Microphone", "Cracked screen, Back glass",
    )

    /** 30 leads, one created every 20 hours back from [now], each booked 1 to 4 days after creation. */
    val leads = (0 until 30).map { i ->
        val createdOn = now - (i * 20).hours - (i * 7).minutes
        val device = devices.values.elementAt(i % devices.size)
        val name = customers[i % customers.size]
        val retail = retailStores[i % retailStores.size]
        // Booked on the hour or half hour of the device's time zone, like the leads the create
        // wizard sends.
        val appointment = createdOn.toLocalDateTime(TimeZone.currentSystemDefault()).date.plus(DatePeriod(days = 1 + i % 4))
            .atTime(LocalTime(10 + i % 8, i % 2 * 30)).toInstant(TimeZone.currentSystemDefault())
        Lead(
            id = i + 1,
            uuid = UUID.nameUUIDFromBytes("seed-lead-$i".toByteArray()).toString(),
            customer = Customer(
                id = i + 1,
                storeId = retail.id,
                fullName = name,
                phoneCode = "1",
                phoneNumber = "512555${(1000 + i * 37).toString().takeLast(4)}",
                email = name.lowercase().replace("'", "").replace(" ", ".") + "@mail.example",
            ),
            deviceType = DeviceTypes.SMARTPHONE,
            brand = DeviceBrand(device.brand),
            // The wizard keeps the model name without its code and without "Apple".
            model = DeviceModel(device.model.substringBefore(" (").replace("Apple", "").trim()),
            deviceIssues = issues[i % issues.size],
            boostStore = retail,
            repairStore = repairStores[(i + i / 3) % repairStores.size],
            appointmentDate = appointment,
            notes = if (i % 3 == 0) "Customer prefers a call after 5 PM." else null,
            status = if (appointment > now) LeadStatuses.CREATED
            else listOf(LeadStatuses.EXPIRED, LeadStatuses.CREATED, LeadStatuses.CHECKED_IN)[i / 3 % 3],
            createdOn = createdOn,
        )
    }

    /** Open 9:30 AM to 7:00 PM except on [closedDay] (Sunday = 1), with one holiday a few days ahead. */
    private fun store(
        id: Int, name: String, address: String, address2: String?, city: String, zip: String, phone: String,
        closedDay: Int,
    ): Store {
        val holiday = today.plus(DatePeriod(days = 2 + id % 5))
        return Store(
            id = id, organizationId = organization.id, name = name, address = address, address2 = address2,
            cityName = city, stateName = "TX", postalCode = zip, country = us, phoneNumber = phone,
            storeHours = (1..7).map { day ->
                if (day == closedDay) StoreHour(id, day)
                else StoreHour(id, day, true, 9, 30, AM, 7, 0, PM)
            },
            storeHolidays = listOf(
                if (id % 2 == 1) StoreHolidayHour(holiday.dayOfMonth, holiday.monthNumber, StoreHolidayHoursTypes.SPECIAL, 10, 0, AM, 2, 0, PM)
                else StoreHolidayHour(holiday.dayOfMonth, holiday.monthNumber, StoreHolidayHoursTypes.CLOSED)
            ),
        )
    }
}
