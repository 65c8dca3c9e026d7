/*
 * Gives Gson the full List of KoapTest type, which erasure would otherwise lose.
 */
package com.exam.data.test

import com.exam.data.questions.koap.KoapTest
import com.google.gson.reflect.TypeToken

class KoapTestListType : TypeToken<List<KoapTest>>()
