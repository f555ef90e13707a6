/*
 * Runs a three-page check-in onboarding carousel. The observed onboard list builds the pager
 * adapter and a page-change callback, and that callback restyles the three markers and the
 * buttons. The back, skip and continue buttons move the pager according to the current page and
 * report a click tag to the view model. On the last page, continue records that check-in was
 * viewed. It then either navigates to an in-app form or opens the check-in URL in a browser,
 * depending on a feature toggle read from shared preferences. Observers are attached before the
 * URL and onboard loads are triggered in onViewCreated.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentCheckinCarouselBinding
import br.com.norleno.appdofuturo.domain.CheckinOnboard
import br.com.norleno.appdofuturo.utils.FeatureToggleUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.encodeToBase64String
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CheckinCarouselFragment : Hilt_CheckinCarouselFragment() {

    @Inject
    lateinit var sharedPref: SharedPref

    private lateinit var binding: FragmentCheckinCarouselBinding
    private val viewModel: CheckinCarouselViewModel by viewModels()
    /**
     * Kept so that a later initView can unregister the previous callback before registering a new
     * one; without it, every new list emission would stack another callback on the pager.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    companion object {
        const val SECOND_POSITION = 1
        const val FIRST_POSITION = 0
        const val LAST_POSITION = 2
        const val CAROUSEL_SIZE = 3
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentCheckinCarouselBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setObservers()
        viewModel.loadCheckinUrl()
        viewModel.getCheckinOnboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onboardListObservable.removeObservers(viewLifecycleOwner)
        viewModel.showProgress.removeObservers(viewLifecycleOwner)
    }

    private fun initView(onboardList: List<CheckinOnboard>) {
        // The image list is read once here, not observed; if it is still null when the onboard
        // list arrives, the adapter is null and the pager shows no pages until the onboard list is
        // emitted again.
        val onboardImageDownloadList = viewModel.onboardListImageObservable.value
        val carouselAdapter = if (onboardImageDownloadList != null) {
            CheckinCarouselAdapter(requireActivity(), onboardList, onboardImageDownloadList)
        } else {
            null
        }

        // Captured by the callback below, so skip visibility follows the flag as it was when
        // initView ran; storing the flag later at the last page does not change it until the view
        // is rebuilt.
        val isCheckinAcViewed = LoginUtils.getCheckInAcViewed(sharedPref)

        binding.apply {

            checkinCarouselViewPager.adapter = carouselAdapter
            pageChangeCallback?.let { checkinCarouselViewPager.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.updateCircleMarker(position)
                    if (position == LAST_POSITION) {
                        btContinue.text = getString(R.string.got_it)
                        btSkip.visibility = View.GONE
                    } else {
                        btContinue.text = getString(R.string.continue_button)
                        // When the flag is false, skip is never made visible here, so after the
                        // last page hides it, it stays gone on earlier pages.
                        if (isCheckinAcViewed) btSkip.visibility = View.VISIBLE
                    }
                }
            }.also { checkinCarouselViewPager.registerOnPageChangeCallback(it) }
        }
    }

    private fun setObservers() {
        viewModel.onboardListObservable.observe(viewLifecycleOwner, Observer { list ->
            list?.let { onboard -> initView(onboard) }
        })
        viewModel.showProgress.observe(viewLifecycleOwner, Observer {
            if (it) showLoading() else hideLoading()
        })
        binding.apply {
            // Pages 1 and 2 step back one page (2 goes to 1, 1 goes to 0), while page 0 leaves the
            // carousel by popping the back stack.
            llBack.setOnClickListener {
                when (checkinCarouselViewPager.currentItem) {
                    LAST_POSITION -> {
                        viewModel.sendTagBackThirdClick()
                        checkinCarouselViewPager.currentItem =
                            checkinCarouselViewPager.currentItem - 1
                    }
                    SECOND_POSITION -> {
                        viewModel.sendTagBackSecondClick()
                        checkinCarouselViewPager.currentItem =
                            checkinCarouselViewPager.currentItem - 1
                    }
                    FIRST_POSITION -> {
                        viewModel.sendTagBackFirstClick()
                        view?.findNavController()?.popBackStack()
                    }
                }
            }
            // Skip jumps straight to the last page from any page, but a tag is sent only when
            // leaving page 0 or 1.
            btSkip.setOnClickListener {
                if (checkinCarouselViewPager.currentItem == FIRST_POSITION) {
                    viewModel.sendTagJumpFirstStepClick()
                } else if (checkinCarouselViewPager.currentItem == SECOND_POSITION) {
                    viewModel.sendTagJumpSecondStepClick()
                }
                checkinCarouselViewPager.currentItem = LAST_POSITION
            }
            // Continue advances one page on pages 0 and 1; on the last page it marks check-in as
            // viewed before opening it, so skip becomes available on later visits.
            btContinue.setOnClickListener {
                when (checkinCarouselViewPager.currentItem) {
                    LAST_POSITION -> {
                        viewModel.sendTagGoCheckinAcButtonClick()
                        LoginUtils.storeCheckInAcViewed(sharedPref)
                        openCheckinOnBrowser()
                    }
                    SECOND_POSITION -> {
                        viewModel.sendTagContinueSecondClick()
                        checkinCarouselViewPager.currentItem =
                            checkinCarouselViewPager.currentItem + 1
                    }
                    FIRST_POSITION -> {
                        viewModel.sendTagContinueFirstClick()
                        checkinCarouselViewPager.currentItem =
                            checkinCarouselViewPager.currentItem + 1
                    }
                }
            }
        }
    }

    private fun openCheckinOnBrowser() {
        if (FeatureToggleUtils.getFeatureToggle(sharedPref, "checkinAcWebView")) {
            navigateSafe(CheckinCarouselFragmentDirections.actionCheckinCarouselFragmentToCheckinFormFragment())
        } else {
            val checkinUrl = viewModel.checkinUrl
            // With an empty client id, the URL is opened exactly as the view model holds it.
            var finalUrl = checkinUrl
            val clientId = LoginUtils.getClientId(sharedPref)

            // The client id is handed to the web check-in Base64-encoded
            if (clientId.isNotEmpty()) {
                finalUrl = checkinUrl + "?data=" + clientId.encodeToBase64String()
            }

            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(finalUrl)
                )
            )
        }
    }

    /**
     * Exactly one of the three markers gets the active background for positions 0 to 2; any other
     * position leaves all markers unchanged.
     */
    private fun FragmentCheckinCarouselBinding.updateCircleMarker(position: Int) {
        when (position) {
            FIRST_POSITION -> {
                firstCarouselMarker.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_carousel_marker_active)
                secondCarouselMarker.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_carousel_marker_inactive
                )
                thirdCarouselMarker.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_carousel_marker_inactive
                )
            }
            SECOND_POSITION -> {
                firstCarouselMarker.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_carousel_marker_inactive
                )
                secondCarouselMarker.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_carousel_marker_active)
                thirdCarouselMarker.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_carousel_marker_inactive
                )
            }
            LAST_POSITION -> {
                firstCarouselMarker.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_carousel_marker_inactive
                )
                secondCarouselMarker.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_carousel_marker_inactive
                )
                thirdCarouselMarker.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_carousel_marker_active)
            }
        }
    }
}
