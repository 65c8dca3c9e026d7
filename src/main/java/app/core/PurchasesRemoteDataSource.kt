package app.core

import app.ray.billing.play.sources.network.backend.apis.BillingApi
import app.ray.billing.play.sources.network.backend.models.DeviceOs
import app.ray.billing.play.sources.network.backend.models.GetPurchasesRequest
import app.ray.billing.play.sources.network.backend.models.InAppStatus
import app.ray.billing.play.sources.network.backend.models.PurchaseErrorCode
import app.ray.billing.play.sources.network.backend.models.PurchaseResponse
import app.ray.billing.play.sources.network.backend.models.RegisterPurchaseRequest
import app.ray.billing.play.sources.network.backend.models.Store
import app.ray.billing.play.sources.network.backend.models.SubscriptionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.awaitResponse
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sends purchase queries and registrations to the billing backend and reports each outcome to the
 * caller as an OperationResult. Both calls hold the same mutex. On success, both push the user's
 * current in-app and subscription state to purchasesFlow.
 */
class PurchasesRemoteDataSource(
  private var appVersion: String?,
  private val applicationId: String,
  private val buildNumber: Long,
  private val osVersion: String?,
  backendUrl: String,
  private val deviceId: String,
  private val logger: Logger,
  override val userId: String,
) : PurchasesDataSource {

  // Backend calls run one at a time; successful results are published to purchasesFlow.
  private val mutex = Mutex()
  /**
   * A Channel built with no capacity is a rendezvous channel, so each send suspends until a
   * collector takes the group.
   */
  private val channel = Channel<ProductGroup>()
  /**
   * receiveAsFlow hands each group to only one of its collectors, so several collectors split the
   * emissions rather than each seeing all of them.
   */
  override val purchasesFlow: Flow<ProductGroup> = channel.receiveAsFlow()

  /**
   * Built during construction from backendUrl. It can be read from outside but only reassigned
   * inside this class.
   */
  var api: BillingApi = createApi(backendUrl)
    private set

  /**
   * Fetches the current purchases for userId and publishes them. I/O and runtime exceptions both
   * return DecodeError, and a non-2xx HTTP status returns ServerError. The only success path is a
   * SUCCESS code in the body.
   */
  override suspend fun updatePurchases(): OperationResult<Unit, PurchaseStatusError> {
    mutex.withLock {
      logger.debug(TAG, "Calling: updatePurchasesStatus")

      val httpResponse: Response<PurchaseResponse>

      try {
        // The blocking network wait runs on the IO dispatcher while the lock is still held, so a
        // second call waits until this response arrives.
        httpResponse = withContext(Dispatchers.IO) {
          api.getPurchases(GetPurchasesRequest(userId = userId)).awaitResponse()
        }
      } catch (e: IOException) {
        logger.debug(TAG, "Network error: $e")
        return OperationResult.Failure(PurchaseStatusError.DecodeError)
      } catch (e: RuntimeException) {
        // This also catches exceptions raised while Retrofit converts the response body, and logs
        // them at error level.
        logger.error(TAG, "Creating request on decoding response error: $e", e)
        return OperationResult.Failure(PurchaseStatusError.DecodeError)
      }

      // Any HTTP status outside 200–299 stops here, before the body is read.
      if (!httpResponse.isSuccessful) {
        logger.warn(TAG, "Update purchases status server error: http code ${httpResponse.code()}")
        return OperationResult.Failure(PurchaseStatusError.ServerError)
      }

      // A missing body makes errorCode null and falls into the first branch, along with the codes
      // that this query does not expect.
      when (httpResponse.body()?.errorCode) {
        PurchaseErrorCode.NOTFOUND, PurchaseErrorCode.USERNOTFOUND, PurchaseErrorCode.ALREADYOWNED, null -> {
          val message = "Unexpected or unknown error during purchases update. " +
            "Error code: ${httpResponse.body()?.errorCode}"
          // error() throws IllegalStateException straight to the caller instead of returning a
          // Failure. withLock still releases the mutex as the exception leaves the block.
          error(message)
        }
        PurchaseErrorCode.INTERNALERROR -> {
          logger.error(TAG, "Something went wrong on server", IllegalStateException())
          return OperationResult.Failure(PurchaseStatusError.ServerError)
        }
        PurchaseErrorCode.SUCCESS -> {
          logger.info(TAG, "Update purchases successful")

          // If the subscription list or the body is missing, an empty list is used instead, so a
          // SUCCESS with no data publishes an empty group.
          val subscriptions =
            httpResponse.body()?.subscriptions?.convertSubscriptions()?.toMutableList() ?: mutableListOf()
          val inApps = httpResponse.body()?.inapps?.convertInApps()?.toMutableList() ?: mutableListOf()

          // This suspends while the mutex is held until a collector receives the group. With no
          // collector, this call and every later call wait here.
          channel.send(
            ProductGroup(inApps = inApps, subscriptions = subscriptions)
          )

          return OperationResult.Success(Unit)
        }
      }
    }
  }

  /**
   * Registers a store purchase for this user and device. appsId is sent as the session id, and
   * payload is sent as the request's data field. Each backend error code maps to its own
   * PurchaseError. On SUCCESS, the returned purchase state is published just as in
   * updatePurchases.
   */
  override suspend fun registerPurchase(
    productId: String,
    token: String,
    productKind: ProductKind,
    price: Float?,
    currency: String?,
    appsId: Long,
    payload: String,
    store: Store
  ): OperationResult<Unit, PurchaseError> {
    mutex.withLock {
      logger.debug(TAG, "Calling: registerPurchase $productId")

      val httpResponse: Response<PurchaseResponse>
      try {
        // The request is built inside the try, so a RuntimeException thrown during construction is
        // also reported as Decode. The app version sent is buildNumber, and the device OS is fixed
        // to Android.
        val request = RegisterPurchaseRequest(
          sku = productId,
          token = token,
          userId = userId,
          deviceId = deviceId,
          deviceOs = DeviceOs.Android,
          appVersion = buildNumber,
          sessionId = appsId,
          eventFrom = EVENT_FROM,
          price = price,
          currency = currency,
          applicationId = applicationId,
          store = store,
          data = payload
        )

        httpResponse = withContext(Dispatchers.IO) {
          api.registerPurchase(request).awaitResponse()
        }
      } catch (e: IOException) {
        logger.debug(TAG, "Network error: $e")
        return OperationResult.Failure(PurchaseError.Network)
      } catch (e: RuntimeException) {
        logger.debug(TAG, "Creating request on decoding response error: $e")
        return OperationResult.Failure(PurchaseError.Decode)
      }

      if (!httpResponse.isSuccessful) {
        logger.warn(TAG, "Purchase register server error: http code ${httpResponse.code()}")
        return OperationResult.Failure(PurchaseError.Server)
      }

      // For example, a body with errorCode ALREADYOWNED returns Failure(AlreadyOwned) and logs at
      // info level, not as an error.
      when (httpResponse.body()?.errorCode) {
        PurchaseErrorCode.INTERNALERROR -> {
          logger.error(TAG, "Something went wrong on server", IllegalStateException())
          return OperationResult.Failure(PurchaseError.Server)
        }

        PurchaseErrorCode.NOTFOUND -> {
          logger.error(TAG, "Invalid productId or purchase token during registration", IllegalStateException())
          return OperationResult.Failure(PurchaseError.InvalidProduct)
        }

        PurchaseErrorCode.USERNOTFOUND -> {
          logger.error(TAG, "User not found", IllegalStateException())
          return OperationResult.Failure(PurchaseError.UserNotFound)
        }

        PurchaseErrorCode.ALREADYOWNED -> {
          logger.info(TAG, "Purchase already owned by another user")
          return OperationResult.Failure(PurchaseError.AlreadyOwned)
        }

        PurchaseErrorCode.SUCCESS -> {
          logger.info(TAG, "Purchase registration successful")

          val subscriptions =
            httpResponse.body()?.subscriptions?.convertSubscriptions()?.toMutableList() ?: mutableListOf()
          val inApps = httpResponse.body()?.inapps?.convertInApps()?.toMutableList() ?: mutableListOf()

          channel.send(
            ProductGroup(inApps = inApps, subscriptions = subscriptions)
          )

          return OperationResult.Success(Unit)
        }

        // A 2xx response with no body, or with no error code, throws instead of returning a
        // Failure.
        null -> {
          throw InvalidResponseException()
        }
      }
    }
  }

  /**
   * Every call made through the returned service has 30-second connect, read and write timeouts on
   * its OkHttp client.
   */
  fun createApi(baseUrl: String): BillingApi {
    val timeoutSeconds = 30L
    val httpClientBuilder = OkHttpClient().newBuilder()
      .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
      .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
      .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)

    val retrofitClient = ApiClient(baseUrl, httpClientBuilder)
    val service = retrofitClient.createService(BillingApi::class.java)
    logger.debug(TAG, "API initialized with url: $baseUrl")
    return service
  }

  /**
   * Holds the log tag, the event source sent with registrations, and the private mappers from
   * backend models to app models.
   */
  companion object Mapper {
    private const val TAG = "PurchasesRemoteDS"
    private const val EVENT_FROM = "android"

    /**
     * Copies each subscription field by field and keeps the list order. The backend's sku becomes
     * productId, and the play base plan and offer ids become basePlanId and offerId.
     */
    private fun List<SubscriptionStatus>.convertSubscriptions(): List<ProductEntity> {
      return map { subscription ->
        ProductEntity(
          store = subscription.store,
          productId = subscription.sku,
          purchaseToken = subscription.purchaseToken,
          isEntitlementActive = subscription.isEntitlementActive,
          price = subscription.price,
          currency = subscription.currency,
          basePlanId = subscription.playBasePlanId,
          offerId = subscription.playOfferId,
          willRenew = subscription.willRenew,
          activeUntilMillisec = subscription.activeUntilMillisec,
          isFreeTrial = subscription.isFreeTrial,
          isGracePeriod = subscription.isGracePeriod,
          isAccountHold = subscription.isAccountHold,
          isPaused = subscription.isPaused,
          autoResumeTimeMillis = subscription.autoResumeTimeMillis,
        )
      }
    }

    /**
     * Maps each in-app status to an InAppPurchaseStatus, keeping only store, product id, token,
     * entitlement flag, price and currency.
     */
    private fun List<InAppStatus>.convertInApps(): List<InAppPurchaseStatus> {
      return map { inapp ->
        InAppPurchaseStatus(
          store = inapp.store,
          productId = inapp.sku,
          purchaseToken = inapp.purchaseToken,
          isEntitlementActive = inapp.isEntitlementActive,
          price = inapp.price,
          currency = inapp.currency
        )
      }
    }
  }
}
