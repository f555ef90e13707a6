/*
 * Shows a list of image Uris as rounded-corner thumbnails, each with a view button and a delete
 * button. Starts empty until updateList swaps in a new list and redraws every row. Each row loads
 * its Uri through Glide, or a bitmap made from the file when the path looks like a PDF. Button
 * taps go back to the optional listener with that row's Uri.
 */
package br.com.norleno.minhaagenda.checkin.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.CustomFileProvider
import br.com.norleno.minhaagenda.databinding.ImageListItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ImagesAdapter(val context: Context, val listener: ImageListListener?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var images: List<Uri> = mutableListOf()

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the action it
     * handles.
     */
    interface ImageListListener {
        fun onViewImage(image: Uri) { }
        fun onDeleteImage(image: Uri) { }
    }

    inner class ImageListViewHolder(val binding: ImageListItemBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(image: Uri, listener: ImageListListener?) {
            // Case-sensitive substring test anywhere in the path: "/x/a.pdf" and "/x/a.pdf.jpg"
            // count as PDFs, "/x/a.PDF" does not, and a null path gives false.
            val isPdf = image.path?.contains(".pdf") == true

            // PDFs are shown through a bitmap rendered from the document
            Glide.with(context)
                .load(if (isPdf) CustomFileProvider.generateBitmapFromPdfUri(context, image) else image)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                .into(binding.ivImage)

            with(binding) {
                // With a null listener the taps do nothing.
                btVisualize.setOnClickListener { listener?.onViewImage(image) }
                btDelete.setOnClickListener { listener?.onDeleteImage(image) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ImageListItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.image_list_item, parent, false
        )

        return ImageListViewHolder(binding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ImageListViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageListViewHolder).bind(images[position], listener)
    }

    override fun getItemCount() = images.size

    fun updateList(images: List<Uri>) {
        // Keeps the caller's list reference and rebinds all rows, so a later change made by the
        // caller shows only after another notify.
        this.images = images
        notifyDataSetChanged()
    }
}
