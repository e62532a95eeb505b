/*
 * Supplies a content-type function that gives every item the same null type.
 */
package com.rentera.vpn.ui.premium

private object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
