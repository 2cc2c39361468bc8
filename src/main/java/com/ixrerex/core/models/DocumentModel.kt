/*
 * Holds a persisted list of documents built from a JSON array, turning each array entry into one
 * Document, and looks documents up by code.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.data.document.Document
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.util.map
import org.json.JSONArray
import org.json.JSONObject

@PersistWith("DocumentModel")
data class DocumentModel(
    val documents: List<Document> = emptyList()
) : StaticModel {

    /**
     * Returns the first document whose code matches exactly, or null when none matches or the list
     * is empty.
     */
    @Synchronized
    fun findByCode(code: String): Document? = documents.find { it.code == code }

    companion object {
        fun fromJson(jsonArray: JSONArray): DocumentModel = DocumentModel(
            documents = jsonArray.map { it: JSONObject -> Document(it) }
        )
    }
}
