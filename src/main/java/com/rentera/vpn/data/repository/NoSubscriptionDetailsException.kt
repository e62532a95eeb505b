/*
 * Plain exception whose only payload is the message given to its constructor.
 */
package com.rentera.vpn.data.repository

class NoSubscriptionDetailsException(message: String) : Exception(message)
