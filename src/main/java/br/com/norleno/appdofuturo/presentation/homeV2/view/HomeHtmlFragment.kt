/*
 * Shows a titled page of caller-supplied HTML in a WebView, under a toolbar wired to the
 * Navigation component. Callers build the argument bundle with createArguments. onCreateView
 * inflates the data-binding layout, and onViewCreated then reads the arguments and sets up the
 * toolbar; both steps need binding to be set first. The HTML body is wrapped in a minimal document
 * whose text turns white in dark mode.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentHomeHtmlBinding
import br.com.norleno.appdofuturo.presentation.base.BaseFragment

class HomeHtmlFragment : BaseFragment() {

    companion object {
        private const val HOME_PAGE_TITLE_ARG = "homePageTitleArg"
        private const val HOME_PAGE_CONTENT_ARG = "homePageContentArg"
        private const val WEBVIEW_MIME_TYPE = "text/html; charset=utf-8"
        private const val WEBVIEW_ENCODING = "UTF-8"

        /**
         * Either value may be null. initView skips a null title or a null content, which leaves
         * the title unset or the WebView empty.
         */
        fun createArguments(homePageTitle: String?, homePageContent: String?): Bundle {
            return Bundle().apply {
                putString(HOME_PAGE_TITLE_ARG, homePageTitle)
                putString(HOME_PAGE_CONTENT_ARG, homePageContent)
            }
        }
    }

    private lateinit var binding: FragmentHomeHtmlBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_home_html,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initToolbar()
    }

    private fun initToolbar() {
        val navController = findNavController()
        binding.toolbar.run {
            NavigationUI.setupWithNavController(this, navController)
            // After setupWithNavController, every destination change sets the navigation icon back
            // to ic_arrow_back. The context check skips this when the fragment has no context.
            val listener = NavController.OnDestinationChangedListener { _, _, _ ->
                this@HomeHtmlFragment.context?.run {
                    binding.toolbar.navigationIcon =
                        ContextCompat.getDrawable(
                            this, R.drawable.ic_arrow_back
                        )
                }
            }
            navController.addOnDestinationChangedListener(listener)
            // The listener lives on the NavController, not on this view, so it is removed when the
            // view lifecycle is destroyed and stops touching this view's binding.
            viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    navController.removeOnDestinationChangedListener(listener)
                }
            })
        }
    }

    private fun initView() {
        arguments?.getString(HOME_PAGE_TITLE_ARG)?.let {
            binding.hmtlTitle = it
        }

        arguments?.getString(HOME_PAGE_CONTENT_ARG)?.let { content ->
            val uiMode = requireContext().resources.configuration.uiMode
            // Infix and binds tighter than ==, so uiMode is masked to its night bits first. Only
            // UI_MODE_NIGHT_YES selects the white-text opening; NO or UNDEFINED get the plain one.
            val isDarkMode = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            val htmlOpening: String = if(isDarkMode) "<!DOCTYPE html><html><head><style>body {color: white;}</style></head>" else "<!DOCTYPE html><html>"

            binding.wvContent.settings.javaScriptEnabled = true

            // The content goes between the body tags as raw HTML, so tags inside it are rendered
            // rather than shown as text.
            binding.wvContent.loadDataWithBaseURL(
                null,
                "$htmlOpening<body>$content</body></html>",
                WEBVIEW_MIME_TYPE,
                WEBVIEW_ENCODING,
                null
            )

            // Paints the WebView with app_background, since the generated page sets no background
            // of its own.
            val backgroundColor = requireContext().getColor(R.color.app_background)
            binding.wvContent.setBackgroundColor(backgroundColor)
        }
    }
}
