/*
 * Hosts a navigation graph and, on a fresh start, sends it to the preparation-instruction
 * destination with the schedule id and local name read from the launching intent. The companion's
 * startActivity writes those extras under the same keys that the lazy properties read back.
 * onCreate records whether the activity is being recreated before it sets up navigation, and the
 * navigate call is skipped on recreation so the destination is not pushed again on top of the back
 * stack the NavController already restored.
 */
package br.com.norleno.minhaagenda.ip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.confirmed.PreparationInstructionFragment
import br.com.norleno.minhaagenda.databinding.ActivityPreparationInstructionBinding

class PreparationInstructionActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPreparationInstructionBinding
    private lateinit var navController: NavController
    /**
     * True only when onCreate received saved state; it gates the first navigation in
     * initNavController.
     */
    private var isRestored = false

    /**
     * Read on first access; null when the intent has no extras or no value under this key.
     */
    private val scheduleCallId: String? by lazy {
        intent.extras?.getString(SCHEDULE_ID_ARGS)
    }

    private val localName: String? by lazy {
        intent.extras?.getString(LOCAL_NAME_ARGS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreparationInstructionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.ipNavHostFragment)
        // Must be set before initNavController runs, because that method reads it.
        isRestored = savedInstanceState != null
        initNavController(navHostFragment as NavHostFragment)
    }

    private fun initNavController(navHostFragment: NavHostFragment) {
        navController = navHostFragment.navController
        // Runs only when an id was passed and this is not a recreation, e.g. id "42" on first
        // launch navigates once and a rotation navigates zero times.
        scheduleCallId?.takeIf { !isRestored }?.let {
            // A missing local name is passed on as an empty string.
            val bundle = PreparationInstructionFragment.putArgs(it, localName.orEmpty(), true)
            navController.navigate(R.id.fragmentIp, bundle)
        }
    }

    /**
     * navController is set in onCreate, so this is valid only after onCreate has run.
     */
    override fun onSupportNavigateUp() = navController.navigateUp()

    companion object {
        const val SCHEDULE_ID_ARGS = "scheduleIdArgs"
        const val LOCAL_NAME_ARGS = "localNameArgs"

        fun startActivity(context: Context, scheduleId: String, localName: String) {
            val intent = Intent(context, PreparationInstructionActivity::class.java)
            intent.putExtra(SCHEDULE_ID_ARGS, scheduleId)
            intent.putExtra(LOCAL_NAME_ARGS, localName)
            context.startActivity(intent)
        }
    }
}
