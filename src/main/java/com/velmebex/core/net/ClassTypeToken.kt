/*
 * Gson type token for Class<*>, used to register a Class deserializer.
 */
package com.velmebex.core.net

import com.google.gson.reflect.TypeToken as a_2

class ClassTypeToken : a_2<Class<*>>()
