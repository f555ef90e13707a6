/*
 * Once the view exists, it asks its ViewModel for the check-in URL. When the URL arrives, it
 * either loads it in a JavaScript-enabled web view or shows the error view if the URL is null or
 * empty. The binding exists only between onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.checkin.form

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.databinding.FragmentCheckinFormBinding
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** The check-in form: the configured web page, in a web view. */
@AndroidEntryPoint
class CheckinFormFragment : Hilt_CheckinFormFragment() {

    @Inject
    lateinit var sharedPref: SharedPref

    private val viewModel: CheckinFormViewModel by viewModels()

    private var _binding: FragmentCheckinFormBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCheckinFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        binding.wvCheckin.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient makes pages open their links inside this web view rather
        // than in another app.
        binding.wvCheckin.webViewClient = WebViewClient()
        // Tied to viewLifecycleOwner, so updates stop at onDestroyView before _binding is cleared;
        // an empty URL shows the error view and loads nothing.
        viewModel.checkinUrlObservable.observe(viewLifecycleOwner) { url ->
            binding.errorView.visibility = if (url.isNullOrEmpty()) View.VISIBLE else View.GONE
            url?.takeIf { it.isNotEmpty() }?.let { binding.wvCheckin.loadUrl(it) }
        }
        // Called after the observer is registered, so the URL it publishes reaches it.
        viewModel.getCheckinUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // lives on.
        _binding = null
    }
}
