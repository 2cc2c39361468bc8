/*
 * Sends one session replay beacon through the API service and turns the transport response into a
 * Result holding either the response body or an APIError. A successful HTTP response still has its
 * body parsed as JSON. A body that does not parse, or that carries a dynamicConfig status of
 * "error", becomes an error. Otherwise the retry manager's counter is cleared and the body is
 * returned. Transport failures map to network, invalid-parameter, emergency-stop or generic server
 * errors, and none of them touch the retry counter.
 */
package com.dynatrace.android.sessionreplay.core.usecases.beacon

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.connection.DynatraceAPIService
import com.dynatrace.android.sessionreplay.core.manager.RetryManager
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.model.APIError
import com.dynatrace.android.sessionreplay.model.Result
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

internal class SendBeaconUseCase(private val apiClient: DynatraceAPIService, private val retryManager: RetryManager) : UseCase<SendBeaconUseCase.Params, Result<String, APIError>> {
   override fun start(params: Params): Result<String, APIError> {
      val dynatraceAPIParams = DynatraceAPIService.DynatraceAPIParams(params.visitId,
                                                                      params.data,
                                                                      params.keepConnectionAlive)
      return when (val resp = apiClient.sendBeacon(dynatraceAPIParams)) {
         is com.dynatrace.android.sessionreplay.core.connection.restclient.Response.Success -> {
            // On success the response body is still checked for errors
            return when (val error = getErrorOrNull(resp.data)) {
               is APIError.InvalidResponseFormat -> {
                  // safe substring
                  val beaconSubstring = resp.data.substring(0, min(100, resp.data.length))
                  // min keeps the cut within range: a 250-character body is cut to its first 100
                  // characters, while a 40-character body is kept whole.
                  DTLogger.api("Invalid response format: $beaconSubstring")
                  // The returned error carries the shortened text, not the full body that
                  // getErrorOrNull stored in its own error.
                  Result.Error(APIError.InvalidResponseFormat(beaconSubstring))
               }
               is APIError.ResponseStatusError -> {
                  DTLogger.api("Response with status: ERROR")
                  Result.Error(APIError.ResponseStatusError)
               }
               else -> {
                  // A successful upload resets the retry counter
                  retryManager.clearCounter()
                  // The raw body string is passed back unparsed, so callers read the JSON
                  // themselves.
                  Result.Success(resp.data)
               }
            }
         }
         is com.dynatrace.android.sessionreplay.core.connection.restclient.Response.Error.NetworkError -> {
            Result.Error(APIError.NetworkError)
         }
         is com.dynatrace.android.sessionreplay.core.connection.restclient.Response.Error.InvalidParameter -> {
            Result.Error(APIError.InvalidParameter(resp.message))
         }
         is com.dynatrace.android.sessionreplay.core.connection.restclient.Response.Error.ServerError -> {
            // Status 429 becomes EmergencyStop instead of a server error, while for example a 503
            // becomes GenericServerError(503).
            if(resp.statusCode == 429) {
               Result.Error(APIError.EmergencyStop)
            } else {
               Result.Error(APIError.GenericServerError(resp.statusCode))
            }
         }
      }
   }

   /**
    * Any JSONException, including one thrown inside isStatusError, yields InvalidResponseFormat
    * holding the full text. This covers a non-object body or an empty body. A parsed object yields
    * ResponseStatusError or null.
    */
   private fun getErrorOrNull(jsonString: String): APIError? {
      return try {
         val obj = JSONObject(jsonString)
         when {
            isStatusError(obj) -> APIError.ResponseStatusError
            else -> null
         }
      } catch (ex: JSONException) {
         APIError.InvalidResponseFormat(jsonString)
      }
   }

   /**
    * True only for a body such as {"dynamicConfig":{"status":"Error"}}, since the comparison
    * ignores case. A missing dynamicConfig or status gives false. If dynamicConfig is not an
    * object, getJSONObject throws JSONException, which the caller reports as an invalid format.
    */
   private fun isStatusError(jsonObject: JSONObject): Boolean {
      return jsonObject.has("dynamicConfig").let { keyFound ->
         when (keyFound) {
            true -> {
               val dynamicConfig = jsonObject.getJSONObject("dynamicConfig")
               if (dynamicConfig.has("status")) {
                  dynamicConfig.getString("status").equals("error", ignoreCase = true)
               } else {
                  false
               }
            }
            false -> false
         }
      }
   }

   /**
    * data is a ByteArray, whose own equals compares references, so equals and hashCode are
    * overridden to compare the bytes by content.
    */
   class Params(val visitId: String, val data: ByteArray, val keepConnectionAlive: Boolean = false) :
      com.dynatrace.android.sessionreplay.core.usecases.UseCase.Params() {
      override fun equals(other: Any?): Boolean {
         if (this === other) return true

         if (other is Params &&
            other.visitId == visitId &&
            other.data.contentEquals(data) &&
            other.keepConnectionAlive == keepConnectionAlive
         ) return true

         return false
      }

      /**
       * The factor 31 folds the three fields together in the same way as equals, so Params that
       * are equal also hash alike.
       */
      override fun hashCode(): Int {
         var result = visitId.hashCode()
         result = 31 * result + data.contentHashCode()
         result = 31 * result + keepConnectionAlive.hashCode()
         return result
      }
   }
}
