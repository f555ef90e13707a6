/*
 * Shows a health-care prompt whose title, message, button label, button action, URL and analytics
 * label all come from fragment arguments. Pressing the button runs one of four actions picked by
 * the action string. The logged-browser action asks the view model for a token, and the observer
 * shows loading, then opens the returned URL in an in-app browser. The window is fullscreen only
 * between onResume and onPause.
 */
package br.com.norleno.appdofuturo.presentation.healthCare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.databinding.FragmentHealthCareBinding
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.checkCallPhonePermission
import br.com.norleno.appdofuturo.utils.formatBracesBold
import br.com.norleno.appdofuturo.utils.openBrowser
import br.com.norleno.appdofuturo.utils.openWhatsAppUrl
import br.com.norleno.core.extensions.openInAppBrowser
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HealthCareFragment : Hilt_HealthCareFragment() {

    private var _binding: FragmentHealthCareBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var sharedPref: SharedPref

    /**
     * Each argument falls back to an empty string when the arguments or the key are missing, and
     * is read once, on first use.
     */
    private val customerId by lazy { arguments?.getString("customerId", "").orEmpty() }
    private val titleScreen by lazy { arguments?.getString("titleScreen", "").orEmpty() }
    private val messageScreen by lazy { arguments?.getString("messageScreen", "").orEmpty() }
    private val buttonName by lazy { arguments?.getString("buttonName", "").orEmpty() }
    private val buttonAction by lazy { arguments?.getString("buttonAction", "").orEmpty() }
    private val url by lazy { arguments?.getString("url", "").orEmpty() }
    private val analyticsLabel by lazy { arguments?.getString("analyticsLabel", "").orEmpty() }

    private val remoteConfigViewModel by viewModels<RemoteConfigViewModel>()
    private val viewModel by viewModels<HealthCareViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHealthCareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        remoteConfigViewModel.getImcProfileEnable()

        initView()
    }

    @Deprecated("Deprecated constants only for JAVA")
    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back from the browser, WhatsApp or the dialer logs the
        // screen view again.
        viewModel.sendTagShowHealthScreen(analyticsLabel)

        // Fullscreen
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // With immersive sticky, a swipe shows the bars briefly before they hide again.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    @Deprecated("Deprecated constants only for JAVA")
    override fun onPause() {
        super.onPause()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Restores the system bars so other screens in the same activity are not left fullscreen.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views while it sits on
        // the back stack.
        _binding = null
    }

    /**
     * Text is set before listeners and observers are attached.
     */
    fun initView() {
        setUpView()
        setUpListeners()
        setUpObservers()
    }

    private fun setUpView() {
        binding.tvHealthCareTitle.text = formatBracesBold(titleScreen)
        binding.tvHealthCareText.text = formatBracesBold(messageScreen)
        binding.btnAction.text = buttonName
    }

    private fun setUpObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and starts again each time
            // it returns there.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState.collect { state ->
                    when (state) {
                        HealthCareViewState.Loading -> showLoading()
                        is HealthCareViewState.TokenSuccess -> {
                            hideLoading()
                            openInAppBrowser(state.url)
                        }
                    }
                }
            }
        }
    }

    private fun setUpListeners() {
        binding.btnAction.setOnClickListener {
            viewModel.sendTagScheduleClick(analyticsLabel)

            // Matching ignores case, so "open_phone" selects OPEN_PHONE. Any other value,
            // including the empty default, does nothing, but the click tag above is still sent.
            when (buttonAction.uppercase()) {
                OPEN_BROWSER -> openBrowser(url, false)
                // Uses the digitalSchedule address from stored config, not the url argument; the
                // result comes back through viewState as TokenSuccess.
                OPEN_LOGGED_BROWSER -> viewModel.getDigitalScheduleToken(
                    customerId,
                    LoginUtils.getFirebaseUrls(sharedPref).digitalSchedule
                )
                OPEN_WHATSAPP -> openWhatsAppUrl(url)
                // The number is null when no contacts are stored, and it is passed on unchanged.
                OPEN_PHONE -> checkCallPhonePermission(LoginUtils.getContacts(sharedPref)?.number)
            }
        }

        binding.btnClose.setOnClickListener {
            viewModel.sendTagCloseClick(analyticsLabel)

            findNavController().popBackStack()
        }
    }

    companion object {
        private const val OPEN_BROWSER = "OPEN_BROWSER"
        private const val OPEN_LOGGED_BROWSER = "OPEN_LOGGED_BROWSER"
        private const val OPEN_WHATSAPP = "OPEN_WHATSAPP"
        private const val OPEN_PHONE = "OPEN_PHONE"
    }
}
