/*
 * Builds a new TelvetraPerfil from values read from shared preferences at call time: the gateway
 * credentials, the logged client's id and access token, the environment URL and the regional state
 * initials. Each call builds a fresh instance, so a token stored after an earlier call is used on
 * the next one.
 */
package br.com.norleno.appdofuturo.presentation.profile

import android.content.Context
import br.com.norleno.appdofuturo.utils.EnvironmentUtils
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.appdofuturo.utils.SensediaUtils
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.perfil.TelvetraPerfil
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The profile module configured for the logged user, for its address and contact calls. */
internal fun perfilModule(context: Context, sharedPref: SharedPref): TelvetraPerfil {
    val credentials = SensediaUtils.getCredentials(sharedPref)
    // regional is null when no regional is stored or it has no state.
    return TelvetraPerfil.Builder(
        context = context,
        profileBaseUrl = EnvironmentUtils.getEnv(),
        sensediaClientId = credentials.clientId.toString(),
        sensediaClientSecret = credentials.authorization.toString(),
        clientId = LoginUtils.getClientId(sharedPref),
        token = LoginUtils.getAccessToken(sharedPref),
        firebaseCrashlytics = FirebaseCrashlytics.getInstance(),
        brandInitials = "WE",
        regional = LoginUtils.getRegional(sharedPref)?.state?.initials
    ).build()
}
