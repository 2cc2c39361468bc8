/* Part of the backend stand-in (see Backend.kt): the Singpass sign-in stand-in, update particulars, conversion, old activation flows, account number retrieval (issues 18, 20). */
package m1backend

fun Backend.singpassRoutes() {
}
