package br.com.norleno.perfil.presentation.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the profile module's activities.
 */
open class BaseActivity : AppCompatActivity()
