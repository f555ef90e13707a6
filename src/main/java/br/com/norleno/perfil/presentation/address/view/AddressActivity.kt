/*
 * Hosts the address screens in a navigation host fragment and hands up-navigation to its
 * NavController. The companion's start opens this activity with a client id stored in the intent
 * extras under ARG_CLIENT_ID.
 */
package br.com.norleno.perfil.presentation.address.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import br.com.norleno.perfil.R
import br.com.norleno.perfil.databinding.ActivityProfileAddressBinding
import br.com.norleno.perfil.presentation.base.BaseActivity

class AddressActivity : BaseActivity() {

    private lateinit var binding: ActivityProfileAddressBinding
    private lateinit var navigationController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The lookup has to come after setContentView, because the host fragment only exists once
        // the layout is inflated. onSupportNavigateUp uses this field and would fail if it were
        // not yet set.
        navigationController = findNavController(R.id.addressNavHostFragment)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navigationController.navigateUp()
    }

    companion object {

        const val ARG_CLIENT_ID = "ARG_CLIENT_ID"

        /**
         * Wraps the client id in a Bundle before starting the activity, so it is read back with
         * getInt on the same key.
         */
        fun start(
            context: Context,
            clientId: Int
        ) {
            val intent = Intent(context, AddressActivity::class.java)

            val bundle = Bundle()
            bundle.putInt(ARG_CLIENT_ID, clientId)
            intent.putExtras(bundle)

            context.startActivity(intent)
        }
    }

}
