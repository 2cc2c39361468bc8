/* Part of the backend stand-in (see Backend.kt): the dashboard, T&C, menu config, switching and adding numbers (issue 8). */
package m1backend

fun Backend.dashboardRoutes() {
}
