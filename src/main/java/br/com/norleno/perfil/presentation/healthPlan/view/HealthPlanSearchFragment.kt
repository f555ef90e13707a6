/*
 * Search screen for health plans: each edit of the text field schedules a search 500 ms later on a
 * java.util.Timer, and any further edit cancels it, so only the last text is searched. The view
 * model's list, error and name LiveData decide whether the list, the no-results view or the error
 * view is shown, and whether Continue appears. When the view model supplies a chosen plan's name,
 * isHealthPlanInputEnabled is cleared so that filling the field does not start a search, and
 * touching the field sets it again. Choosing a plan saves it and navigates according to
 * isEditStep. The timer and the destination listener are released in onDestroyView.
 */
package br.com.norleno.perfil.presentation.healthPlan.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.EditTextUtils
import br.com.norleno.perfil.R
import br.com.norleno.perfil.common.closeKeyboard
import br.com.norleno.perfil.common.getViewModel
import br.com.norleno.perfil.databinding.FragmentHealthPlanSearchBinding
import br.com.norleno.perfil.domain.HealthPlan
import br.com.norleno.perfil.presentation.base.BaseFragment
import br.com.norleno.perfil.presentation.healthPlan.adapter.HealthPlanAdapter
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel
import java.util.Timer
import java.util.TimerTask

class HealthPlanSearchFragment : BaseFragment(), HealthPlanAdapter.OnItemClickListener {

    private lateinit var binding: FragmentHealthPlanSearchBinding
    internal lateinit var viewModel: HealthPlanViewModel
    /**
     * False while the field holds text set from healthPlanName; afterTextChanged only schedules a
     * search while this is true.
     */
    internal var isHealthPlanInputEnabled = true
    /**
     * Replaced on every edit, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private lateinit var timer: Timer
    /**
     * Kept so that onDestroyView can remove the same instance from the NavController.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_health_plan_search,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeKeyboard()
        initViewModel(getViewModel(this, HealthPlanViewModel::class.java))
        initToolbar()
        initView()
        setupObservables()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)

        this.viewModel = viewModel as HealthPlanViewModel
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_arrow_back
                )
                // Also resets the title from toolbarTitle on each destination change.
                binding.tvTitle.text = toolbarTitle
            }
        }
        navController.addOnDestinationChangedListener(listener)
        destinationListener = listener
    }

    override fun onDestroyView() {
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        // The guard covers a view destroyed before initView created the timer; cancelling stops a
        // pending search from running after the view is gone.
        if (::timer.isInitialized) {
            timer.cancel()
        }
        super.onDestroyView()
    }

    private fun initView() {
        // Runs before the text watcher is attached.
        viewModel.configureDetail()
        timer = Timer()
        EditTextUtils.disableEmojiInEditText(binding.etHealthPlan)
        binding.etHealthPlan.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Debounces the search while the user is typing
            override fun afterTextChanged(s: Editable?) {
                // Debounce example: typing "abc" quickly cancels the tasks for "a" and "ab", so
                // only "abc" is searched, 500 ms after the last key.
                timer.cancel()
                timer = Timer()
                if (isHealthPlanInputEnabled) {
                    // The TimerTask runs on the Timer's own background thread, not on the main
                    // thread.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            viewModel.searchHealthPlans(s.toString())
                        }
                    }, DELAY)
                }
            }
        })
        // Returning false leaves the touch unconsumed, so the EditText still handles focus and the
        // cursor as usual.
        binding.etHealthPlan.setOnTouchListener { _, _ ->
            isHealthPlanInputEnabled = true
            false
        }
        binding.btContinue.setOnClickListener {
            navigateSafe(R.id.action_healthPlanSearchFragment_to_selectedHealthPlanFragment)
        }
    }

    private fun setupObservables() {
        viewModel.healthPlansList.observe(viewLifecycleOwner) { healthPlans ->
            if (healthPlans.isNullOrEmpty()) {
                binding.emptyHealthPlans.visibility = View.VISIBLE
                binding.emptyState.visibility = View.GONE
                binding.rvHealthPlan.visibility = View.GONE
            } else {
                binding.emptyHealthPlans.visibility = View.GONE
                binding.emptyState.visibility = View.GONE
                configureRecyclerView(healthPlans)
            }
            // Any new list hides Continue, until a name arrives through healthPlanName.
            binding.btContinue.visibility = View.GONE
        }

        // The error value itself is ignored; any emission shows the error state.
        viewModel.healthPlanError.observe(viewLifecycleOwner) {
            binding.emptyState.visibility = View.VISIBLE
            binding.emptyHealthPlans.visibility = View.GONE
            binding.rvHealthPlan.visibility = View.GONE
        }

        viewModel.healthPlanName.observe(viewLifecycleOwner) {
            // Cleared before setText, so the afterTextChanged call that setText triggers cancels
            // any pending search and schedules none.
            isHealthPlanInputEnabled = false
            binding.etHealthPlan.setText(it)
            binding.btContinue.visibility = View.VISIBLE
        }
    }

    private fun configureRecyclerView(healthPlans: List<HealthPlan>) {
        // A new adapter and layout manager are created for every list emission.
        val adapter = HealthPlanAdapter(requireActivity(), this)
        adapter.updateHealthPlans(healthPlans)
        binding.rvHealthPlan.visibility = View.VISIBLE
        binding.rvHealthPlan.adapter = adapter
        binding.rvHealthPlan.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
    }

    override fun onItemClicked(healthPlan: HealthPlan) {
        viewModel.saveHealthPlan(healthPlan)
        // Outside the edit step, the flow goes on to HealthPlanFragment; in the edit step it jumps
        // straight to the selected-plan screen.
        if (!viewModel.isEditStep) {
            navigateSafe(R.id.action_healthPlanSearchFragment_to_healthPlanFragment)
        } else {
            navigateSafe(R.id.action_healthPlanSearchFragment_to_selectedHealthPlanFragment)
        }
    }

    companion object {
        /**
         * Milliseconds passed to Timer.schedule as the debounce wait.
         */
        const val DELAY: Long = 500
    }
}
