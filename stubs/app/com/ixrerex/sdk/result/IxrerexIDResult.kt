// Stand-in for the identity-verification SDK's identity-document result (com.ixrerex.sdk.result),
// absent from the tree. The app reads nothing from it: the document data goes server to server.
package com.ixrerex.sdk.result

import java.io.Serializable

class IxrerexIDResult : Serializable
