/*
 * Shows the privacy portal screen, with a privacy policy button, a list of expandable FAQs and a
 * profile spinner that enables a form button. The view model is built through the injector's
 * factory, and observers are registered on the view lifecycle before data is requested. Each
 * emission from the view model is routed to one configure method, which binds a button, adapter or
 * spinner. A FAQ tap flips the tapped item's collapsed flag and redraws the list. A spinner pick
 * enables or disables the form button and shows or hides a bold description of the chosen profile.
 */
package br.com.norleno.lgpd.presentation.view.privacyPortal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.lgpd.LgpdSettings
import br.com.norleno.lgpd.R
import br.com.norleno.lgpd.common.DialogHelper
import br.com.norleno.lgpd.common.fadeVisibility
import br.com.norleno.lgpd.databinding.FragmentPrivacyPortalBinding
import br.com.norleno.lgpd.di.Injector
import br.com.norleno.lgpd.domain.PrivacyPortalDsr
import br.com.norleno.lgpd.domain.PrivacyPortalFaq
import br.com.norleno.lgpd.presentation.view.adapter.FaqAdapter
import br.com.norleno.lgpd.presentation.view.adapter.ProfileSpinnerAdapter
import br.com.norleno.lgpd.presentation.viewModel.PrivacyPortalViewModel
import java.util.Locale

class PrivacyPortalFragment : Fragment(), FaqAdapter.FaqListener {
    /**
     * Assigned in injections; the observers, click handlers and internal functions all read it, so
     * they may run only after onViewCreated has set it.
     */
    lateinit var viewModel: PrivacyPortalViewModel
    private lateinit var binding: FragmentPrivacyPortalBinding
    /**
     * Set only when the FAQ list emits; onFaqClicked uses it, and it can only be called from rows
     * of this adapter.
     */
    private lateinit var adapter: FaqAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrivacyPortalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the lateinit viewModel must exist before observers attach, and
        // observers attach before the request so its first results are delivered.
        injections()
        initToolbar()
        setObservers()
        viewModel.getPrivacyPortalData()
    }

    private fun injections() {
        val injector = Injector(requireActivity().application)
        val factory = injector.providesViewModelFactory()
        // Scoping to this fragment lets the same view model instance survive configuration
        // changes.
        viewModel = ViewModelProvider(this, factory).get(PrivacyPortalViewModel::class.java)
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        binding.toolbar.setupWithNavController(navController)
        // Runs on every destination change and resets the icon to ic_arrow_back, replacing the one
        // setupWithNavController sets; context may be null once the fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        // Removing the listener when the view is destroyed keeps the nav controller from holding
        // this binding after the view is gone.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                navController.removeOnDestinationChangedListener(listener)
            }
        })
    }

    private fun setObservers() {
        viewModel.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressLoading.progress.visibility = View.VISIBLE
            } else {
                binding.progressLoading.progress.visibility = View.GONE
            }
        }

        viewModel.privacyPolicyObservable.observe(viewLifecycleOwner) {
            configurePrivacyPolicy(it)
        }

        viewModel.faqDataObservable.observe(viewLifecycleOwner) {
            configureFaqs(it)
        }

        viewModel.profileDataObservable.observe(viewLifecycleOwner) {
            configureProfileSelecion(it)
        }

        viewModel.privacyDataErrorObservable.observe(viewLifecycleOwner) {
            // The dialog's button retries the whole portal fetch, which goes back through the same
            // observers.
            DialogHelper.serviceError(requireContext(), object : DialogUtils.DialogListener {
                override fun onSimpleBtnClick() {
                    viewModel.getPrivacyPortalData()
                }
            })
        }
    }

    private fun configurePrivacyPolicy(documentUrl: String) {
        binding.btnPrivacyPolicy.setOnClickListener {
            openPrivacyPolicyOnBrowser()
        }
    }

    private fun openPrivacyPolicyOnBrowser() {
        val url = LgpdSettings.privacyData.privacyPolicyUrl
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    private fun configureFaqs(faqs: List<PrivacyPortalFaq>) {
        // A new adapter is built for each emission, replacing the previous list.
        adapter = FaqAdapter(faqs, this)
        binding.rvFaq.adapter = adapter
    }

    override fun onFaqClicked(faq: PrivacyPortalFaq) {
        viewModel.sendTagFaqClick(faq.question)
        // Mutates the shared item itself; the adapter reads isCollapsed when rebinding, so all
        // rows are redrawn to show the change.
        faq.isCollapsed = !faq.isCollapsed
        adapter.notifyDataSetChanged()
    }

    private fun configureProfileSelecion(profiles: List<PrivacyPortalDsr>) {
        // Copied so the placeholder can be inserted without altering the emitted list. With the
        // placeholder at index 0, spinner position 2 maps to profiles[1].
        val list = arrayListOf<PrivacyPortalDsr>()
        profiles.forEach { list.add(it) }

        // item inicial "selecione" do spinner
        list.add(0, PrivacyPortalDsr(getString(R.string.spinner_select)))
        binding.profileSpinner.adapter =
            ProfileSpinnerAdapter(requireContext(), R.layout.custom_spinner_item, 0, list)
        binding.profileSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Positions index into the copied list, so position 0 yields the placeholder.
                    val profile = list[position]
                    onProfileSelected(profile)
                    configureSelectionDescription(profile.label)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    internal fun onProfileSelected(profile: PrivacyPortalDsr?) {
        profile?.let {
            // Case-insensitive match against the placeholder text, so only real profiles enable
            // the button.
            val isPlaceholder =
                it.label.lowercase(Locale.getDefault()) == getString(R.string.spinner_select)
                    .lowercase(Locale.getDefault())
            binding.btGoToForm.isEnabled = !isPlaceholder

            // Replaced on every selection, so the click always uses the most recently selected
            // profile.
            binding.btGoToForm.setOnClickListener {
                viewModel.sendTagFormButtonClick(profile.type, profile.label)
                startActivity(Intent(Intent.ACTION_VIEW, profile.destinationUrl?.let { url -> Uri.parse(url) }))
            }
        }
    }

    internal fun configureSelectionDescription(profile: String) {
        if (profile != getString(R.string.spinner_select)) {
            // The text becomes the "before" string, the upper-cased label in bold, then the
            // "after" string; for example, the label "Cliente" is shown as bold "CLIENTE".
            val boldText = profile.uppercase(Locale.getDefault())
            val builderString = SpannableStringBuilder(boldText)
            // The span runs from 0 to the length of the original label, applied to the upper-cased
            // text.
            builderString.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                0,
                profile.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builderString.append(getString(R.string.privacy_portal_profile_selected_description_after))
            binding.tvProfileSelected.text = getString(R.string.privacy_portal_profile_selected_description_before)
            binding.tvProfileSelected.append(builderString)
            binding.tvProfileSelected.fadeVisibility(View.VISIBLE)
        } else {
            // Choosing the placeholder hides the description instead of rebuilding it.
            binding.tvProfileSelected.fadeVisibility(View.GONE, 200L)
        }
    }
}
