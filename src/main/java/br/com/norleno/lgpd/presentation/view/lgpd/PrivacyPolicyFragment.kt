/*
 * A screen that shows the privacy policy as a PDF. On view creation it gets its LgpdViewModel,
 * links the toolbar's back arrow to navigation, and installs the viewer's status callback. Next it
 * observes the policy address and the update date. Only after that does it call getLgpdPolicy, so
 * results reach the screen only through those observers. The binding exists only between
 * onCreateView and onDestroyView.
 */
package br.com.norleno.lgpd.presentation.view.lgpd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import br.com.norleno.lgpd.R
import br.com.norleno.lgpd.databinding.FragmentPrivacyPolicyBinding
import br.com.norleno.lgpd.di.Injector
import br.com.norleno.lgpd.presentation.viewModel.LgpdViewModel
import com.rajat.pdfviewer.PdfRendererView

/**
 * The privacy policy as a PDF: its address and update date come from the policy service.
 */
class PrivacyPolicyFragment : Fragment() {

    private var _binding: FragmentPrivacyPolicyBinding? = null
    /**
     * This throws once _binding is null, so it must not be read after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: LgpdViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPrivacyPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, Injector(requireActivity().application).providesViewModelFactory())
            .get(LgpdViewModel::class.java)
        binding.toolbar.setupWithNavController(findNavController())
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back)

        binding.pdfView.statusListener = object : PdfRendererView.StatusCallBack {
            // The viewer calls this from its download thread.
            override fun onPdfLoadStart() {
                // The update is posted to the main thread and goes through the nullable field, so
                // a start reported after the view is destroyed does nothing.
                _binding?.root?.post { _binding?.progressLoading?.progress?.visibility = View.VISIBLE }
            }

            override fun onPdfLoadSuccess(absolutePath: String) {
                binding.progressLoading.progress.visibility = View.GONE
            }

            // On failure, the progress bar and the viewer are hidden, and the date line shows the
            // server-error message instead.
            override fun onError(error: Throwable) {
                binding.progressLoading.progress.visibility = View.GONE
                binding.pdfView.visibility = View.GONE
                binding.tvUpdateDate.text = getString(R.string.msg_server_error)
            }
        }
        // Each address that is emitted starts a download tied to the view's lifecycle scope, so
        // leaving the screen stops it.
        viewModel.lgpdPolicyObservable.observe(viewLifecycleOwner) { url ->
            binding.pdfView.initWithUrl(url, lifecycleCoroutineScope = viewLifecycleOwner.lifecycleScope, lifecycle = viewLifecycleOwner.lifecycle)
        }
        // The date is filled into the update-date string resource.
        viewModel.updateDateObservable.observe(viewLifecycleOwner) { date ->
            binding.tvUpdateDate.text = getString(R.string.lgpd_policy_update_date, date)
        }
        // This is called after both observers are attached.
        viewModel.getLgpdPolicy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The field is cleared so that the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
