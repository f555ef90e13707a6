/*
 * Each time the view is created, it wires the back button and three LiveData observers (progress,
 * error and vaccine list), then asks the ViewModel for the card that matches the client id saved
 * in SharedPref. The observers follow the view's lifecycle, and the binding is released in
 * onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.vaccination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.databinding.FragmentVaccinationCardBinding
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The vaccination card of the logged user: one line per vaccine (name, dose, date). */
@AndroidEntryPoint
class VaccinationCardFragment : Hilt_VaccinationCardFragment() {

    @Inject
    lateinit var sharedPref: SharedPref

    private val viewModel: VaccinationViewModel by viewModels()

    private var _binding: FragmentVaccinationCardBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVaccinationCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            binding.progressLoading.progress.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.errorObservable.observe(viewLifecycleOwner) {
            binding.errorView.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Each emission clears the container and adds one TextView per vaccine.
        viewModel.vaccinationObservable.observe(viewLifecycleOwner) { list ->
            binding.llVaccines.removeAllViews()
            list.forEach { vaccine ->
                binding.llVaccines.addView(TextView(requireContext()).apply {
                    // Null fields are skipped: name "X", a null dose and date "D" give "X · D".
                    text = listOfNotNull(vaccine.name, vaccine.dose, vaccine.date).joinToString(" · ")
                })
            }
        }
        // Runs on every view creation, so coming back to this fragment requests the card again.
        viewModel.getVaccinationCard(LoginUtils.getClientId(sharedPref))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
