/*
 * Shows a schedule's preparation instructions either as HTML in a WebView or as a PDF, and lets
 * the user request a shareable copy. onViewCreated sets up the view model, toolbar, LiveData
 * observers and PDF status callback, then asks the view model for the instruction of type "pdf".
 * The observers pick a display path: HTML content, inline PDF content written to a temp file, or,
 * when the V2 flag is true, a PDF downloaded from a URL on an IO coroutine. The last PDF payload
 * is kept so the share menu item can request a shareable string, which comes back through another
 * observer.
 */
package br.com.norleno.minhaagenda.confirmed

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI

import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.ReviewType
import br.com.norleno.minhaagenda.common.ConnectionListener
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.databinding.FragmentPreparationInstructionBinding
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.extensions.toByteArray
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel

import com.rajat.pdfviewer.PdfRendererView

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as the ConnectionListener whose retry callback repeats the instruction request.
 */
class PreparationInstructionFragment : BaseFragment(), ConnectionListener {
    lateinit var binding: FragmentPreparationInstructionBinding
    private var viewModel: MySchedulesViewModel? = null
    /**
     * Read from the arguments on first use; false when there are no arguments or the key is
     * absent, so back navigation pops the nav stack.
     */
    private val isActivity: Boolean by lazy {
        arguments?.getBoolean(IS_ACTIVITY_ARGS) ?: false
    }
    /**
     * Kept so onTryAgainClicked can repeat the same request.
     */
    private var scheduleId: String? = null
    /**
     * Holds the last value from preparationPdfSuccessResponse, either a URL or inline content
     * depending on the V2 flag; sharing sends it back to the view model.
     */
    private var pdfContent: String? = null
    /**
     * Download job from configurePdfByUrl, cancelled in onDestroyView.
     */
    private var pdfJob: Job? = null
    /**
     * Reapplies the back arrow each time the destination changes; does nothing when the fragment
     * has no context.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
        context?.let {
            binding.toolbar.navigationIcon =
                ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
        }
    }
    lateinit var backPressedCallback: OnBackPressedCallback

    companion object {
        private const val WEB_VIEW_MIME_TYPE = "text/html; charset=utf-8"
        private const val WEB_VIEW_ENCODING = "UTF-8"
        const val SCHEDULE_ID_ARGS = "scheduleIdArgs"
        private const val LOCAL_NAME_ARGS = "localNameArgs"
        const val IS_ACTIVITY_ARGS = "isActivityArgs"

        fun putArgs(scheduleId: String, localName: String, isActivity: Boolean = false) =
            Bundle().also {
                it.putString(SCHEDULE_ID_ARGS, scheduleId)
                it.putString(LOCAL_NAME_ARGS, localName)
                it.putBoolean(IS_ACTIVITY_ARGS, isActivity)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled from the start and registered with this fragment as lifecycle owner, so it is
        // active only while the fragment is.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPreparationInstructionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the view model must be set before the observers use it, and the PDF
        // status listener must exist before any result can trigger rendering.
        setHasOptionsMenu(true)
        initViewModel(getViewModel(MySchedulesViewModel::class.java))
        initToolbar()
        configureObservables()
        setupPdfListener()
        // The request is sent only when arguments were supplied.
        arguments?.let {
            scheduleId = it.getString(SCHEDULE_ID_ARGS).toString()
            scheduleId?.let { id -> viewModel?.getPreparationInstruction(id, "pdf") }
        }
    }

    private fun setupPdfListener() {
        binding.pdfView.statusListener = object : PdfRendererView.StatusCallBack {
            override fun onPdfLoadStart() {
                binding.progress.progress.visibility = View.VISIBLE
            }

            override fun onPdfLoadSuccess(absolutePath: String) {
                // A successful load sends the analytics tag and records an instruction review
                // through MySchedulesSettings.
                binding.progress.progress.visibility = View.GONE

                viewModel?.sendCustomTag("schedules_howtoprepare_success")
                MySchedulesSettings.reviewType = ReviewType.IP
                MySchedulesSettings.listener?.storeExamInstructionReview()
            }

            override fun onError(error: Throwable) {
                // On error only the PDF view is hidden.
                binding.pdfView.visibility = View.GONE
            }
        }
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Unchecked cast: any other ViewModel type throws here.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)

        NavigationUI.setupWithNavController(
            binding.toolbar, navController
        )

        navController.addOnDestinationChangedListener(destinationListener)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Share stays hidden until a PDF result arrives and showDisclosurePermission receives the
        // item.
        val menuItem = binding.toolbar.menu?.findItem(R.id.menu_share)
        menuItem?.isVisible = false

        // Returns true for every item, so all menu clicks count as handled.
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_share) {
                viewModel?.sendTagSharePreparation()
                sharePreparation()
            }
            true
        }
    }

    override fun onDestroyView() {
        // Stops a pending download so it does not touch the binding after the view is gone.
        pdfJob?.cancel()
        NavHostFragment.findNavController(this).removeOnDestinationChangedListener(destinationListener)
        super.onDestroyView()
    }

    private fun onBackPressed() {
        if (isActivity) {
            activity?.finish()
        } else {
            findNavController().popBackStack()
        }
    }

    private fun configureObservables() {
        // Each non-null value toggles the spinner, then null is posted so the flag is consumed.
        // For example, true shows the spinner, and the following null is skipped by the let,
        // leaving it visible until false arrives.
        viewModel?.loading?.observe(viewLifecycleOwner, { isLoading ->
            isLoading?.let {
                if (it) {
                    binding.progress.progress.visibility = View.VISIBLE
                } else {
                    binding.progress.progress.visibility = View.GONE
                }
                viewModel?.loading?.postValue(null)
            }
        })
        // Assumes a non-null content string; a null value would throw here.
        viewModel?.preparationSuccessResponse?.observe(viewLifecycleOwner, { content ->
            configurePreparation(content!!)
        })

        viewModel?.preparationPdfSuccessResponse?.observe(viewLifecycleOwner, { pdfUrl ->
            pdfUrl?.let {
                this.pdfContent = it
                // A null flag counts as false and uses the inline-content path.
                if (MySchedulesSettings.isPreparationV2 == true) {
                    pdfJob = configurePdfByUrl(it)
                } else {
                    configurePdf(it)
                }

                val menuItem = binding.toolbar.menu?.findItem(R.id.menu_share)

                showDisclosurePermission(menuItem, SharedPref(requireContext()))
            }
        })

        viewModel?.preparationErrorResponse?.observe(viewLifecycleOwner, {
            // Errors arriving while the view is not resumed are dropped, not queued.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                showGenericError(it.errorCode, this)
            }
        })

        viewModel?.preparationStringPdf?.observe(viewLifecycleOwner, { pdfString ->
            pdfString?.let {
                shareExamsInstructions(pdfString)
            }
        })
    }

    /**
     * HTML path: hides the PDF view and shows the WebView container.
     */
    private fun configurePreparation(content: String) {
        binding.pdfView.visibility = View.GONE
        binding.wvContainer.visibility = View.VISIBLE

        // Masking uiMode leaves only the night bits, which are compared with UI_MODE_NIGHT_YES
        // below.
        val nightMode =
            (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        binding.wvContent.settings.javaScriptEnabled = true

        // In dark mode the body text is forced to white
        val cssDark =
            when (nightMode) {
                Configuration.UI_MODE_NIGHT_YES ->
                    "<!DOCTYPE html><html><head><style>body {color: white;}</style></head>"
                else -> "<!DOCTYPE html><html>"
            }

        // For content "<p>x</p>" in light mode this yields "<!DOCTYPE
        // html><html><body><p>x</p></body></html>".
        val htmlData = "$cssDark<body>$content</body></html>"

        binding.wvContent.loadData(htmlData, WEB_VIEW_MIME_TYPE, WEB_VIEW_ENCODING)

        // The WebView background is set to the app background so the page matches the surrounding
        // screen.
        binding.wvContent.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.appBackground)
        )
    }

    private fun configurePdf(content: String) {
        binding.pdfView.visibility = View.VISIBLE
        binding.wvContainer.visibility = View.GONE

        // A new temp file is created on each call; with a null context the JDK default temp
        // directory is used.
        val tempFile = File.createTempFile("temp", ".pdf", context?.cacheDir)

        FileOutputStream(tempFile).use { output ->
            ByteArrayInputStream(content.toByteArray()).use {
                it.copyTo(output)
            }
        }

        binding.pdfView.initWithUri(Uri.fromFile(tempFile))
        // The success callback fires right after initWithUri is called, so the progress spinner
        // hides and the review is stored at once.
        binding.pdfView.statusListener?.onPdfLoadSuccess(tempFile.path) // initWithUri reports no success
    }

    private fun configurePdfByUrl(pdfUrl: String): Job {
        binding.pdfView.visibility = View.VISIBLE
        binding.wvContainer.visibility = View.GONE

        // This scope is not tied to the fragment lifecycle; the returned Job is the only handle
        // for cancelling it.
        return CoroutineScope(Dispatchers.IO).launch {
            try {
                val localPdf: File = downloadPdfFile(pdfUrl)
                val uri = Uri.fromFile(localPdf)

                // PdfRendererView and the status callback must be touched on the main thread.
                withContext(Dispatchers.Main) {
                    binding.pdfView.initWithUri(uri)
                    binding.pdfView.statusListener?.onPdfLoadSuccess(uri.toString()) // initWithUri reports no success
                }

            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("PDF_LOADER", e.toString())
            }
        }
    }

    /**
     * Streams the URL body into a fresh temp file in the cache directory and returns that file.
     */
    private suspend fun downloadPdfFile(pdfUrl: String): File = withContext(Dispatchers.IO) {
        val file = File.createTempFile("temp", ".pdf", context?.cacheDir)
        URL(pdfUrl).openStream().use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        file
    }


    /**
     * Does nothing until a PDF result has set pdfContent; the result arrives through
     * preparationStringPdf.
     */
    private fun sharePreparation() {
        pdfContent?.let {
            viewModel?.getPreparationPdfString(it)
        }
    }

    /**
     * Retries with the stored id and the same "pdf" type as the first request.
     */
    override fun onTryAgainClicked() {
        scheduleId?.let {
            viewModel?.getPreparationInstruction(it, "pdf")
        }
    }
}
