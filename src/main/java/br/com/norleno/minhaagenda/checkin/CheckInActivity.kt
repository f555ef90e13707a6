/*
 * Runs a multi-step check-in flow inside a navigation host. It reads schedule and customer values
 * from the launching intent, passes them to a CheckInViewModel, and opens the profile step unless
 * the activity is being recreated. A destination listener maps each destination to a step number,
 * which drives the progress bar, the step title and the toolbar icon. On the personal-data
 * confirmation and finished steps, toolbar back closes the activity; on other steps it navigates
 * up. The companion's startActivity writes the extras that the lazy properties later read back.
 */
package br.com.norleno.minhaagenda.checkin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.steps.CheckInPersonalDataFragment
import br.com.norleno.minhaagenda.databinding.ActivityCheckInBinding
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.removeIcon
import br.com.norleno.perfil.R as PerfilR

class CheckInActivity : BaseCheckInActivity() {

    private val requestId: String? by lazy { intent.extras?.getString(SCHEDULE_REQUEST_ID_ARGS) }
    private val scheduleId: String? by lazy { intent.extras?.getString(SCHEDULE_ID_ARGS) }
    private val localName: String? by lazy { intent.extras?.getString(SCHEDULE_LOCAL_NAME_ARGS) }
    private val scheduleDate: String? by lazy { intent.extras?.getString(SCHEDULE_DATE_ARGS) }
    private val isNewCheckInFlow: Boolean? by lazy { intent.extras?.getBoolean(SCHEDULE_IS_NEW_CHECK_IN_FLOW_ARGS) }
    /**
     * getInt with a default gives 0 when the key is missing, so this is null only when the intent
     * carries no extras at all.
     */
    private val unitId: Int? by lazy { intent.extras?.getInt(SCHEDULE_UNIT_ARGS, 0) }
    /**
     * From API 33 the typed overload is used; older versions use the untyped call with a safe
     * cast, so a value of another type gives null rather than throwing.
     */
    private val customerData: CustomerData? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(CUSTOMER_DATA_ARGS, CustomerData::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getSerializableExtra(CUSTOMER_DATA_ARGS) as? CustomerData
        }
    }

    /**
     * Bundle.getBoolean returns the false default both when the key is absent and when the stored
     * value is null.
     */
    private val isFreeDemandFlow: Boolean? by lazy {
        intent.extras?.getBoolean(IS_FREE_DEMAND_FLOW_ARGS, false)
    }

    lateinit var binding: ActivityCheckInBinding
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Set in onCreate before initView runs, so navigateToCheckInProfile can skip its navigate call
     * on recreation, when the navigation controller restores its own back stack.
     */
    private var isRestoredState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_in)

        // The view model must be assigned first, because navigateToCheckInProfile and
        // observeLoadingState both read it.
        initViewModel(getViewModel(CheckInViewModel::class.java))
        isRestoredState = savedInstanceState != null
        initView()
        observeLoadingState()
    }

    private fun initViewModel(checkInViewModel: ViewModel?) {
        this.viewModel = checkInViewModel as CheckInViewModel
    }

    private fun initView() {
        // The cast throws if the layout does not contain a NavHostFragment under this id.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.checkInNavHostFragment) as NavHostFragment
        navController = navHostFragment.navController
        val navGraph = navController.graph

        // With no openable layout, no drawer is involved, and a fallback that returns false means
        // a failed navigate-up is simply reported as not handled.
        appBarConfiguration = AppBarConfiguration.Builder(navGraph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        initToolbar(navHostFragment)
        setupProgressBar(navController)
        navigateToCheckInProfile()
    }

    private fun initToolbar(navHostFragment: NavHostFragment) {
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
        NavigationUI.setupWithNavController(binding.toolbar, navHostFragment.findNavController())

        with(binding) {
            // This replaces the click listener that NavigationUI installed. updateProgressBar
            // installs its own listener again on every destination that is not the finished step.
            toolbar.setNavigationOnClickListener {
                navigateUpOrFinish()
            }
        }
    }

    private fun navigateUpOrFinish() {
        // 0 stands for "no current destination", which leads to finish in the last branch.
        val currentDestinationId = navController.currentDestination?.id ?: 0

        if (isPersonalDataConfirmation() || isCheckInFinishes()) {
            finish()
        } else if (currentDestinationId != 0) {
            navController.navigateUp()
        } else {
            finish()
        }
    }

    private fun setupProgressBar(navController: NavController) {
        // Only the size of this set is used, so the maximum is 9, which matches the highest step
        // number in getProgressForDestination.
        val destinations = setOf(
            R.id.fragmentCheckInProfile,
            R.id.fragmentResponsible,
            R.id.fragmentCheckInConfirmUnit,
            R.id.fragmentCheckInDatePicker,
            R.id.fragmentPregnancy,
            R.id.fragmentPregnancyTime,
            R.id.fragmentHealthInsurance,
            R.id.fragmentSendImagem,
            R.id.fragmentCheckInConfirmation
        )

        binding.progressBar.setMax(destinations.size)

        navController.addOnDestinationChangedListener { _, destination, _ ->
            val progress = getProgressForDestination(destination.id)
            setStepFlow(destination.id)
            updateProgressBar(progress)
        }
    }

    private fun getProgressForDestination(destinationId: Int): Int {
        return when (destinationId) {
            // Sub-screens share their parent step's number, so the bar stays still while the user
            // moves within a step; unlisted ids give 0 and an empty bar.
            R.id.fragmentCheckInProfile, R.id.fragmentEditProfile, PerfilR.id.editFragment -> 1
            R.id.fragmentResponsible, R.id.fragmentResponsibleRegisterStageOne, R.id.fragmentResponsibleRegisterStageTwo, PerfilR.id.searchFragment, PerfilR.id.editAddressFragment -> 2
            R.id.fragmentCheckInConfirmUnit, R.id.fragmentCheckInSelectUnit -> 3
            R.id.fragmentCheckInDatePicker -> 4
            R.id.fragmentPregnancy -> 5
            R.id.fragmentPregnancyTime -> 6
            R.id.fragmentHealthInsurance -> 7
            R.id.fragmentSendImagem, R.id.expandedImageFragment -> 8
            R.id.fragmentCheckInConfirmation -> 9
            else -> 0
        }
    }

    private fun updateProgressBar(progress: Int) {
        // The title is looked up by step number, so every screen mapped to the same step shows the
        // same title.
        binding.setStepTitle(viewModel?.getStepTitle(progress))
        binding.progressBar.setProgress(progress)

        if (isCheckInFinishes()) {
            // On the finished step the toolbar loses its back arrow; on every other step the arrow
            // is restored and its clicks go through onBackPressed.
            binding.toolbar.removeIcon(binding.toolbarTitle)
        } else {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)

            binding.toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * A title set here lasts only until the next destination change, when updateProgressBar
     * replaces it.
     */
    fun updateStepTitle(title: String) {
        binding.setStepTitle(title)
    }

    private fun navigateToCheckInProfile() {
        // This runs on every onCreate, recreation included, so the view model always holds the
        // intent's values.
        viewModel?.updateScheduleId(requestId, scheduleId, scheduleDate, unitId, localName)
        viewModel?.updateFlow(isFreeDemandFlow)

        val bundle = CheckInPersonalDataFragment.arguments(customerData)
        if (!isRestoredState) {
            navController.navigate(R.id.fragmentCheckInProfile, bundle)
        }
    }

    /**
     * Handles the system up action by navigating up without the finish checks that
     * navigateUpOrFinish applies.
     */
    override fun onSupportNavigateUp(): Boolean = navController.navigateUp()

    private fun observeLoadingState() {
        // The activity is the lifecycle owner, so loading updates stop reaching the binding once
        // the activity is destroyed.
        viewModel?.isLoading?.observe(this) {
            binding.setIsLoading(it)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The check runs after super has handled the press, so it sees the destination left after
        // any pop.
        super.onBackPressed()
        if (isCheckInFinishes()) {
            finish()
        }
    }

    companion object {
        const val SCHEDULE_REQUEST_ID_ARGS = "scheduleRequestIdArgs"
        const val SCHEDULE_ID_ARGS = "scheduleIdArgs"
        const val SCHEDULE_LOCAL_NAME_ARGS = "scheduleLocalNameArgs"
        const val SCHEDULE_DATE_ARGS = "scheduleDateArgs"
        const val SCHEDULE_IS_NEW_CHECK_IN_FLOW_ARGS = "scheduleIsNewCheckInFlowArgs"
        const val SCHEDULE_UNIT_ARGS = "scheduleUnitArgs"
        const val CUSTOMER_DATA_ARGS = "customerDataArgs"
        const val IS_FREE_DEMAND_FLOW_ARGS = "isFreeDemandFlowArgs"

        /**
         * Every value is stored as an extra, including nulls. Because unitId is a non-null Int,
         * the unit key is always written.
         */
        fun startActivity(
            context: Context,
            requestId: String?,
            scheduleId: String?,
            date: String?,
            unitId: Int,
            customerData: CustomerData,
            isFreeDemandFlow: Boolean?,
            localName: String
        ) {
            val intent = Intent(context, CheckInActivity::class.java).apply {
                putExtra(SCHEDULE_REQUEST_ID_ARGS, requestId)
                putExtra(SCHEDULE_ID_ARGS, scheduleId)
                putExtra(SCHEDULE_LOCAL_NAME_ARGS, localName)
                putExtra(SCHEDULE_DATE_ARGS, date)
                putExtra(SCHEDULE_UNIT_ARGS, unitId)
                putExtra(CUSTOMER_DATA_ARGS, customerData)
                putExtra(IS_FREE_DEMAND_FLOW_ARGS, isFreeDemandFlow)
            }
            context.startActivity(intent)
        }
    }
}
