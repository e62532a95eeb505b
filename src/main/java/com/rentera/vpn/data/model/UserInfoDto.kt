/*
 * Describes an account identity whose entity string marks it as a user or a device.
 */
package com.rentera.vpn.data.model

class UserInfoDto(val entity: String, val id: String, val name: String?, val email: String?) {

    /**
     * Exact, case-sensitive comparisons; any other entity value makes both checks false.
     */
    fun isUser(): Boolean = entity == ENTITY_USER

    fun isDevice(): Boolean = entity == ENTITY_DEVICE

    companion object {
        const val ENTITY_USER = "user"
        const val ENTITY_DEVICE = "device"
    }

}
