package com.ixrerex.core.extraction.docfinder.extraction
