/* Part of the backend stand-in (see Backend.kt): home usage, bundles, reactivation and payments, buying and changing plans (issues 9, 10). */
package m1backend

fun Backend.homeRoutes() {
}
