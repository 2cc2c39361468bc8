/*
 * Pairs a msisdn with a user string, both held as read-only values.
 */
package com.m1.mobile.socket

class SocketNumber(
    val msisdn: String,
    val user: String
)
