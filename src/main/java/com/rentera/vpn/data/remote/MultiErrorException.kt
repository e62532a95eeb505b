/*
 * An exception that carries an ErrorMap so callers can read per-field errors; it sets no message
 * of its own.
 */
package com.rentera.vpn.data.remote

class MultiErrorException(val errors: ErrorMap) : Exception()
