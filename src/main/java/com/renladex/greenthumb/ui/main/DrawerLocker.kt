/*
 * Contract for a screen that can lock or unlock its drawer.
 */
package com.renladex.greenthumb.ui.main

interface DrawerLocker {
    fun setDrawerLocked(shouldLock: Boolean)
}
