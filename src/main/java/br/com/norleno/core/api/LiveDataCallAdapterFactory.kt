package br.com.norleno.core.api

import androidx.lifecycle.LiveData
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets a Retrofit service method return LiveData<Response<T>>. The call starts the first time the
 * LiveData gets an active observer and runs once; the LiveData then holds the response (any HTTP
 * status), or null when no response came (e.g. no connection). Other return types are left to
 * the other factories.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        val responseType = (returnType as? ParameterizedType)
            ?.let { getParameterUpperBound(0, it) } as? ParameterizedType
        check(responseType != null && getRawType(responseType) == Response::class.java) {
            "LiveData return types must be LiveData<Response<T>>"
        }
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, responseType))
    }

    private class LiveDataCallAdapter<T>(
        private val bodyType: Type
    ) : CallAdapter<T, LiveData<Response<T>?>> {

        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): LiveData<Response<T>?> =
            object : LiveData<Response<T>?>() {
                private val started = AtomicBoolean(false)

                override fun onActive() {
                    if (!started.compareAndSet(false, true)) return
                    call.enqueue(object : Callback<T> {
                        override fun onResponse(call: Call<T>, response: Response<T>) {
                            postValue(response)
                        }

                        override fun onFailure(call: Call<T>, t: Throwable) {
                            postValue(null)
                        }
                    })
                }
            }
    }
}
