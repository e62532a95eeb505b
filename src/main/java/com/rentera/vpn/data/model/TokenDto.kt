/*
 * Pairs a token with its type and builds a header value from them.
 */
package com.rentera.vpn.data.model

data class TokenDto(val token: String?, val type: String?) {
    val header: String?
        get() = if (token != null)
            /**
             * Capitalizes the type's first letter, so type "bearer" with token "abc" gives "Bearer
             * abc". Without a type the header is the token alone.
             */
            listOfNotNull(type?.replaceFirstChar { it.titlecase() }, token).joinToString(" ")
        else null
}
