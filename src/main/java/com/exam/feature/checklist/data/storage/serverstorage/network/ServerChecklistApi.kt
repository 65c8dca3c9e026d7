/*
 * Retrofit service that loads the checklist points from one fixed JSON path through a suspending
 * call.
 */
package com.exam.feature.checklist.data.storage.serverstorage.network

import app.core.ChecklistPoints
import retrofit2.http.GET

interface ServerChecklistApi {
    @GET("/exam/uk-checklist-points.json")
    suspend fun getChecklistPoints(): ChecklistPoints
}
