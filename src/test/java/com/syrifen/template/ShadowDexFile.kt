/*
 * Robolectric shadow for DexFile whose entries are the route classes compiled into
 * target/classes/com/alibaba/android/arouter/routes, named by package with .class dropped; list()
 * gives null when that folder is absent, so the !! throws.
 */
package com.syrifen.template

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration

/** Stands in for the host's dex files, where ARouter looks for its route classes. */
@Implements(DexFile::class)
class ShadowDexFile {

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(
        File("target/classes/com/alibaba/android/arouter/routes").list()!!.map { "com.alibaba.android.arouter.routes." + it.removeSuffix(".class") }
    )
}
