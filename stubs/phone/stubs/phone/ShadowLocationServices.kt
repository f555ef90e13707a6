// Stand-in for Play services' fused location (test scope): Robolectric has no Play services, so
// the app's FusedLocationProviderClient answers with the location the phone's `location` set.
package stubs.phone

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = fused(activity)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = fused(context)

        /** Every call gives a done task: the last location for the location getters, null else; a callback asking updates gets it too (not one being removed). */
        private fun fused(context: Context) = Proxy.newProxyInstance(
            FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)
        ) { _, method, args ->
            val last = context.getSystemService(LocationManager::class.java).getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (method.name == "requestLocationUpdates") args.orEmpty().filterIsInstance<LocationCallback>().forEach { it.onLocationResult(LocationResult.create(listOfNotNull(last))) }
            Tasks.forResult(if (method.name.endsWith("Location")) last else null)
        } as FusedLocationProviderClient
    }
}
