/* Part of the backend stand-in (see Backend.kt): promotions, notifications, invoices, purchases, letter of ownership, payment portal, about, critical information, call/SMS preferences, PDPA (issues 11-13). */
package m1backend

fun Backend.accountRoutes() {
}
