/*
 * Shows one text row per health plan, read from the fragment arguments. The companion's arguments
 * helper stores them as an ArrayList under a private key. The toolbar's back icon pops the
 * navigation back stack.
 */
package br.com.norleno.appdofuturo.presentation.profile.medicalCare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.databinding.FragmentMedicalCareBinding
import br.com.norleno.appdofuturo.domain.MedicalCare
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The user's health plans, as the profile passed them. */
@AndroidEntryPoint
class MedicalCareFragment : Hilt_MedicalCareFragment() {

    @Inject
    lateinit var sharedPref: SharedPref

    private var _binding: FragmentMedicalCareBinding? = null
    /**
     * Throws outside the view's lifetime, as _binding is set only between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMedicalCareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        // A missing key or a value of another type gives null here, and orEmpty then leaves the
        // screen with no rows.
        @Suppress("UNCHECKED_CAST")
        val cares = arguments?.getSerializable(ARG_MEDICAL_CARES) as? ArrayList<MedicalCare>
        cares.orEmpty().forEach { care ->
            binding.llMedicalCares.addView(TextView(requireContext()).apply { text = care.name })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_MEDICAL_CARES = "medicalCares"

        /**
         * Copies the list into an ArrayList, which is Serializable, so it goes into the bundle in
         * the form onViewCreated reads back.
         */
        fun arguments(medicalCares: List<MedicalCare>) = bundleOf(ARG_MEDICAL_CARES to ArrayList(medicalCares))
    }
}
