/*
 * Stand-in for the native VPN engine's BaseActivity: the AppCompatActivity the older screens build
 * on. They use nothing of it beyond AppCompatActivity itself.
 */
package de.blinkt.openvpn.activities

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
