/*
 * Renders an editable form for a lead customer's name, mobile phone code and number, email and
 * free-text notes. The form keeps its own copy of the customer in remembered Compose state. Every
 * edit replaces that copy with a data-class copy carrying the changed field, then hands the whole
 * updated customer to onCustomerChange. Phone and email validation results are not acted on here;
 * they are forwarded to the caller through onPhoneValidation and onEmailValidation.
 */
package com.ralrovio.leads.bootsMobileStore.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.adcentral.localization.MR
import com.ralrovio.checkin.base.uiControls.ManualFormCustomTextArea
import com.ralrovio.checkin.base.uiControls.ThemePhoneField
import com.ralrovio.checkin.base.uiControls.ThemeTextField
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.ErrorStatus
import com.ralrovio.checkin.model.leads.LeadCustomer
import com.ralrovio.checkin.server.model.utils.Regexs
import dev.icerock.moko.resources.compose.stringResource

/**
 * LeadCustomer form
 */
@Composable
fun LeadCustomerForm(
    customer: LeadCustomer,
    onEmailValidation: (ErrorStatus) -> Unit,
    onPhoneValidation: (ErrorStatus) -> Unit,
    onCustomerChange: (LeadCustomer) -> Unit
) {
    // This is seeded from the customer argument on first composition only. Because remember has no
    // key, passing a different customer later does not reset it, and every field below reads from
    // this local copy rather than from the parameter.
    var customerState by remember { mutableStateOf(customer)}

    // The column stacks four sections at full width: name, phone, email, then a notes heading
    // followed by the notes area.
    Column (
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // LeadCustomer Name
        Row (
            modifier = Modifier.padding(bottom = 21.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The name field has no error callback, so the asterisk on the label marks it as
            // required only visually. State is reassigned before onCustomerChange runs, so the
            // caller receives the customer with the new name, not the previous one.
            ThemeTextField(
                fieldContent = customerState.name,
                maxLines = 50,
                backgroundColor = Color.White,
                onlyOneLine = true,
                textStyle = TextStyle(
                    color = Color(0xFF434343),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = Roboto.regular
                ),
                placeholder = stringResource(MR.strings.checkins_device_customer_name),
                label = stringResource(MR.strings.checkins_device_customer_name) + "*",
                onFieldChange = { name ->
                    customerState = customerState.copy(name = name)
                    onCustomerChange(customerState)
                },
                padding = PaddingValues(bottom = 10.dp),
            )
        }
        // LeadCustomer Phone
        Row (
            modifier = Modifier.padding(bottom = 21.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Code and number change independently. Each lambda copies only its own field, so
            // editing the code keeps the current number and vice versa. Any error status from the
            // phone field goes straight to onPhoneValidation.
            ThemePhoneField(
                code = customerState.mobilePhoneCode,
                fieldContent = customerState.mobilePhoneNumber,
                labelText = stringResource(MR.strings.checkins_device_customer_phone_number) + "*",
                onCodeChange = { code ->
                    customerState = customerState.copy(mobilePhoneCode = code)
                    onCustomerChange(customerState)
                },
                onPhoneChange = { phoneNumber ->
                    customerState = customerState.copy(mobilePhoneNumber = phoneNumber)
                    onCustomerChange(customerState)
                },
                startValue = 0.5f,
                backgroundColor = Color.White,
                textStyle = TextStyle(
                    color = Color(0xFF434343),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = Roboto.regular
                ),
                padding = PaddingValues(bottom = 10.dp),
                onErrorChange = { error -> onPhoneValidation(error) }
            )
        }

        // LeadCustomer Email
        Row (
            modifier = Modifier.padding(bottom = 21.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null email is shown as an empty field, and whatever text is typed is then stored
            // in place of the null. The field is given Regexs.EMAIL and the error message, and it
            // reports its validity through onErrorChange. This form stores whatever onFieldChange
            // delivers, so validity reaches the caller only through onEmailValidation.
            ThemeTextField(
                fieldContent = customerState.email ?: "",
                backgroundColor = Color.White,
                label = stringResource(MR.strings.lead_customer_email_lbl) + "*",
                textStyle = TextStyle(
                    color = Color(0xFF434343),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = Roboto.regular
                ),
                placeholder = stringResource(MR.strings.checkins_device_customer_email_address_placeholder),
                onErrorChange = { onEmailValidation(it) },
                onFieldChange = { email ->
                    customerState = customerState.copy(email = email)
                    onCustomerChange(customerState)
                },
                padding = PaddingValues(bottom = 10.dp),
                errorMessage = "* " + stringResource(MR.strings.checkins_device_customer_insert_valid_email),
                regex = Regexs.EMAIL
            )
        }
        // LeadCustomer Notes
        Row (
            modifier = Modifier.padding(top = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This is a plain heading for the notes section; it has no input and does not touch
            // the customer state.
            Text(
                text = stringResource(MR.strings.diagnostic_testing_info_notes),
                fontSize = 20.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.medium,
                color = Color(0xFF434343)
            )
        }
        // This row holds the notes area, 21 dp below the heading.
        Row (
            modifier = Modifier.padding(top = 21.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
        // This is read on every recomposition, so after each edit reassigns customerState the area
        // shows the latest notes.
        val value = customerState.notes
        // The notes area has a fixed height of 303 dp. Like the other fields, each change updates
        // the local copy first and then passes the full customer to onCustomerChange.
        ManualFormCustomTextArea(
            value = value,
            backgroundColor = Color.White,
            height = 303.dp,
            onValueChange = {
                customerState = customerState.copy(notes = it)
                onCustomerChange(customerState)
            },
            textStyle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = Roboto.light,
                lineHeight = 24.sp
            ),
            placeholder = stringResource(MR.strings.example_note_customer_interest)
        )
        }
    }
}
