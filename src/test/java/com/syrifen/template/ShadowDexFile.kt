package com.syrifen.template

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration

/**
 * Stands in for the host's dex files, which Robolectric lacks: ARouter finds its generated route
 * classes by listing them, so entries() lists that package in the class path's folders.
 */
@Implements(DexFile::class)
class ShadowDexFile {

    @Implementation
    protected fun entries(): Enumeration<String> {
        val pkg = "com.alibaba.android.arouter.routes"
        val names = System.getProperty("java.class.path").split(File.pathSeparator).flatMap { entry ->
            File(entry, pkg.replace('.', '/')).list()?.filter { it.endsWith(".class") }.orEmpty()
        }
        return Collections.enumeration(names.map { "$pkg.${it.removeSuffix(".class")}" })
    }
}
