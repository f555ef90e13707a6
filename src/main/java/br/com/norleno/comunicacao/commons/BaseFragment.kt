/*
 * Shared helpers for fragments: it shows contact and file picker bottom sheets, starts the
 * add-contact flow, and sets or clears errors on TextInputLayout fields based on their text. The
 * three bottom sheets are shown through the host activity's supportFragmentManager, so the
 * fragment must be attached when they are called. The add-contact flow first builds TelvetraPerfil
 * from ComunicationSettings, then navigates to either the phone or the email graph. The check
 * methods only change the error of the input they are given, and do nothing when that input is
 * null.
 */
package br.com.norleno.comunicacao.commons

import android.text.Editable
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import br.com.norleno.comunicacao.ComunicationSettings
import br.com.norleno.comunicacao.R
import br.com.norleno.comunicacao.domain.ClientContact
import br.com.norleno.comunicacao.domain.File
import br.com.norleno.comunicacao.presentation.bottomSheet.EmailBottomSheet
import br.com.norleno.comunicacao.presentation.bottomSheet.FileBottomSheet
import br.com.norleno.comunicacao.presentation.bottomSheet.PhoneBottomSheet
import br.com.norleno.perfil.TelvetraPerfil
import br.com.norleno.perfil.presentation.base.TelvetraPerfilListener
import com.google.android.material.textfield.TextInputLayout

open class BaseFragment : Fragment() {

    open fun openEmailBottomSheet(
        emails: List<ClientContact>,
        listener: EmailBottomSheet.EmailBottomSheetListener
    ) {
        val emailBsFragment = EmailBottomSheet.newInstance(emails, listener)
        // A null tag is passed, so every call adds a new sheet. requireActivity throws
        // IllegalStateException if the fragment is detached.
        emailBsFragment.show(requireActivity().supportFragmentManager, null)
    }

    open fun openPhoneBottomSheet(
        phones: List<ClientContact>,
        listener: PhoneBottomSheet.PhoneBottomSheetListener
    ) {
        val phoneBsFragment = PhoneBottomSheet.newInstance(phones, listener)
        phoneBsFragment.show(requireActivity().supportFragmentManager, null)
    }

    open fun openFileBottomSheet(
        files: List<File>?,
        listener: FileBottomSheet.FileBottomSheetListener
    ) {
        // A null file list is handed to FileBottomSheet unchanged.
        val fileBsFragment = FileBottomSheet.newInstance(files, listener)
        fileBsFragment.show(requireActivity().supportFragmentManager, null)
    }

    open fun openAddContact(
        isPhone: Boolean = false,
        listener: TelvetraPerfilListener
    ) {

        // Every ComunicationSettings value is read at call time, so they must be set before this
        // runs.
        TelvetraPerfil.Builder(
            requireContext(),
            ComunicationSettings.environment,
            ComunicationSettings.clientId,
            ComunicationSettings.credentials,
            ComunicationSettings.userId,
            firebaseCrashlytics = ComunicationSettings.crashlytics,
            telvetraPerfilListener = listener,
            regional = ComunicationSettings.regional
        )
            .build()

        // If view is null (before onCreateView or after onDestroyView), navigation is skipped
        // without error. The action id must be reachable from the current destination.
        if (isPhone) {
            view?.findNavController()?.navigate(R.id.action_to_phone_nav_graph)
        } else {
            view?.findNavController()?.navigate(R.id.action_to_email_nav_graph)
        }
    }

    /**
     * Length counts every character, not only digits. For example, "12345" gets
     * must_be_ten_digits, while "1234567890" clears the error.
     */
    open fun checkFileNumber(text: Editable?, input: TextInputLayout?) {
        if (text.isNullOrEmpty()) {
            input?.error = getString(R.string.required_field)
        } else if (text.length < 10) {
            input?.error = getString(R.string.must_be_ten_digits)
        } else {
            input?.error = null
        }
    }

    open fun checkIfRequired(text: Editable?, input: TextInputLayout?) {
        if (text.isNullOrEmpty()) {
            input?.error = getString(R.string.required_field)
        } else {
            input?.error = null
        }
    }

    /**
     * Unlike checkIfRequired, this never clears an error that is already set.
     */
    open fun checkIsEmpty(text: Editable?, input: TextInputLayout?) {
        if (text.isNullOrEmpty()) {
            input?.error = getString(R.string.required_field)
        }
    }
}
