package com.syrifen.template

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration

/**
 * Stands in for the host's dex files, which Robolectric lacks: ARouter finds its generated route
 * classes by listing them, so entries() lists those that the build put in target/classes.
 */
@Implements(DexFile::class)
class ShadowDexFile {

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(
        File("target/classes/com/alibaba/android/arouter/routes").list()!!.map { "com.alibaba.android.arouter.routes." + it.removeSuffix(".class") }
    )
}
