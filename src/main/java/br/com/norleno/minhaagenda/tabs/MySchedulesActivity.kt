/*
 * Shows the schedules screen, with a toolbar whose navigation icon runs the same back handling as
 * the system back button, and colors the status bar. Back handling looks at the fragment manager's
 * back stack. It closes the activity when that stack is empty or when the fragment in
 * contentMainFrame is a ConfirmedFragment, and otherwise pops one entry.
 */
package br.com.norleno.minhaagenda.tabs

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.confirmed.ConfirmedFragment
import br.com.norleno.minhaagenda.databinding.ActivityMySchedulesBinding

class MySchedulesActivity : AppCompatActivity() {

    lateinit var binding: ActivityMySchedulesBinding
    lateinit var navigationController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMySchedulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.include.toolbarMySchedules.setNavigationOnClickListener {
            onBackPressed()
        }
        setStatusBarColor()
        // Needs the content view already set, so it must stay after setContentView.
        navigationController = findNavController(R.id.mainNavHostFragment)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The result of navigateUp is ignored; the superclass result is returned instead.
        navigationController.navigateUp()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        // For example, two entries with a ConfirmedFragment shown closes the screen, while two
        // entries with another fragment pops back to one entry.
        if (supportFragmentManager.backStackEntryCount >= 1) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.contentMainFrame)
            when (currentFragment) {
                is ConfirmedFragment -> finish()
                else -> supportFragmentManager.popBackStack()
            }
        } else {
            finish()
        }
    }

    private fun setStatusBarColor() {
        val window = window
        // The status bar color applies only when the window draws system bar backgrounds and the
        // status bar is not translucent.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.statusBarColor = ContextCompat.getColor(this, R.color.secondaryPure)
    }


}
