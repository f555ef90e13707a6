package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import android.widget.ImageView
import br.com.norleno.appdofuturo.domain.PointOfCare

/** A tap on a unit card; the image is the shared element of the detail. */
interface PointsOfCareFragmentListener {
    fun selectPointOfCare(pointOfCare: PointOfCare, imageView: ImageView, transitionName: String, thumbnailUrl: String)
}
