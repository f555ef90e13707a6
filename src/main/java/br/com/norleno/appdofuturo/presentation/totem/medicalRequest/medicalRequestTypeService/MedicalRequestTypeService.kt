/*
 * Shows the two payment choices. On a tap, it tags the choice through the ViewModel and navigates
 * to the image upload. The chosen MedicalServiceType is put in the Bundle under serviceType, the
 * key that MedicalRequestSendImageArgs.fromBundle requires. The view binding exists only between
 * onCreateView and onDestroyView. A screen-view event is tracked each time the view is created.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentMedicalRequestTypeServiceBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Asks whether the medical request goes by health plan or private, then opens the image upload. */
@AndroidEntryPoint
class MedicalRequestTypeService : Hilt_MedicalRequestTypeService() {

    @Inject
    lateinit var analytics: AppAnalytics

    private val viewModel: MedicalRequestTypeServiceViewModel by viewModels()

    private var _binding: FragmentMedicalRequestTypeServiceBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMedicalRequestTypeServiceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.addEvent("show_totem_order_type").track()
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.btConvenio.setOnClickListener { open(MedicalServiceType.CONVENIO) }
        binding.btParticular.setOnClickListener { open(MedicalServiceType.PARTICULAR) }
    }

    private fun open(type: MedicalServiceType) {
        viewModel.sendTagServiceTypeClick(type)
        findNavController().navigate(
            R.id.action_medicalRequestTypeService_to_medicalRequestSendImage,
            Bundle().apply { putSerializable("serviceType", type) }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view is not held while the fragment stays on the
        // back stack.
        _binding = null
    }
}
