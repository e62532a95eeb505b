/*
 * Pairs an error message with lists of messages keyed by field name.
 */
package com.rentera.vpn.data.remote

class ErrorMap(val message: String, val errors: Map<String, List<String>>) {

    companion object {
        /**
         * Gives a blank message and no field entries.
         */
        fun empty(): ErrorMap {
            return ErrorMap("", emptyMap())
        }
    }

}
