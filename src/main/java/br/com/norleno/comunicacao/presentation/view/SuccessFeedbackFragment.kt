/*
 * Shows a success screen after a submission, with a protocol number and a subject-specific title
 * and message. newInstance stores the subject and manifest number in the fragment arguments, and
 * onViewCreated reads them back to fill the views. The copy icon puts the manifest number on the
 * clipboard and sends a tag. The back button hands control to ComunicationSettings.listener when
 * one is set, and otherwise navigates itself. injections runs before the click handlers are set,
 * because they use viewModel.
 */
package br.com.norleno.comunicacao.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.com.norleno.comunicacao.ComunicationSettings
import br.com.norleno.comunicacao.R
import br.com.norleno.comunicacao.commons.copyToClipboard
import br.com.norleno.comunicacao.commons.getViewModel
import br.com.norleno.comunicacao.commons.SubjectUtils
import br.com.norleno.comunicacao.databinding.FragmentSuccessFeedbackBinding
import br.com.norleno.comunicacao.presentation.viewModel.ComunicationViewModel

internal class SuccessFeedbackFragment : Fragment() {

    private lateinit var viewModel: ComunicationViewModel
    private lateinit var binding: FragmentSuccessFeedbackBinding

    companion object {
        /**
         * Keeping both values in the arguments bundle lets them survive when the fragment is
         * recreated.
         */
        fun newInstance(subject: String, manifestNumber: String): SuccessFeedbackFragment {
            return SuccessFeedbackFragment().apply {
                arguments = Bundle().apply {
                    putString(SUBJECT_ARGS, subject)
                    putString(MANIFEST_NUMBER, manifestNumber)
                }
            }
        }

        const val SUBJECT_ARGS = "subjectArgs"
        const val MANIFEST_NUMBER = "manifestNumber"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSuccessFeedbackBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        injections()

        // With no arguments, no text is bound and neither button gets a click handler.
        arguments?.let { bundle ->

            val subjectArgs = bundle.getString(SUBJECT_ARGS) ?: ""
            val manifestNumber = bundle.getString(MANIFEST_NUMBER).orEmpty()

            // A missing subject becomes an empty string before it reaches SubjectUtils.
            val feedbackMap = SubjectUtils.getFeedback(subjectArgs)

            binding.tvSuccessFeedbackProtocol.text = "Protocolo: $manifestNumber"

            // Keys are title string resources, values are message string resources
            feedbackMap.mapValues { (title, message) ->
                with(binding) {
                    // Every map entry writes to the same two views, so only the last entry handled
                    // stays shown.
                    tvTitle.text = getString(title)
                    tvMessage.text = getString(message)
                }
            }

            binding.ivCopy.setOnClickListener {
                manifestNumber.copyToClipboard(requireContext())
                viewModel.sendCustomTag(SubjectUtils.getEventClick(subjectArgs))
            }
            binding.btBack.setOnClickListener {
                val listener = ComunicationSettings.listener
                // When a listener is set, no tag is sent and no navigation happens here.
                if (listener != null) {
                    listener.onBackProfileClick()
                } else {
                    viewModel.sendTagBackHomeButtonClick(SubjectUtils.getEvent(subjectArgs))
                    // Passing true also removes formFragment, so the screen below the form is
                    // shown.
                    findNavController().popBackStack(R.id.formFragment, true)
                }
            }
        }
    }

    private fun injections() {
        viewModel = getViewModel(ComunicationViewModel::class.java)
    }
}
