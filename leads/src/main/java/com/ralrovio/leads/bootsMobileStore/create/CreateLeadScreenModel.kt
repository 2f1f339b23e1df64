/*
 * Drives a multi-step lead-creation flow with two pieces of state: the screen state (current step,
 * continue flag, customer and its field checks) and a builder flow that collects the device,
 * issues, appointment, repair store and customer. Button and validation signals pushed into
 * screenEventsFlow are applied to the state by a coroutine started at construction. Customer edits
 * update both the state and the builder. Once the builder is complete, createLead sends a request
 * to the repository and reports the new id through eventsFlow.
 */
package com.ralrovio.leads.bootsMobileStore.create

import cafe.adriel.voyager.core.model.StateScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import com.adcentral.client.model.checkin.CreateLead
import com.adcentral.client.model.core.Customer
import com.adcentral.client.model.core.HourMeridianTypes
import com.adcentral.client.model.core.Store
import com.ralrovio.checkin.model.ErrorStatus
import com.ralrovio.checkin.model.NotificationType
import com.ralrovio.checkin.model.leads.LeadCustomer
import com.ralrovio.coroutines.launchDefault
import com.ralrovio.leads.repository.LeadsRepository

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

import java.util.UUID

class CreateLeadScreenModel(
    store: Store,
    private val leadsRepository: LeadsRepository
) : StateScreenModel<CreateLeadScreenModel.State>(
    State(store = store)
) {
    /**
     * No replay or buffer is configured, so an event reaches only collectors active when it is
     * emitted; with none, it is dropped.
     */
    private val eventsMutableFlow = MutableSharedFlow<Events>()
    val eventsFlow: SharedFlow<Events> = eventsMutableFlow.asSharedFlow()
    /**
     * Public and writable: the screen emits into it, and the collector started in init turns each
     * event into a state change.
     */
    val screenEventsFlow = MutableSharedFlow<CreateLeadScreen.Events>()
    /**
     * Within this class only the customer field is written; callers are expected to fill the
     * device, issues, appointment and repair store, and createLead fails on any null one.
     */
    val leadBuilderFlow = MutableStateFlow(CreateLeadScreen.LeadBuilder())

    init {
        screenModelScope.launchDefault {
            screenEventsFlow.collect {
                when (it) {
                    CreateLeadScreen.Events.EnableButton -> mutableState.update {
                        it.copy(
                            continueEnabled = true
                        )
                    }

                    CreateLeadScreen.Events.DisabledButton -> mutableState.update {
                        it.copy(
                            continueEnabled = false
                        )
                    }

                    // Only a passing validation changes the flag; a failing one leaves
                    // continueEnabled as it was.
                    CreateLeadScreen.Events.ValidateCustomer -> if (validateLead()) mutableState.update {
                        it.copy(continueEnabled = true)
                    }
                }
            }
        }
    }

    /**
     * The customer starts with empty fields and the store country's phone code, or "1" when the
     * store has no country or code. Email starts as NONE and phone as SUCCESS; validateLead
     * rejects only FAIL, so neither blocks at the start.
     */
    data class State(
        val store: Store,
        val stepper: Stepper = Stepper.DEVICE_INFO,
        val continueEnabled: Boolean = false,
        val validCustomer: Boolean = false,
        val customer: LeadCustomer = LeadCustomer("", store.country?.phoneCode ?: "1", "", "", ""),
        val isEmailValid: ErrorStatus = ErrorStatus.NONE,
        val isPhoneValid: ErrorStatus = ErrorStatus.SUCCESS,
        val leadId: Int? = null
    )

    /**
     * NextScreen comes from onContinue, and LeadCreated comes after the repository returns a lead.
     */
    sealed class Events {
        data object NextScreen : Events()
        data class Notification(
            val title: String,
            val message: String,
            val type: NotificationType = NotificationType.SUCCESS
        ) : Events()

        data class LeadCreated(val leadId: Int) : Events()
    }

    /**
     * Replaces only the current step; continueEnabled is left untouched.
     */
    fun onNewStep(stepper: Stepper) {
        mutableState.update { it.copy(stepper = stepper) }
    }

    enum class Stepper {
        DEVICE_INFO,
        DEVICE_ISSUES,
        SCHEDULE_REPAIR,
        APPOINTMENT_DETAILS
    }


    /**
     * The flag is cleared before NextScreen is emitted, so the next step opens with the button off
     * until an EnableButton event or a passing validation turns it on.
     */
    fun onContinue() {
        screenModelScope.launchDefault {
            mutableState.update { it.copy(continueEnabled = false) }
            eventsMutableFlow.emit(Events.NextScreen)
        }
    }

    fun onCustomerEmailValidation(value: ErrorStatus) {
        mutableState.update {
            it.copy(
                isEmailValid = value
            )
        }
    }

    fun onCustomerPhoneValidation(value: ErrorStatus) {
        mutableState.update {
            it.copy(
                isPhoneValid = value
            )
        }
    }

    /**
     * The state copy and the builder copy of the customer are set together, so validateLead, which
     * reads both, sees the same values.
     */
    fun onCustomerChange(value: LeadCustomer) {
        mutableState.update { it.copy(customer = value) }
        leadBuilderFlow.update { it.copy(customer = value) }
        // Until all four other builder parts are set, the continue flag is not recomputed here.
        if (leadBuilderFlow.value.deviceImei != null &&
            leadBuilderFlow.value.issues != null &&
            leadBuilderFlow.value.appointment != null &&
            leadBuilderFlow.value.repairStore != null
        ) {
            mutableState.update { it.copy(continueEnabled = validateLead()) }
        }
    }

    /**
     * Requires a phone number of 10 to 13 characters inclusive (for example, 9 fails and 13
     * passes), a non-blank code, name and email, no FAIL status on email or phone, and every
     * builder part set.
     */
    private fun validateLead(): Boolean {
        if (state.value.isEmailValid != ErrorStatus.FAIL &&
            state.value.isPhoneValid != ErrorStatus.FAIL &&
            state.value.customer.mobilePhoneNumber.length in 10..13 &&
            state.value.customer.mobilePhoneCode.trim().isNotEmpty() &&
            state.value.customer.name.trim().isNotEmpty() &&
            state.value.customer.email.trim().isNotEmpty() &&
            leadBuilderFlow.value.customer != null &&
            leadBuilderFlow.value.deviceImei != null &&
            leadBuilderFlow.value.issues != null &&
            leadBuilderFlow.value.appointment != null &&
            leadBuilderFlow.value.repairStore != null
        ) return true
        return false
    }

    /**
     * Each call makes a fresh random id, so calling twice submits two leads.
     */
    fun createLead() {
        screenModelScope.launchDefault {
            // Several issues become one comma-separated title, so ["A", "B"] gives "A, B"; a
            // single issue is used as is, and an empty list throws from first().
            val issues = leadBuilderFlow.value.issues!!
            val issuesTitle = if (issues.size > 1) {
                issues.joinToString(", ")
            } else {
                issues.first()
            }

            val newLead = CreateLead(
                id = UUID.randomUUID().toString(),
                storeId = state.value.store.id,
                organizationId = state.value.store.organizationId,
                sourceId = leadBuilderFlow.value.repairStore!!.id,
                storeGcid = "",
                brand = leadBuilderFlow.value.deviceImei!!.deviceBrand,
                model = leadBuilderFlow.value.deviceImei!!.deviceModel,
                programId = issuesTitle,
                imeI1 = leadBuilderFlow.value.deviceImei!!.imei,
                appointmentReservedRangeTime = getAppointmentDate(),
                customer = Customer(
                    id = 1,
                    storeId = state.value.store.id,
                    fullName = leadBuilderFlow.value.customer!!.name,
                    phoneCode = leadBuilderFlow.value.customer!!.mobilePhoneCode,
                    phoneNumber = leadBuilderFlow.value.customer!!.mobilePhoneNumber,
                    email = leadBuilderFlow.value.customer!!.email
                ),
                notes = leadBuilderFlow.value.customer?.notes,
            )
            // A null result from the repository emits nothing; a returned lead must carry a
            // non-null id.
            leadsRepository.createLead(newLead)?.let { lead ->
                eventsMutableFlow.emit(Events.LeadCreated(lead.id!!))
            }
        }
    }

    /**
     * Builds an ISO local date-time text from the appointment's 12-hour fields and converts it to
     * an instant.
     */
    private fun getAppointmentDate(): Instant {
        val appointmentTime = leadBuilderFlow.value.appointment!!
        // Convert the 12-hour appointment time to a zero-padded 24-hour value
        val hour = if (appointmentTime.meridianTypes == HourMeridianTypes.AM)
            // 12 AM is midnight, "00"; other AM hours of two digits pass through, and one digit
            // gets a leading zero, e.g. 9 becomes "09".
            if (appointmentTime.hour == 12) "00"
            else if (appointmentTime.hour.toString().length > 1) appointmentTime.hour else "0${appointmentTime.hour}"
        else
            when (appointmentTime.hour) {
                // PM hours 1 to 11 gain twelve, 12 PM stays "12" for noon, and any other value
                // falls to "13". For example, 3:05 PM yields hour "15" and minutes "05", giving
                // the time part "T15:05:00".
                1 -> "13"
                2 -> "14"
                3 -> "15"
                4 -> "16"
                5 -> "17"
                6 -> "18"
                7 -> "19"
                8 -> "20"
                9 -> "21"
                10 -> "22"
                11 -> "23"
                12 -> "12"
                else -> "13"
            }
        // Month, day and minute are zero-padded so LocalDateTime.parse gets two-digit fields, e.g.
        // month 4 becomes "04"; single digits would make the parse throw.
        val month = if (appointmentTime.month.toString().length > 1) appointmentTime.month else "0${appointmentTime.month}"
        val day = if (appointmentTime.day.toString().length > 1) appointmentTime.day else "0${appointmentTime.day}"
        val minutes = if (appointmentTime.minute.toString().length > 1) appointmentTime.minute else "0${appointmentTime.minute}"
        // ISO-8601 local date and time, yyyy-MM-ddTHH:mm:00, in the device's time zone, where the
        // days and slots were offered
        return LocalDateTime.parse("${appointmentTime.year}-${month}-${day}T${hour}:${minutes}:00")
            .toInstant(TimeZone.currentSystemDefault())
    }
}
