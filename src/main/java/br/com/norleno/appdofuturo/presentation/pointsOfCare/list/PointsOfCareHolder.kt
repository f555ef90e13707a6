/*
 * Binds one point of care to a list row. It shows the name, formatted address and distance, and
 * loads the thumbnail with Glide. On a card tap it passes the point, the image view, the
 * transition name and the image URL to the listener.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.RecyclerPointsOfCareBinding
import br.com.norleno.appdofuturo.domain.PointOfCare
import com.bumptech.glide.Glide

class PointsOfCareHolder(
    val binding: RecyclerPointsOfCareBinding,
    val firebaseRepository: FirebaseRepository
) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(pointOfCare: PointOfCare, listener: PointsOfCareFragmentListener, context: Context) {
        // Falls back to "nameless" when the point has no name, so the image transition name and
        // the listener argument are never null.
        val name = pointOfCare.name ?: TRANSITION_NAME_DEFAULT
        val address = pointOfCare.address?.getFormatAddress(true)

        binding.apply {
            unityName = pointOfCare.name
            this.address = address
            // Formats with one decimal in the default locale, so 2.36 becomes 2.4km, or 2,4km
            // where the decimal separator is a comma.
            pointDistance = String.format("%.1f", pointOfCare.address?.distance) + "km"
            hasDistance = pointOfCare.address?.distance != null
            imgPointOfCare.transitionName = name
            Glide.with(context)
                .load(pointOfCare.thumbnail?.originalUrl)
                .placeholder(R.drawable.border_image_background)
                .into(imgPointOfCare)
            cvPointOfCare.setOnClickListener {
                listener.selectPointOfCare(
                    pointOfCare,
                    imgPointOfCare,
                    name,
                    pointOfCare.thumbnail?.originalUrl ?: ""
                )
            }
        }
    }

    companion object {
        const val TRANSITION_NAME_DEFAULT = "nameless"
    }
}
