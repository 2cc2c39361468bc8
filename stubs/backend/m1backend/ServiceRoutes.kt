/* Part of the backend stand-in (see Backend.kt): store locator, 5G check, port-in, SIM management and eSIM (issues 14-17). */
package m1backend

fun Backend.serviceRoutes() {
}
