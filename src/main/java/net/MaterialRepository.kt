/*
 * Shorthand for ServiceFactory.newInstance; a null url uses the default base.
 */
package net

/**
 * 创建一个新的ApiService实例，该实例具有给定的baseUrl
 */
inline fun <reified T : Any> newInterfaceService(url:String? = null):T{
    return ServiceFactory.newInstance<T>(url)
}
