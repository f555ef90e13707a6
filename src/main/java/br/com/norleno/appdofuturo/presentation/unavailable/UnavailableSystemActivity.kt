/*
 * Shows the notice passed in the "deadSystem" extra: its title, its description and one button per
 * supported action, which opens that action's URL. The title is sent as an analytics tag when the
 * screen is shown and on each action click.
 */
package br.com.norleno.appdofuturo.presentation.unavailable

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import br.com.norleno.appdofuturo.databinding.ActivityUnavailableSystemBinding
import br.com.norleno.appdofuturo.domain.DeadSystem
import br.com.norleno.appdofuturo.domain.DeadSystemActions
import dagger.hilt.android.AndroidEntryPoint

/**
 * The app is switched off for this version (Firestore deadSystem): the notice's title and text,
 * and its WhatsApp and site contacts.
 */
@AndroidEntryPoint
class UnavailableSystemActivity : Hilt_UnavailableSystemActivity() {

    private val viewModel: UnavailableSystemViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityUnavailableSystemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // API 33 and above use the typed getParcelableExtra, and older versions use the untyped
        // one. A missing extra falls back to a default DeadSystem.
        val deadSystem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("deadSystem", DeadSystem::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra("deadSystem")
        } ?: DeadSystem()

        viewModel.sendTagShow(deadSystem.title)
        binding.tvTitle.text = deadSystem.title
        binding.tvDescription.text = deadSystem.description
        bindAction(binding.btWhatsApp, deadSystem, DeadSystemActions.WHATSAPP)
        bindAction(binding.btSite, deadSystem, DeadSystemActions.SITE)
    }

    private fun bindAction(button: View, deadSystem: DeadSystem, action: String) {
        // If several actions share the same kind, the first one is used. If none match, or actions
        // is null, the button is hidden.
        val target = deadSystem.actions?.firstOrNull { it.action == action }
        button.visibility = if (target != null) View.VISIBLE else View.GONE
        button.setOnClickListener {
            // A click does nothing when no matching action was found.
            target?.let {
                viewModel.sendTagActionClick(deadSystem.title, action)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url)))
            }
        }
    }
}
