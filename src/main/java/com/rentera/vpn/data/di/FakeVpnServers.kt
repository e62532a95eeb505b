/*
 * Fixed list of three server names served by FakeVpnServerRepository.
 */
package com.rentera.vpn.data.di

val fakeVpnServers: List<String> = listOf("One", "Two", "Three")
