/*
 * Lets the user create or edit a social name and optionally pick a gender identity, then sends
 * both through SocialNameViewModel. onViewCreated sets up the view model and its observers before
 * building the form, and the title depends on whether ProfileSettings.socialName already holds
 * text. Text edits and gender picks each update a validity flag and call enableButton, which gates
 * the continue button. Continuing opens a confirmation sheet whose confirm callback sends the
 * update. Success notifies ProfileSettings.listener and pops the back stack, while errors go to
 * showNoConnection or showServerError.
 */
package br.com.norleno.perfil.presentation.name.view

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.norleno.core.network.exceptions.NoInternetConnectionException
import br.com.norleno.core.ui.components.ListItemsBottomSheet
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.databinding.FragmentProfileSocialNameEditBinding
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.name.viewmodel.SocialNameViewModel

class SocialNameEditFragment : BaseFragment() {

    private lateinit var viewModel: SocialNameViewModel

    var isSocialNameValid = false

    private lateinit var binding: FragmentProfileSocialNameEditBinding

    private var isNewSocialName: Boolean = false

    private var confirmNameBottomSheet: ConfirmNameBottomSheet? = null

    private var genderIdentityBottomSheet: ListItemsBottomSheet? = null

    /**
     * Filled only by the genderList observer, and only with a non-empty list, so a sheet opened
     * before that data arrives shows no items.
     */
    private var listGender = emptyList<String>()

    /**
     * Assigned near the end of onViewCreated and passed to both isGenderIdentityListEnabled and
     * updateSocialName.
     */
    lateinit var shared: SharedPreferences

    /**
     * Becomes true on the first pick from the sheet and is never set back to false.
     */
    private var isGenderIdentityValid = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false for attachToParent leaves it to the fragment manager to add the returned
        // root to the container.
        binding = FragmentProfileSocialNameEditBinding.inflate(inflater, container, false)
        Log.d("SafeAreaLayout", "ABRIU A SocialNameEditFragment")
        Log.d("SafeAreaLayout", requireActivity().javaClass.simpleName)
        Log.d("SafeAreaLayout", requireActivity().javaClass.name)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        // Must run before setObservers, which reads the lateinit viewModel; in the other order the
        // first observe call would throw UninitializedPropertyAccessException.
        initViewModel(getViewModel(SocialNameViewModel::class.java))
        setObservers()
        initToolbar()
        // Only null or "" counts as no social name, so a stored value made only of spaces still
        // gets the edit title.
        if (!ProfileSettings.socialName.isNullOrEmpty()) {
            binding.tvTitle.text = getString(R.string.edit_social_name_title)
            isNewSocialName = false
            initView()
        } else {
            binding.tvTitle.text = getString(R.string.new_social_name_title)
            isNewSocialName = true
            initView()
        }

        shared = requireActivity().applicationContext.getSharedPreferences("APP_KEYS", Context.MODE_PRIVATE)
        viewModel.isGenderIdentityListEnabled(shared)
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(
            binding.toolbar, navController
        )

        // Runs on every destination change and replaces the navigation icon that
        // setupWithNavController sets with ic_arrow_back.
        val destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_arrow_back
                )
            }
        }
        navController.addOnDestinationChangedListener(destinationListener)
        // The view lifecycle's onDestroy fires when the view is torn down, so the listener is
        // removed before it can reach a binding that no longer has a view.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                navController.removeOnDestinationChangedListener(destinationListener)
            }
        })
    }

    override fun initViewModel(model: ViewModel?) {
        super.initViewModel(model)
        // Throws ClassCastException if the model passed in is not a SocialNameViewModel.
        viewModel = model as SocialNameViewModel
    }

    private fun initView() {
        // The text is set before the watcher is added, so a prefilled name does not run
        // afterTextChanged and isSocialNameValid stays false until the user edits the field.
        binding.etSocialName.setText(ProfileSettings.socialName)
        binding.tlSocialName.error = null

        binding.etSocialName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(string: Editable?) {

                // A valid social name has more than one word and does not end with a space
                isSocialNameValid = binding.etSocialName.text.toString().length > 0 && (
                        binding.etSocialName.text.toString().contains(" ", true) && binding.etSocialName.text.toString().last() != ' '
                        )

                // Examples: "Ana" is invalid and shows the error, "Ana Lima" is valid, "Ana " is
                // invalid, and an empty field is invalid but clears the error rather than showing
                // it.
                if (binding.etSocialName.text.toString().length > 0 && !isSocialNameValid) {
                    binding.tlSocialName.error = getString(R.string.invalid_social_name)
                    binding.tlSocialName.errorIconDrawable =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_error_validation)
                } else {
                    binding.tlSocialName.error = null
                    binding.tlSocialName.errorIconDrawable = null
                }
                enableButton()
            }

            override fun beforeTextChanged(
                string: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                string: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        binding.btContinue.setOnClickListener {
            // The current text is given to the sheet when it opens.
            confirmNameBottomSheet = ConfirmNameBottomSheet.newInstance(binding.etSocialName.text.toString(), object : ConfirmNameBottomSheet.ConfirmBottomSheetListener {
                override fun onConfirmClick() {
                    // The sheet dismisses itself after this call; the field is cleared so the
                    // stale sheet is not kept.
                    confirmNameBottomSheet = null
                    // The same customer-data call creates or replaces the social name. This reads
                    // the fields again at confirm time, not the text passed to the sheet when it
                    // opened.
                    viewModel.updateSocialName(
                        binding.etSocialName.text.toString(),
                        binding.etGenderIdentity.getTextValue(),
                        shared
                    )
                }

            })
            // This sheet uses the activity's fragment manager, while the gender sheet uses
            // childFragmentManager.
            confirmNameBottomSheet?.show(requireActivity().supportFragmentManager, null)
        }

        binding.ivInfoSocialName.setOnClickListener {
            DialogUtils.showCustomLocationDialog(
                requireContext(),
                AppCompatResources.getDrawable(requireContext(), br.com.norleno.core.R.drawable.ic_info),
                SpannableString("Nome social"),
                SpannableString("Nome social \u00e9 o nome pelo qual pessoas transexuais, travestis ou outras preferem ser chamadas, j\u00e1 que o nome registrado em cart\u00f3rio n\u00e3o reflete a sua identidade de g\u00eanero"),
                "Entendi"
            ) {}
        }

        // Read once when initView runs; if context is null the sheet title falls back to "".
        val genderLabel = context?.getString(R.string.gender_identity_label)

        binding.etGenderIdentity.setOnClickListener {
            // A new sheet is built on each click, and it gets listGender as it stands at click
            // time.
            genderIdentityBottomSheet = ListItemsBottomSheet()

            genderIdentityBottomSheet?.items = listGender
            genderIdentityBottomSheet?.title = genderLabel ?: ""
            genderIdentityBottomSheet?.onItemSelected = {
                isGenderIdentityValid = true
                binding.etGenderIdentity.setTextValue(it)
                enableButton()
            }
            genderIdentityBottomSheet?.show(childFragmentManager, genderIdentityBottomSheet?.tag)
        }

        // Both flags start false, so the button starts disabled even when a name is prefilled.
        enableButton()
    }

    private fun setObservers() {
        viewModel.showProgress.observe(
            viewLifecycleOwner
        ) {
            if (it)
                binding.progressLoading.progress.visibility = View.VISIBLE
            else
                binding.progressLoading.progress.visibility = View.GONE
        }

        viewModel.updateSocialNameSuccess.observe(
            viewLifecycleOwner
        ) {
            // The listener may be null; the back stack is popped either way, and the safe calls
            // skip it if the view is gone.
            ProfileSettings.listener?.onSocialNameUpdateSuccess()
            view?.findNavController()?.popBackStack()
        }

        viewModel.updateSocialNameError.observe(
            viewLifecycleOwner
        ) {
            // A NoInternetConnectionException shows the no-connection state; any other error shows
            // the server error.
            when(it) {
                is NoInternetConnectionException -> showNoConnection()
                else -> showServerError()
            }
        }

        // This observer and the genderList observer both set the same visibility, so the one that
        // emits last decides; for example, an enabled flag followed by an empty list leaves the
        // field hidden.
        viewModel.isGenderIdentityListEnabled.observe(viewLifecycleOwner) {
            if (it) binding.etGenderIdentity.visibility = View.VISIBLE
            else binding.etGenderIdentity.visibility = View.GONE
        }

        viewModel.genderList.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                listGender = it
                binding.etGenderIdentity.visibility = View.VISIBLE
            }
            else {
                binding.etGenderIdentity.visibility = View.GONE
            }
        }

        // Sets the text only and does not set isGenderIdentityValid, so a value filled in here
        // does not enable the button by itself.
        viewModel.genderIdentity.observe(viewLifecycleOwner) { genderName ->
            binding.etGenderIdentity.setTextValue(genderName)
        }
    }

    private fun enableButton() {
        // The button is disabled when both flags are false or while the social name field shows
        // an error.
        if ((!isSocialNameValid && !isGenderIdentityValid) || binding.tlSocialName.error != null) {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.button_disabled)
            binding.btContinue.isEnabled = false
        } else {
            binding.btContinue.backgroundTintList =
                AppCompatResources.getColorStateList(requireContext(), R.color.primaryPure)
            binding.btContinue.isEnabled = true
        }
    }
}
