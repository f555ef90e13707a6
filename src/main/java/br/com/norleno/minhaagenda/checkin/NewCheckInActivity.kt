/*
 * Hosts the new check-in wizard: it reads schedule and customer extras from the launching Intent,
 * binds its layout, passes those values to the NewCheckInViewModel and opens the navigation graph
 * at the redirect step with the customer data. A destination listener maps each step to a progress
 * value from 0 to 3, which drives the progress bar, the step title and the toolbar icon. The view
 * model must be set before initView runs, because navigateToCheckIn and updateProgressBar both
 * read it. Back presses do nothing until isCheckInFinishes() is true, and after that they finish
 * the activity.
 */
package br.com.norleno.minhaagenda.checkin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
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
import br.com.norleno.minhaagenda.checkin.steps.CheckInRedirectFragment
import br.com.norleno.minhaagenda.databinding.ActivityNewCheckInBinding
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.removeIcon

class NewCheckInActivity : BaseNewCheckInActivity() {

    private val requestId by lazy { intent.extras?.getString(SCHEDULE_REQUEST_ID_ARGS) }
    private val scheduleId by lazy { intent.extras?.getString(SCHEDULE_ID_ARGS) }
    private val localName by lazy { intent.extras?.getString(SCHEDULE_LOCAL_NAME_ARGS) }
    private val scheduleDate by lazy { intent.extras?.getString(SCHEDULE_DATE_ARGS) }
    /**
     * getInt falls back to 0 when the key is missing, so this is null only when the Intent has no
     * extras at all.
     */
    private val unitId by lazy { intent.extras?.getInt(SCHEDULE_UNIT_ARGS, 0) }
    /**
     * API 33 added a typed getSerializableExtra. Older versions use the untyped one, where the as?
     * cast yields null instead of throwing if the extra is missing or of another type.
     */
    private val customerData by lazy { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent.getSerializableExtra(CUSTOMER_DATA_ARGS, CustomerData::class.java)
    } else {
        intent.getSerializableExtra(CUSTOMER_DATA_ARGS) as? CustomerData
    }
    }
    /**
     * The flag is written as a nullable Boolean, and a null or absent value reads back as false.
     */
    private val isFreeDemandFlow by lazy { intent.extras?.getBoolean(IS_FREE_DEMAND_FLOW_ARGS, false) }

    lateinit var binding: ActivityNewCheckInBinding
    /**
     * Set in onCreate so navigateToCheckIn skips the first navigation when the activity is
     * recreated, since the NavController restores its own back stack.
     */
    private var isRestoredState = false
    private lateinit var appBarConfiguration: AppBarConfiguration

    companion object {
        const val SCHEDULE_REQUEST_ID_ARGS = "scheduleRequestIdArgs"
        const val SCHEDULE_ID_ARGS = "scheduleIdArgs"
        const val SCHEDULE_DATE_ARGS = "scheduleDateArgs"
        const val SCHEDULE_LOCAL_NAME_ARGS = "scheduleLocalNameArgs"
        const val CUSTOMER_DATA_ARGS = "customerDataArgs"
        const val SCHEDULE_UNIT_ARGS = "scheduleUnitArgs"
        const val IS_FREE_DEMAND_FLOW_ARGS = "isFreeDemandFlowArgs"

        /**
         * Builds the Intent with every key that the lazy fields above read, then launches it from
         * the given context.
         */
        fun startActivity(context: Context, requestId: String?, scheduleId: String?, 
                          date: String?, unitId: Int, customerData: CustomerData ,isFreeDemandFlow: Boolean?, localName: String) {
            val intent = Intent(context, NewCheckInActivity::class.java)
            intent.putExtra(SCHEDULE_REQUEST_ID_ARGS, requestId)
            intent.putExtra(SCHEDULE_ID_ARGS, scheduleId)
            intent.putExtra(SCHEDULE_LOCAL_NAME_ARGS, localName)
            intent.putExtra(SCHEDULE_DATE_ARGS, date)
            intent.putExtra(SCHEDULE_UNIT_ARGS, unitId)
            intent.putExtra(CUSTOMER_DATA_ARGS, customerData)
            intent.putExtra(IS_FREE_DEMAND_FLOW_ARGS, isFreeDemandFlow)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_check_in)

        // The callback is always enabled, so it consumes every back press and finishes the
        // activity only once isCheckInFinishes() is true.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isCheckInFinishes()) {
                    finish()
                }
            }
        })
        // Must run before initView, because navigateToCheckIn and the destination listener read
        // viewModel.
        initViewModel(viewModel = getViewModel(NewCheckInViewModel::class.java))
        isRestoredState = savedInstanceState != null
        initView()
        observeLoadingState()
    }

    private fun initViewModel(viewModel: ViewModel?) {
        // Throws ClassCastException if the supplied view model is not a NewCheckInViewModel.
        this.viewModel = viewModel as NewCheckInViewModel
    }

    private fun initView() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.newCheckInNavHostFragment) as NavHostFragment
        navController = navHostFragment.navController
        val navGraph = navController.graph
        // Only the graph's start destination counts as top level, and the fallback returns false,
        // so a failed up navigation is reported as unhandled.
        appBarConfiguration = AppBarConfiguration.Builder(navGraph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        initToolbar(navHostFragment)
        setupProgressBar(navController)
        navigateToCheckIn()
    }

    private fun initToolbar(navHostFragment: NavHostFragment) {
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
        val navHostController = navHostFragment.findNavController()
        NavigationUI.setupWithNavController(binding.toolbar, navHostController)
        // Replaces the listener set by the setup calls above. updateProgressBar installs another
        // one on each destination change, so this one applies only until the first change.
        binding.toolbar.setNavigationOnClickListener {
            navigateUpOrFinish()
        }
    }

    private fun navigateUpOrFinish() {
        // A missing current destination maps to 0, which is treated as nothing left to go up to.
        val currentDestination = navController.currentDestination?.id ?: 0
        // At the redirect step, or once the flow is finished, up closes the activity instead of
        // walking back through the graph.
        if(!isCheckInRedirect() && !isCheckInFinishes()) {
            if (currentDestination != 0) {
                navController.navigateUp()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    private fun setupProgressBar(navController: NavController) {
        // Only the size of this set is used, which gives the bar a maximum of 3 to match the
        // highest value from getProgressForDestination.
        val totalSteps = setOf(
            R.id.fragmentHealthInsurance,
            R.id.fragmentSendImagem,
            R.id.fragmentCheckInConfirmation)
        binding.progressBar.max = totalSteps.size
        // Runs for the current destination when added and on every later change, keeping the
        // title, progress and icon in step with navigation.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val progress = getProgressForDestination(destination.id)
            setStepFlow(destination.id)
            updateProgressBar(progress)
        }
    }

    private fun getProgressForDestination(destinationId: Int): Int {
        // The redirect shares step 1 with health insurance, and the expanded image shares step 2
        // with sending images, so expandedImageFragment shows 2 of 3. Any other destination gives
        // 0.
        return when (destinationId) {
            R.id.newFragmentHealthInsurance -> 1
            R.id.fragmentCheckInRedirect -> 1
            R.id.newFragmentSendImage -> 2
            R.id.expandedImageFragment -> 2
            R.id.fragmentNewCheckInConfirmation -> 3
            else -> 0
        }
    }

    private fun updateProgressBar(progress: Int) {
        // The title comes from the view model for the same progress number and stays null while
        // viewModel is unset.
        binding.stepTitle = viewModel?.getNewStepsTitle(progress)
        binding.progressBar.progress = progress

        // After the flow is finished the navigation icon is removed. Otherwise the arrow is
        // restored and routed through the back dispatcher, that is, through the callback from
        // onCreate.
        if (isCheckInFinishes()) {
            binding.toolbar.removeIcon(binding.toolbarTitle)
        } else {
            binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
            binding.toolbar.setNavigationOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun navigateToCheckIn() {
        // The view model is filled before navigating, so it already holds these values when the
        // redirect step opens.
        viewModel?.updateScheduleId(requestId, scheduleId, scheduleDate, unitId, localName)
        viewModel?.updateFlow(isFreeDemandFlow)
        viewModel?.updateNewCheckinFlow(true)
        val customerDataBundle = CheckInRedirectFragment.arguments(customerData)
        if (!isRestoredState) {
            navController.navigate(R.id.fragmentCheckInRedirect, customerDataBundle)
        }
    }

    /**
     * Handles action-bar up by delegating to the NavController, while the toolbar button uses its
     * own listener.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    private fun observeLoadingState() {
        // Mirrors the loading flag into the binding each time it changes.
        viewModel?.isLoading()?.observe(this) { isLoading ->
            binding.isLoading = isLoading
        }
    }
}
