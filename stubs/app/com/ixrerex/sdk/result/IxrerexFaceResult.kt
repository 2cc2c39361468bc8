// Stand-in for the identity-verification SDK's face result (com.ixrerex.sdk.result), absent from the
// tree. The app reads nothing from it: the face check goes server to server.
package com.ixrerex.sdk.result

import java.io.Serializable

class IxrerexFaceResult : Serializable
