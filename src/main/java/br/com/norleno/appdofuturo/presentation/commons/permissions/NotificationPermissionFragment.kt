/*
 * Shows a screen asking the user to enable notifications, and picks its look and its decline event
 * from a permission count kept in shared preferences. After the view is inflated, initView sets
 * the layout's isLastTry flag and configureClicks wires both buttons. Each button logs an
 * analytics event and then notifies the optional listener, so with no listener the buttons only
 * log events.
 */
package br.com.norleno.appdofuturo.presentation.commons.permissions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.Analytics
import br.com.norleno.appdofuturo.databinding.FragmentNotificationPermissionBinding
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class NotificationPermissionFragment(
    val listener: NotificationListener? = null
) : Hilt_NotificationPermissionFragment() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var sharedPref: SharedPref

    private lateinit var binding: FragmentNotificationPermissionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_notification_permission,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        configureClicks()
    }

    /**
     * A count of 0 or 1 gives false and 2 or more gives true; the count is read again on every
     * call and not cached.
     */
    private fun isLastTryFlow(): Boolean = LoginUtils.getPermissionCount(sharedPref) >= 2

    private fun initView() {
        binding.isLastTry = isLastTryFlow()
    }

    private fun configureClicks() {
        binding.btAgree.setOnClickListener {
            analytics.addEvent("notification_enable").track()
            listener?.onEnabledNotificationClicked()
        }

        binding.btDisable.setOnClickListener {
            // Passes the inverse, so a count of 1 logs notification_later and a count of 2 logs
            // notification_dont_show.
            sendAnalytics(!isLastTryFlow())
            listener?.onNotNowClicked()
        }
    }

    private fun sendAnalytics(isNotNow: Boolean) {
        if (isNotNow) {
            analytics.addEvent("notification_later").track()
        } else {
            analytics.addEvent("notification_dont_show").track()
        }
    }
}
