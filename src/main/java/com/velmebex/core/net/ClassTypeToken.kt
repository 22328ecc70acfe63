package com.velmebex.core.net

import jc.a_2

/**
 * serializeRequest and deSerializeRequests use its type to register Class handling.
 */
class ClassTypeToken : a_2<Class<*>>()
