/* Part of the backend stand-in (see Backend.kt): new-line registration, number booking, KYC, re-registration (issue 19). */
package m1backend

fun Backend.registrationRoutes() {
}
