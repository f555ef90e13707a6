package br.com.norleno.lgpd.presentation.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import br.com.norleno.lgpd.R

/**
 * Hosts the terms flow that [br.com.norleno.lgpd.TelvetraLgpd.startTerms] opens.
 */
class LgpdActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lgpd)
        if (savedInstanceState == null) {
            val host = NavHostFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.lgpdNavHost, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
            // The graph starts at the data management for the profile; here the terms come first.
            host.navController.graph = host.navController.navInflater.inflate(R.navigation.lgpd_nav_graph)
                .apply { setStartDestination(R.id.termsFragment) }
        }
    }
}
