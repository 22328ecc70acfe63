/*
 * A reusable function object that maps a LocalFileData to its file_name.
 */
package com.velmebex.core.image

private object LocalFileNameSelector : (LocalFileData) -> CharSequence {
    override fun invoke(it: LocalFileData): CharSequence {
        return it.file_name
    }
}
