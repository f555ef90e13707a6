/*
 * Shows one carousel page. getInstance packs the position, the onboard list and the thumbnail list
 * into the fragment arguments, and onViewCreated reads them back to fill the image, title and
 * detail. The image is a downloaded thumbnail loaded with Picasso, or a bundled drawable when none
 * matches. The text comes from the onboard list, or from resource string arrays when the list has
 * no entry at this position. In the fallback cases the position indexes the bundled drawables and
 * the resource arrays directly, so it must lie within their sizes.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentCheckinCarouselItemBinding
import br.com.norleno.appdofuturo.domain.CheckinOnboard
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CheckinCarouselItemFragment : Hilt_CheckinCarouselItemFragment() {

    private lateinit var binding: FragmentCheckinCarouselItemBinding

    companion object {
        private const val ARG_POSITION = "ARG_POSITION"
        private const val ARG_LIST = "ARG_LIST"
        private const val ARG_IMAGE_LIST = "ARG_IMAGE_LIST"

        fun getInstance(
            position: Int,
            onboardList: List<CheckinOnboard>,
            onboardImageList: List<DownloadingThumbnail>
        ): CheckinCarouselItemFragment =
            CheckinCarouselItemFragment().apply {
                // The lists are stored as Serializable bundle values; onViewCreated reads them
                // back with getSerializable and unchecked casts, so the element types must match
                // what getInstance received.
                arguments = bundleOf(
                    ARG_POSITION to position,
                    ARG_LIST to onboardList,
                    ARG_IMAGE_LIST to onboardImageList
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_checkin_carousel_item, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was created without going through getInstance.
        val position = requireArguments().getInt(ARG_POSITION)
        val onboardList = requireArguments().getSerializable(ARG_LIST) as List<CheckinOnboard>
        val onboardImageDownloadList =
            requireArguments().getSerializable(ARG_IMAGE_LIST) as List<DownloadingThumbnail>
        val carouselTitles = requireContext().resources.getStringArray(R.array.checkin_carousel_titles)
        // getTextArray keeps any styling in the detail strings, whereas titles are read as plain
        // strings.
        val carouselDetails = requireContext().resources.getTextArray(R.array.checkin_carousel_details)
        // Only three drawables exist, so the image fallback works for positions 0 to 2 only.
        val carouselImages = getCheckinCarouselAssetsLocation()

        binding.apply {
            // Thumbnails are matched by the item's order, not by pager position. No thumbnail is
            // matched when onboardList has no entry at position.
            val onboardImageDownload = onboardList.getOrNull(position)?.let { onboard ->
                onboardImageDownloadList.firstOrNull { item ->
                    item.id == onboard.order
                }
            }
            val imageUrl = onboardImageDownload?.thumbnail
            // Falls back to the bundled image when no downloaded thumbnail matches
            if (imageUrl != null) {
                // Picasso loads the thumbnail asynchronously into the view; the bundled drawable
                // is not set first as a placeholder.
                Picasso.get().load(imageUrl).into(ivCheckinCarousel)
            } else {
                ivCheckinCarousel.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        carouselImages[position]
                    )
                )
            }

            // For example, with two onboard entries, page 2 uses carouselTitles[2] and
            // carouselDetails[2], while pages 0 and 1 use the list.
            if (onboardList.size > position) {
                tvCheckinCarouselTitle.text = onboardList[position].title
                tvCheckinCarouselDetail.text = onboardList[position].description
            } else {
                tvCheckinCarouselTitle.text = carouselTitles[position]
                tvCheckinCarouselDetail.text = carouselDetails[position]
            }
        }
    }

    /**
     * The order of the adds fixes which bundled image each page position gets.
     */
    private fun getCheckinCarouselAssetsLocation(): List<Int> {
        val resources = ArrayList<Int>()

        resources.add(R.drawable.checkin_carousel_1)
        resources.add(R.drawable.checkin_carousel_2)
        resources.add(R.drawable.checkin_carousel_3)

        return resources
    }
}
