package br.com.norleno.lgpd.common

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

object SystemUtils {
    /**
     * The device's IPv4 address on its first active non-loopback interface, or "" when none.
     */
    fun getIp(context: Context): String = runCatching {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }
            ?.hostAddress
    }.getOrNull().orEmpty()
}
