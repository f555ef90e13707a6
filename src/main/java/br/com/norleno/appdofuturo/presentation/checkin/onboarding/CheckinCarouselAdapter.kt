/*
 * Feeds a ViewPager2 the check-in onboarding pages, one CheckinCarouselItemFragment per position,
 * built from the onboarding texts and image list.
 */
package br.com.norleno.appdofuturo.presentation.checkin.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.com.norleno.appdofuturo.domain.CheckinOnboard
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail

/** The three pages of the check-in onboarding. */
class CheckinCarouselAdapter(
    activity: FragmentActivity,
    private val onboardList: List<CheckinOnboard>,
    private val onboardImageList: List<DownloadingThumbnail>
) : FragmentStateAdapter(activity) {

    /**
     * Fixed at 3, whatever the sizes of the two lists.
     */
    override fun getItemCount(): Int = PAGES

    /**
     * Each page receives its index plus both whole lists, not a slice of them;
     * FragmentStateAdapter keeps and restores the fragments it creates.
     */
    override fun createFragment(position: Int): Fragment =
        CheckinCarouselItemFragment.getInstance(position, onboardList, onboardImageList)

    companion object {
        private const val PAGES = 3
    }
}
