package br.com.norleno.appdofuturo.presentation.profile.address

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The base of the profile's option sheets: a plain bottom sheet. */
abstract class BaseSimpleBottomSheet : BottomSheetDialogFragment()
