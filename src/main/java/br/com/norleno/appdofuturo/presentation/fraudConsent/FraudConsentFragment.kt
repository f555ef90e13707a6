/*
 * Shows a title and a description taken from Firebase Remote Config, and closes when the OK button
 * is tapped. The texts are read each time the view is created. The binding is held only while the
 * view exists.
 */
package br.com.norleno.appdofuturo.presentation.fraudConsent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.databinding.FragmentFraudConsentBinding
import br.com.norleno.core.utils.AppsRemoteConfig
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The fraud-alert notice (Remote Config fraudAlertConsentTitle / fraudAlertConsentText). */
@AndroidEntryPoint
class FraudConsentFragment : Hilt_FraudConsentFragment() {

    @Inject
    lateinit var sharedPref: SharedPref

    private var _binding: FragmentFraudConsentBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFraudConsentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both texts are read once per view creation from the instance the helper returns.
        val remoteConfig = AppsRemoteConfig.provideFirebaseRemoteConfig()
        binding.tvTitle.text = remoteConfig.getString("fraudAlertConsentTitle")
        binding.tvDescription.text = remoteConfig.getString("fraudAlertConsentText")
        // OK only pops this screen off the back stack.
        binding.btOk.setOnClickListener { findNavController().popBackStack() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so that the fragment, while on the back stack, keeps no reference to the
        // destroyed view.
        _binding = null
    }
}
