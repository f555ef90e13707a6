/*
 * Shows one screen whose update button opens the app's store listing by its application id. It
 * first tries the market scheme; when no app handles that, it opens the web address of the Play
 * Store page.
 */
package br.com.norleno.appdofuturo.presentation.appUpdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import br.com.norleno.appdofuturo.BuildConfig
import br.com.norleno.appdofuturo.databinding.ActivityForceUpdateBinding

/** This version is no longer accepted: the only way on is the store page of the app. */
class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityForceUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btUpdate.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}")))
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}"))
                )
            }
        }
    }
}
