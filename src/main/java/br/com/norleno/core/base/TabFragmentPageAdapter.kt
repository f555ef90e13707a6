package br.com.norleno.core.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * ViewPager pages, each with the title its tab shows. Pages can be added and removed at any
 * time; every change rebuilds the pages on screen.
 */
@Suppress("DEPRECATION")
class TabFragmentPageAdapter(
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    /**
     * Puts [fragment] at [position], or last when fewer pages exist, e.g. position 1 on an empty
     * adapter makes it the first page.
     */
    fun addTabFragment(fragment: Fragment, title: String, position: Int) {
        val index = position.coerceIn(0, fragments.size)
        fragments.add(index, fragment)
        titles.add(index, title)
        notifyDataSetChanged()
    }

    fun removeFragmentAtPosition(position: Int) {
        fragments.removeAt(position)
        titles.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * POSITION_NONE makes ViewPager drop and recreate its pages after each change, so removed
     * pages do not stay on screen.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
