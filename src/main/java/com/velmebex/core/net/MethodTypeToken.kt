/*
 * Gson type token for Method, used to register a Method serializer.
 */
package com.velmebex.core.net

import com.google.gson.reflect.TypeToken as a_2
import java.lang.reflect.Method

class MethodTypeToken : a_2<Method>()
