/*
 * Plain exception whose only payload is the message passed to its constructor.
 */
package com.rentera.vpn.data.repository

class BillingFailedException(message: String) : Exception(message)
