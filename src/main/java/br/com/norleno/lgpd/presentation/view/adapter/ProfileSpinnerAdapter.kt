/*
 * A spinner adapter that lets ArrayAdapter inflate and recycle the rows. It then overwrites each
 * row's text with the profile label, both in the closed spinner and in its drop-down, in place of
 * the item's toString.
 */
package br.com.norleno.lgpd.presentation.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import br.com.norleno.lgpd.domain.PrivacyPortalDsr

/**
 * Spinner of the requester profiles, each shown by its label.
 */
class ProfileSpinnerAdapter(
    context: Context,
    resource: Int,
    textViewResourceId: Int,
    private val profiles: List<PrivacyPortalDsr>
) : ArrayAdapter<PrivacyPortalDsr>(context, resource, textViewResourceId, profiles) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    /**
     * If the inflated view is not a TextView, the label is skipped and the view is returned as it
     * was inflated.
     */
    private fun label(view: View, position: Int): View {
        (view as? TextView)?.text = profiles[position].label
        return view
    }
}
