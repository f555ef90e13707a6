/*
 * Lists points of care for RecyclerView and leaves each row's content to PointsOfCareHolder. The
 * holder gets the Firebase repository when created, and the item, listener and context at each
 * bind. The count and positions come straight from pointsOfCareList, so a change to that list must
 * be followed by a notify call.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.RecyclerPointsOfCareBinding
import br.com.norleno.appdofuturo.domain.DownloadingThumbnail
import br.com.norleno.appdofuturo.domain.PointOfCare

/** The unit cards of the points-of-care list (the lists are the fragment's, updated in place). */
class PointsOfCareAdapter(
    private val pointsOfCareList: List<PointOfCare>,
    private val images: List<DownloadingThumbnail>,
    private val context: Context,
    private val firebaseRepository: FirebaseRepository,
    private val listener: PointsOfCareFragmentListener
) : RecyclerView.Adapter<PointsOfCareHolder>() {

    /**
     * The repository reaches each holder once, at creation, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PointsOfCareHolder(
        DataBindingUtil.inflate<RecyclerPointsOfCareBinding>(
            LayoutInflater.from(context), R.layout.recycler_points_of_care, parent, false
        ),
        firebaseRepository
    )

    override fun onBindViewHolder(holder: PointsOfCareHolder, position: Int) {
        // The position indexes pointsOfCareList directly and must stay below the size getItemCount
        // last reported.
        holder.bind(pointsOfCareList[position], listener, context)
    }

    override fun getItemCount() = pointsOfCareList.size
}
