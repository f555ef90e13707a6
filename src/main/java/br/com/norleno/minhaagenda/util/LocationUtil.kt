/*
 * Gets one location fix from the fused location provider, but only after the runtime location
 * permissions are in place. If neither fine nor coarse access is granted, or only coarse is, it
 * shows a permission dialog and returns without asking for a location. Once fine access is
 * granted, it subscribes to high-accuracy updates on the main looper. The callback unsubscribes
 * itself on its first result and hands the last location to onLocationRetrieved. The context must
 * be an Activity, because the dialog buttons cast it to one to request permission.
 */
package br.com.norleno.minhaagenda.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.text.SpannableString

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import br.com.norleno.core.R
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.getSpannableDescription

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationUtil(private val context: Context) {
    /**
     * One client is created per instance and shared by every getUserLocation call on that
     * instance.
     */
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    fun getUserLocation(
        onLocationRetrieved: (Location) -> Unit,
        onButtonClick: (() -> Unit)? = null,
    ) {
        // Both checks have to fail for this branch to run, so it handles the case where no
        // location permission has been granted at all.
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The button callback runs onButtonClick before it requests permission. Request code 1
            // is the value the Activity receives in its permission result.
            DialogUtils.showCustomLocationDialog(
                context,
                ContextCompat.getDrawable(context, R.drawable.ic_location_error),
                SpannableString("Você não permitiu o acesso à localização"),
                context.getString(br.com.norleno.minhaagenda.R.string.totem_location_access_modal_title)
                    .getSpannableDescription()!!,
                "Permitir acesso",
                true,
                buttonCallback = {
                    onButtonClick?.invoke()
                    ActivityCompat.requestPermissions(
                        context as Activity,
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        1
                    )
                },
            )
            // No location is requested and onLocationRetrieved is not called, so the caller has to
            // call getUserLocation again once permission is granted.
            return
        }

        // This branch is reached when coarse access is granted but fine access is not. Unlike the
        // branch above, its button skips onButtonClick.
        if (ActivityCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            DialogUtils.showCustomLocationDialog(
                context,
                ContextCompat.getDrawable(context, R.drawable.ic_location_error),
                SpannableString("Você não permitiu o acesso à localização precisa"),
                context.getString(br.com.norleno.minhaagenda.R.string.totem_location_access_modal_title)
                    .getSpannableDescription()!!,
                "Permitir acesso",
                true, buttonCallback = {
                    ActivityCompat.requestPermissions(
                        context as Activity,
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        1
                    )
                }
            )
            return
        }

        // The intervals are in milliseconds: 10000 is a 10 s interval and 5000 is a 5 s fastest
        // interval. Because the callback removes itself, in practice only the first delivery
        // matters.
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10000
            fastestInterval = 5000
        }

        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Removing the callback first makes the request one-shot. If lastLocation is null,
                // onLocationRetrieved is never called and no further updates arrive.
                fusedLocationClient.removeLocationUpdates(this)
                locationResult.lastLocation?.let { location ->
                    onLocationRetrieved(location)
                }
            }
        }

        // Passing the main looper makes onLocationResult run on the UI thread.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }
}
