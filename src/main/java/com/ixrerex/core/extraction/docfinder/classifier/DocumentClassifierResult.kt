package com.ixrerex.core.extraction.docfinder.classifier

data class DocumentClassifierResult(val entries: List<Entry>) {
    /**
     * Entries are matched by key; a missing key falls back to defaultEntryForKey, so side, country
     * and type are never null.
     */
    val side: Entry = entries.firstOrNull { it.key == "classifier" } ?: defaultEntryForKey("classifier")
    val country: Entry = entries.firstOrNull { it.key == "country" } ?: defaultEntryForKey("country")
    val type: Entry = entries.firstOrNull { it.key == "idtype" } ?: defaultEntryForKey("idtype")

    /**
     * @param threshold The confidence needed to consider this result as good
     * @param label The prediction from the classifier
     * @param confidence confidence of the prediction
     */
    data class Entry(val key: String, val label: String, val confidence: Float, val threshold: Float) {
        // Strictly greater: a confidence equal to the threshold does not pass.
        val aboveThreshold = confidence > threshold
    }
}
