/*
 * A private callback whose invocation does nothing and returns Unit.
 */
package com.rentera.vpn.ui.profile

private object PremiumBlockNoOp : () -> Unit {

    override fun invoke() = Unit
}
