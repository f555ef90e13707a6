package br.com.norleno.core.base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Parent of core's bottom sheets (chat file chooser, schedule options).
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
