package br.com.norleno.core.utils

import android.util.Patterns
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object ValidationUtils {
    private const val CPF_LENGTH = 11
    private const val CEP_LENGTH = 8
    private const val LANDLINE_LENGTH = 10
    private const val MOBILE_LENGTH = 11
    private const val BIRTH_DATE_FORMAT = "dd/MM/yyyy"
    private const val MIN_BIRTH_YEAR = 1900
    private val BIRTH_DATE_PATTERN = Regex("\\d{2}/\\d{2}/\\d{4}")
    private val RNE_OR_PASSPORT_PATTERN = Regex("[A-Z0-9-]{8,20}")

    /**
     * True for a CPF, masked or not, whose two check digits are right. Eleven equal digits
     * (e.g. "111.111.111-11") pass the arithmetic but are not valid CPFs, so they fail.
     */
    fun validateCPF(cpf: String): Boolean {
        val digits = cpf.filter { it.isDigit() }.map { it - '0' }
        if (digits.size != CPF_LENGTH || digits.distinct().size == 1) return false
        return cpfCheckDigit(digits, 9) == digits[9] && cpfCheckDigit(digits, 10) == digits[10]
    }

    /**
     * Check digit for the first [count] digits: weights count+1 down to 2, then
     * 11 - (sum mod 11), where 10 and 11 become 0.
     */
    private fun cpfCheckDigit(digits: List<Int>, count: Int): Int {
        val sum = (0 until count).sumOf { digits[it] * (count + 1 - it) }
        val rest = 11 - sum % 11
        return if (rest >= 10) 0 else rest
    }

    /**
     * True for a real "dd/MM/yyyy" date from 1900 up to today.
     */
    fun validateBirthDate(birthDate: String): Boolean {
        if (!BIRTH_DATE_PATTERN.matches(birthDate)) return false
        val date = try {
            SimpleDateFormat(BIRTH_DATE_FORMAT, LocaleUtils.PT_BR)
                .apply { isLenient = false }
                .parse(birthDate)
        } catch (e: ParseException) {
            null
        } ?: return false
        val year = Calendar.getInstance().apply { time = date }.get(Calendar.YEAR)
        return year >= MIN_BIRTH_YEAR && !date.after(Date())
    }

    fun validateEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * True for a mobile number with DDD, masked or not: 11 digits, the third one a 9,
     * e.g. "(11) 91234-5678".
     */
    fun validatePhone(phone: String): Boolean {
        val digits = phone.filter { it.isDigit() }
        return digits.length == MOBILE_LENGTH && hasValidDdd(digits) && digits[2] == '9'
    }

    /**
     * True for a mobile number (see [validatePhone]) or a landline with DDD: 10 digits, the
     * third one from 2 to 5, e.g. "(11) 3003-1234".
     */
    fun validateAnyPhone(phone: String): Boolean {
        val digits = phone.filter { it.isDigit() }
        return when (digits.length) {
            LANDLINE_LENGTH -> hasValidDdd(digits) && digits[2] in '2'..'5'
            MOBILE_LENGTH -> validatePhone(digits)
            else -> false
        }
    }

    /**
     * DDDs run from 11 to 99 and never hold a 0.
     */
    private fun hasValidDdd(digits: String): Boolean = digits[0] != '0' && digits[1] != '0'

    /**
     * True for a CEP of 8 digits, masked ("12345-678") or not.
     */
    fun validateCep(cep: String): Boolean = cep.filter { it.isDigit() }.length == CEP_LENGTH

    /**
     * True for 8 to 20 characters among capital letters, digits and "-", the form of an RNE
     * (e.g. "V123456-7") or a passport number (e.g. "AB123456").
     */
    fun validateRneOrPassport(document: String): Boolean = RNE_OR_PASSPORT_PATTERN.matches(document)
}
