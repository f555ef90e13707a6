package br.com.norleno.minhaagenda.common.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Parent of the module's bottom sheets. */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
