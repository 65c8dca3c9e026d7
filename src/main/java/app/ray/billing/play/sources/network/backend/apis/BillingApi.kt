/*
 * Declares the billing backend endpoints for Retrofit. Each is a POST whose request model is sent
 * as the body and whose reply is decoded into a response model. Calls are returned unexecuted, so
 * the caller chooses whether to execute or enqueue them. Paths resolve against the base URL of the
 * Retrofit instance.
 */
package app.ray.billing.play.sources.network.backend.apis

import app.ray.billing.play.sources.network.backend.models.CancelSubscriptionRequest
import app.ray.billing.play.sources.network.backend.models.GetPurchasesRequest
import app.ray.billing.play.sources.network.backend.models.NewOrderRequest
import app.ray.billing.play.sources.network.backend.models.NewOrderResponse
import app.ray.billing.play.sources.network.backend.models.PurchaseResponse
import app.ray.billing.play.sources.network.backend.models.RegisterPurchaseRequest
import app.ray.billing.play.sources.network.backend.models.TransferPurchaseRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface BillingApi {
    /**
     * Only this endpoint returns NewOrderResponse; the other four all return PurchaseResponse.
     */
    @POST("billing/new-order")
    fun newOrder(@Body message : NewOrderRequest): retrofit2.Call<NewOrderResponse>

    @POST("billing/register-purchase")
    fun registerPurchase(@Body message : RegisterPurchaseRequest): retrofit2.Call<PurchaseResponse>

    @POST("billing/get-purchases")
    fun getPurchases(@Body message : GetPurchasesRequest): retrofit2.Call<PurchaseResponse>

    @POST("billing/transfer-purchase")
    fun transferPurchase(@Body message : TransferPurchaseRequest): retrofit2.Call<PurchaseResponse>

    @POST("billing/cancel-subscription")
    fun cancelSubscription(@Body message : CancelSubscriptionRequest): retrofit2.Call<PurchaseResponse>

}
