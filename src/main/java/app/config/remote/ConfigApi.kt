package app.config.remote

import api.ApiHolder
import common.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import signing.HttpClient

/**
 * The collection-rules server: POST <server>/collect/rules with the request as JSON. The server's
 * address is the ad server's setting (ApiHolder.getServerUrl).
 */
class ConfigApi private constructor(private val client: OkHttpClient) {

    /** The server's answer: whether it succeeded, and the rules it holds for the networks asked. */
    class Response(private val success: Boolean, private val rules: RulesConfig?) {
        fun success(): Boolean = success

        fun rules(): RulesConfig? = rules
    }

    /** The answer, or null for an HTTP error; a failed connection throws. */
    suspend fun request(body: ConfigRequest): Response? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(ApiHolder.getServerUrl() + "/collect/rules")
            .post(JsonUtils.getGson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) JsonUtils.getGson().fromJson(response.body?.string(), Response::class.java) else null
        }
    }

    companion object {
        fun create(): ConfigApi = ConfigApi(HttpClient.getClient())
    }
}
