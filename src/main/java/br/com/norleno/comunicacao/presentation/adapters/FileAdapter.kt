/*
 * Shows File records in a RecyclerView as numbered rows and reports taps to FileListListener. Each
 * row fills three string resources with the point-of-care name, the medical record id and the open
 * date formatted by DateUtils.
 */
package br.com.norleno.comunicacao.presentation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.comunicacao.R
import br.com.norleno.comunicacao.databinding.ItemFileListBinding
import br.com.norleno.comunicacao.domain.File
import br.com.norleno.core.utils.DateUtils

class FileAdapter(
    private var files: List<File>,
    private val fileListListener: FileListListener
) : RecyclerView.Adapter<FileAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFileListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(files[position], position, fileListListener)
    }

    override fun getItemCount(): Int = files.size

    inner class ViewHolder(
        private val binding: ItemFileListBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            file: File,
            position: Int,
            fileListListener: FileListListener
        ) = with(binding){
            tvCounter.text = (position + 1).toString() + "."

            // pointOfCare and its name are read null-safely, and the resulting value is passed as
            // the format argument either way.
            tvPointOfCare.text = root.context.getString(
                R.string.bs_file_point_of_care,file.pointOfCare?.name
            )

            tvFileNumber.text = root.context.getString(
                R.string.bs_file_number,file.medicalRecordId
            )

            // A null openDate is passed to DateUtils as an empty string.
            tvOpenDate.text = root.context.getString(
                R.string.bs_file_open_date,DateUtils.dateTimeToStringDate(file.openDate ?: "")
            )

            root.setOnClickListener {
                // Only medicalRecordId reaches the listener, not the whole File.
                fileListListener.onFileItemClicked(file.medicalRecordId)
            }
        }
    }

    interface FileListListener {
        /**
         * fileNumber receives the tapped file's medicalRecordId.
         */
        fun onFileItemClicked(fileNumber: String)
    }
}
