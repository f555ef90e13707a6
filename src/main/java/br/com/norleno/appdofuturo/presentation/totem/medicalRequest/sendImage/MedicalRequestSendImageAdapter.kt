/*
 * Shows the picked file URIs in a RecyclerView. Each row has a thumbnail loaded by Glide and the
 * URI's last path segment as its name. A tap on the row asks the listener to view the file, and a
 * tap on the delete icon asks it to remove the file. The adapter removes nothing itself, so the
 * owner must call updateList.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.appdofuturo.databinding.ItemMedicalRequestImageBinding
import com.bumptech.glide.Glide

/** Taps on a picked file: view it or remove it. */
interface MedicalRequestSendImageAdapterListener {
    /**
     * Has an empty default, so a listener that only views files need not handle removal.
     */
    fun onDeleteImage(image: Uri) {}
    fun onViewImage(image: Uri)
}

/** The picked files of the medical request: a thumbnail, the file name and a remove button. */
class MedicalRequestSendImageAdapter(
    private val listener: MedicalRequestSendImageAdapterListener
) : RecyclerView.Adapter<MedicalRequestSendImageAdapter.ImageHolder>() {

    private val images = mutableListOf<Uri>()

    fun updateList(list: List<Uri>) {
        // Copies into its own list, so later changes to the passed list do not show until
        // updateList is called again.
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImageHolder(
        ItemMedicalRequestImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val uri = images[position]
        with(holder.binding) {
            tvImageName.text = uri.lastPathSegment
            Glide.with(ivImage).load(uri).into(ivImage)
            root.setOnClickListener { listener.onViewImage(uri) }
            ivDelete.setOnClickListener { listener.onDeleteImage(uri) }
        }
    }

    override fun getItemCount() = images.size

    class ImageHolder(val binding: ItemMedicalRequestImageBinding) : RecyclerView.ViewHolder(binding.root)
}
