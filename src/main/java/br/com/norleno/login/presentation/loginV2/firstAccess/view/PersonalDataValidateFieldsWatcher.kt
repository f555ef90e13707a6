/*
 * Re-validates the whole personal-data form each time an edited field changes, whichever field
 * that is. It ignores the Editable it is handed and instead reads the CPF, birth date, full name,
 * social name and social-name checkbox straight from the fragment's binding. It writes the results
 * into the shared Ref holders it was built with, so whoever owns those Refs sees the latest flags
 * and lengths. For each field it sets or clears that field's error text and icon, then enables the
 * continue button only when every check passes. One instance can be attached to several fields,
 * because all state comes from the binding.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import br.com.norleno.core.utils.ValidationUtils
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.R
import kotlin.jvm.internal.Ref

class PersonalDataValidateFieldsWatcher(
    private val cpfIsValid : Ref.BooleanRef,
    private val fragment: PersonalDataFragmentV2,
    private val dateIsValid: Ref.BooleanRef,
    private val cpfLength: Ref.IntRef,
    private val dateLength: Ref.IntRef,
    private val nameIsValid: Ref.BooleanRef,
    private val socialNameIsValid: Ref.BooleanRef
): TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NOOP
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // NOOP
    }

    override fun afterTextChanged(s: Editable?) {
        cpfIsValid.element = ValidationUtils.validateCPF(fragment.binding.etCpf.text.toString())
        dateIsValid.element = ValidationUtils.validateBirthDate(fragment.binding.etBirthdate.text.toString())
        cpfLength.element = fragment.binding.etCpf.text.toString().replaceSpecialChars().length
        dateLength.element = fragment.binding.etBirthdate.text.toString().length
        // Empty CPF text clears the error. Text with 1 to 10 characters left after
        // replaceSpecialChars shows the error while the user is still typing; for example, 6
        // characters left gives an error. At exactly 11 characters the error shows only when
        // validateCPF rejects the text.
        if (cpfLength.element in 1..10 || (cpfLength.element == 11 && !cpfIsValid.element)) {
            fragment.binding.tlCpf.error = fragment.getString(R.string.invalid_cpf)
            fragment.binding.tlCpf.errorIconDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_input_error)
        } else {
            fragment.binding.tlCpf.isErrorEnabled = false
        }

        // The length counts the raw text, separators included. Text of 1 to 9 characters gets the
        // format message, and exactly 10 characters rejected by validateBirthDate gets the
        // invalid-date message. Empty text, accepted 10-character text and anything longer clear
        // the error.
        if (dateLength.element in 1..9) {
            fragment.binding.tlBirthdate.error = fragment.getString(R.string.invalid_birthdate_format)
            fragment.binding.tlBirthdate.errorIconDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_input_error)
        } else {
            if (dateLength.element == 10 && !dateIsValid.element) {
                fragment.binding.tlBirthdate.error = fragment.getString(R.string.invalid_birthdate)
                fragment.binding.tlBirthdate.errorIconDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_input_error)
            } else {
                fragment.binding.tlBirthdate.isErrorEnabled = false
            }
        }

        val fullName = fragment.binding.etFullName.text.toString().trim()
        // The name needs at least two parts when split on a space, so "Ana" (1 part) is invalid
        // and "Ana Souza" (2 parts) is valid. Unlike the CPF field, an empty name shows its error
        // at once.
        nameIsValid.element = fullName.isNotEmpty() && fullName.split(" ").size > 1

        if(!nameIsValid.element) {
            fragment.binding.tlFullName.error = fragment.getString(R.string.invalid_fullname)
            fragment.binding.tlFullName.errorIconDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_input_error)
        } else {
            fragment.binding.tlFullName.isErrorEnabled = false
        }

        val socialName = fragment.binding.etSocialName.text.toString().trim()
        // When the checkbox is unchecked, the social name counts as valid whatever it contains, so
        // its error is cleared.
        socialNameIsValid.element =  if(fragment.binding.cbSocialName.isChecked) socialName.isNotEmpty() && socialName.split(" ").size > 1 else true

        if(!socialNameIsValid.element) {
            fragment.binding.tlSocialName.error = fragment.getString(R.string.invalid_fullname_social)
            fragment.binding.tlSocialName.errorIconDrawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_input_error)
        } else {
            fragment.binding.tlSocialName.isErrorEnabled = false
        }

        // The checkbox state is read again here, so the social-name rule gates the button only
        // while the box is checked.
        fragment.binding.btContinue.isEnabled =
            cpfIsValid.element
                    && dateIsValid.element
                    && nameIsValid.element
                    && (!fragment.binding.cbSocialName.isChecked || socialNameIsValid.element)
    }

}
