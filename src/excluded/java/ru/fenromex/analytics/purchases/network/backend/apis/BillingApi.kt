/*
 * Declares four billing calls to the backend. Each is a POST that sends its request object as the
 * JSON body and reads the reply as a PurchaseResponse.
 */
package ru.fenromex.analytics.purchases.network.backend.apis

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.fenromex.analytics.purchases.network.backend.models.CancelSubscriptionRequest
import ru.fenromex.analytics.purchases.network.backend.models.GetPurchasesRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseResponse
import ru.fenromex.analytics.purchases.network.backend.models.RegisterPurchaseRequest
import ru.fenromex.analytics.purchases.network.backend.models.TransferPurchaseRequest

interface BillingApi {
    /**
     * Paths have no leading slash, so they resolve under the client's base URL path. Each method
     * returns an unexecuted Call that runs only on execute or enqueue.
     */
    @POST("billing/cancel-subscription")
    fun cancelSubscription(@Body cancelSubscriptionRequest: CancelSubscriptionRequest): Call<PurchaseResponse>

    @POST("billing/get-purchases")
    fun getPurchases(@Body getPurchasesRequest: GetPurchasesRequest): Call<PurchaseResponse>

    @POST("billing/register-purchase")
    fun registerPurchase(@Body registerPurchaseRequest: RegisterPurchaseRequest): Call<PurchaseResponse>

    @POST("billing/transfer-purchase")
    fun transferPurchase(@Body transferPurchaseRequest: TransferPurchaseRequest): Call<PurchaseResponse>

}
