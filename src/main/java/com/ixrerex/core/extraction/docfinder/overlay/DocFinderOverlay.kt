package com.ixrerex.core.extraction.docfinder.overlay
