/*
 * Checks check-in form input and builds text watchers that mask fields as the user types. The is*
 * methods check a whole string, while the get* methods return watchers; those given a validation
 * callback report results to the passed TextInputLayout through CustomEventValidation.
 */
package br.com.norleno.minhaagenda.checkin.common

import android.annotation.SuppressLint
import br.com.norleno.minhaagenda.core.canarinho.validador.Validador
import br.com.norleno.minhaagenda.core.canarinho.watcher.MascaraNumericaTextWatcher
import com.google.android.material.textfield.TextInputLayout

object InputMaskValidator {

    /**
     * Checks each field's range separately: day 01–31, month 01–12 and any four-digit year.
     */
    fun isValidDate(date: String): Boolean {
        val regex = "^(0[1-9]|[12][0-9]|3[01])/(0[1-9]|1[0-2])/\\d{4}$"

        return date.matches(regex.toRegex())
    }

    fun getDateMask(view: TextInputLayout): MascaraNumericaTextWatcher {
        return MascaraNumericaTextWatcher
            .Builder()
            .paraMascara("##/##/####")
            .build()
    }

    @SuppressLint("VisibleForTests")
    fun getDateValidator(view: TextInputLayout): MascaraNumericaTextWatcher {
        // Uses the same mask as getDateMask and adds a DATE validator whose result goes to the
        // layout.
        return MascaraNumericaTextWatcher
            .Builder()
            .paraMascara("##/##/####")
            .comCallbackDeValidacao(CustomEventValidation(view))
            .comValidador(CustomValidator(ValidatorType.DATE))
            .build()
    }

    @SuppressLint("VisibleForTests")
    fun getCpfValidator(view: TextInputLayout): MascaraNumericaTextWatcher {
        return MascaraNumericaTextWatcher
            .Builder()
            .paraMascara("###.###.###-##")
            .comCallbackDeValidacao(CustomEventValidation(view))
            .comValidador(Validador.CPF)
            .build()
    }

    /**
     * Verifies both CPF check digits with mod 11, after stripping punctuation so masked and bare
     * input both pass. For 123.456.789-09, the first sum 1·1+2·2+…+9·9 = 285 gives 285 % 11 = 10,
     * which becomes 0. The second sum 0·1+1·2+…+8·9 = 240 plus 0·9 gives 240 % 11 = 9.
     */
    fun isValidCPF(cpf: String?): Boolean {
        if (cpf.isNullOrEmpty()) return false

        val numericCpf = cpf.filter { it.isDigit() }

        val digits = numericCpf.map { it.toString().toInt() }

        if (digits.size != 11) return false

        // Repeated-digit strings such as 11111111111 satisfy the mod-11 arithmetic, so they are
        // rejected here.
        if (digits.all { it == digits[0] }) return false

        val firstDigit = (0..8).sumOf { (it + 1) * digits[it] }.let { (it % 11).let { if (it < 10) it else 0 } }

        val secondDigit = (0..8).map { it * digits[it] }.sum().let { (it + firstDigit * 9) % 11 }.let { if (it < 10) it else 0 }

        return digits[9] == firstDigit && digits[10] == secondDigit
    }

    fun isValidPhone(phone: String): Boolean {
        // Needs two area-code digits 1–9, then a 4- or 5-digit block starting 2–9, e.g. (11)
        // 98765-4321.
        val phoneRegex = "^\\([1-9]{2}\\) [2-9][0-9]{3,4}-[0-9]{4}$"
        return phone.matches(phoneRegex.toRegex())
    }

    @SuppressLint("VisibleForTests")
    fun getPhoneValidator(view: TextInputLayout): MascaraNumericaTextWatcher {
        return MascaraNumericaTextWatcher
            .Builder()
            .paraMascara("(##) #####-####")
            .build()
    }

    fun isFullName(name: String): Boolean {
        // Needs two or more words of ASCII letters separated by single spaces, so accented letters
        // fail.
        val nameRegex = "^[a-zA-Z]+ [a-zA-Z]+( [a-zA-Z]+)*$"

        return name.matches(nameRegex.toRegex())
    }

    fun getNameValidator(view: TextInputLayout): CustomTextWatcher {
        return CustomTextWatcher.Builder()
            .withValidatorCallback(CustomEventValidation(view))
            .withValidator(CustomValidator(ValidatorType.FULL_NAME)).build()
    }

    fun isValidEmail(email: String): Boolean {
        val emailRegex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$"

        return email.matches(emailRegex.toRegex())
    }

    fun getEmailValidator(view: TextInputLayout): CustomTextWatcher {
        return CustomTextWatcher.Builder()
            .withValidatorCallback(CustomEventValidation(view))
            .withValidator(CustomValidator(ValidatorType.EMAIL)).build()
    }

}
