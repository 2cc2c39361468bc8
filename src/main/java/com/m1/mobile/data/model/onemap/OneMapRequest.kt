package com.m1.mobile.data.model.onemap

/**
 * Body of OneMap's token request (OneMapApiService.postGetTokenOneMap); no caller sets a field.
 */
class OneMapRequest
