/*
 * Hosts a navigation graph whose host fragment is found in the inflated layout, and on a fresh
 * launch opens the fragmentIp destination for the schedule id passed in the intent. Callers go
 * through the companion's startActivity, which puts the id under SCHEDULE_ID_ARGS. Then onCreate
 * records whether it is being restored, inflates the layout and hands the host fragment to
 * initNavController. That method keeps the controller for later up navigation and navigates only
 * when an id exists and the activity is not being restored.
 */
package br.com.norleno.minhaagenda.checkin.ip

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.confirmed.PreparationInstructionFragment
import br.com.norleno.minhaagenda.databinding.ActivityInstructionBinding

class InstructionActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInstructionBinding

    /**
     * Read lazily from the launch extras; null when the activity was started without the extra, in
     * which case no destination is pushed.
     */
    private val scheduleCallId: String? by lazy {
        intent.extras?.getString(SCHEDULE_ID_ARGS)
    }

    private lateinit var navController: NavController

    /**
     * True when restored from saved state; the navigation back stack is restored with it, so
     * pushing fragmentIp again would stack a second copy.
     */
    private var isRecreated = false

    companion object {
        const val SCHEDULE_ID_ARGS = "scheduleIdArgs"

        fun startActivity(
            context: Context,
            scheduleId: String
        ) {
            val intent = Intent(context, InstructionActivity::class.java)
            intent.putExtra(SCHEDULE_ID_ARGS, scheduleId)

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before initNavController runs, because it decides whether to navigate.
        isRecreated = savedInstanceState != null
        binding = ActivityInstructionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHost = supportFragmentManager.findFragmentById(R.id.ipNavHostFragment)

        // The cast throws if R.id.ipNavHostFragment is missing or holds a different fragment type.
        initNavController(navHost as NavHostFragment)
    }

    private fun initNavController(navHostFragment: NavHostFragment) {
        navController = navHostFragment.navController

        // For example, id "42" on first launch navigates with args ("42", "", true); the same id
        // after rotation skips navigation.
        scheduleCallId?.takeIf { !isRecreated }?.let { appointmentRequestId ->
            val bundle = PreparationInstructionFragment.putArgs(
                appointmentRequestId,
                "",
                true
            )

            navController.navigate(R.id.fragmentIp, bundle)
        }
    }

    override fun onSupportNavigateUp() = navController.navigateUp()

}
