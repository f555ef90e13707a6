/*
 * Custom view that shows one of three error states (no content, no connection or server error) in
 * an inflated layout with a title, message, icon and action button. configureByThrowable picks the
 * state from a status and the throwable's type. It fills in caller text or default string
 * resources and toggles which icon is shown and whether the button is visible. Button clicks
 * report the current ACTION to the listener given to setOnActionButtonClick.
 */
package br.com.norleno.core.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

class GenericErrorView : RelativeLayout {

    /**
     * Implemented by the host to react to button clicks; the action passed may be null.
     */
    interface ActionListener {
        fun onActionButtonClicked(action: ACTION?)
    }

    /**
     * Assigned by inflateLayout in every constructor before setup reads it.
     */
    private lateinit var binding: br.com.norleno.core.databinding.ViewGenericErrorBinding

    /**
     * Only the SERVER_ERROR branches set this, and nothing clears it, so it keeps its last value
     * across later configure calls.
     */
    private var action: ACTION? = null
    private var actionListener: ActionListener? = null

    constructor(context: Context) : super(context) {
        inflateLayout(context)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout(context)
        setup()
    }

    /**
     * Must run after inflateLayout because it reads binding; being clickable makes the view
     * consume touches instead of letting them reach views beneath it.
     */
    private fun setup() {
        isClickable = true
        binding.btAction.setOnClickListener {
            actionListener?.onActionButtonClicked(action)
        }
    }

    private fun inflateLayout(context: Context) {
        // Passing true attaches the inflated views directly as children of this RelativeLayout.
        binding = br.com.norleno.core.databinding.ViewGenericErrorBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    fun setOnActionButtonClick(listener: ActionListener) {
        actionListener = listener
    }

    /**
     * Example: SERVER_ERROR with an UnknownHostException shows the network layout with TRY_AGAIN.
     * SERVER_ERROR with any other or null throwable shows the service layout with OK_UNDESTOOD.
     * NO_CONTENT shows the no-content layout, and any other status, including null, falls back to
     * the service layout.
     */
    fun configureByThrowable(
        status: br.com.norleno.core.api.Status?,
        throwable: Throwable?,
        title: String? = null,
        message: String? = null,
        icon: Drawable? = null
    ) {
        when (status) {
            br.com.norleno.core.api.Status.SERVER_ERROR -> {
                // Connectivity failures get the network layout and a retry action
                if (throwable is java.net.SocketTimeoutException
                    || throwable is java.net.UnknownHostException
                    || throwable is br.com.norleno.core.network.exceptions.NoInternetConnectionException
                ) {
                    action = ACTION.TRY_AGAIN
                    configureNetwork(title, message, icon)
                } else {
                    action = ACTION.OK_UNDESTOOD
                    configureService(title, message, icon)
                }
            }
            br.com.norleno.core.api.Status.NO_CONTENT -> configureNoContent(
                title,
                message,
                icon
            )
            else -> configureService(title, message, icon)
        }
    }

    /**
     * Hides the action button, so no click can be reported in this state.
     */
    private fun configureNoContent(
        title: String? = null,
        message: String? = null,
        icon: Drawable?
    ) {
        if (title != null) {
            binding.tvTitle.text = title
        } else {
            binding.tvTitle.setText(br.com.norleno.core.R.string.title_no_content)
        }

        if (message != null) {
            binding.tvMessage.text = message
        } else {
            binding.tvMessage.setText(br.com.norleno.core.R.string.msg_no_content_error)
        }

        // A null icon leaves whatever drawable the image already holds, including one set by an
        // earlier call.
        if (icon != null) {
            binding.ivNoContent.setImageDrawable(icon)
        }

        binding.ivNoContent.visibility = View.VISIBLE
        binding.ivConnectionError.visibility = View.GONE
        binding.ivServerError.visibility = View.GONE
        binding.btAction.visibility = View.GONE
    }

    /**
     * Shows the connection icon and the button; reached only for the connectivity exceptions.
     */
    private fun configureNetwork(
        title: String? = null,
        message: String? = null,
        icon: Drawable?
    ) {
        if (title != null) {
            binding.tvTitle.text = title
        } else {
            binding.tvTitle.setText(br.com.norleno.core.R.string.title_no_connection)
        }

        if (message != null) {
            binding.tvMessage.text = message
        } else {
            binding.tvMessage.setText(br.com.norleno.core.R.string.msg_no_internet_connection)
        }

        if (icon != null) {
            binding.ivConnectionError.setImageDrawable(icon)
        }

        binding.ivNoContent.visibility = View.GONE
        binding.ivConnectionError.visibility = View.VISIBLE
        binding.ivServerError.visibility = View.GONE
        binding.btAction.visibility = View.VISIBLE
    }

    /**
     * Reached from SERVER_ERROR and from the fallback branch; either way the button is visible.
     */
    private fun configureService(
        title: String? = null,
        message: String? = null,
        icon: Drawable?
    ) {
        if (title != null) {
            binding.tvTitle.text = title
        } else {
            binding.tvTitle.setText(br.com.norleno.core.R.string.title_server_error)
        }

        if (message != null) {
            binding.tvMessage.text = message
        } else {
            binding.tvMessage.setText(br.com.norleno.core.R.string.msg_server_error)
        }

        if (icon != null) {
            binding.ivServerError.setImageDrawable(icon)
        }

        binding.ivNoContent.visibility = View.GONE
        binding.ivConnectionError.visibility = View.GONE
        binding.ivServerError.visibility = View.VISIBLE
        binding.btAction.visibility = View.VISIBLE
    }

    /**
     * Values reported to ActionListener: TRY_AGAIN for connectivity failures, OK_UNDESTOOD for
     * other server errors.
     */
    enum class ACTION {
        OK_UNDESTOOD,
        TRY_AGAIN
    }
}
