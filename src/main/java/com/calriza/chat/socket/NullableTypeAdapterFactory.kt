/*
 * Gson factory that enforces Kotlin null-safety on read. For Kotlin classes it wraps Gson's
 * regular adapter and leaves writing unchanged. After reading, it rejects any object whose
 * non-nullable property came out null. Every other type is left to the remaining factories.
 */
package com.calriza.chat.socket

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import kotlin.reflect.full.memberProperties

class NullableTypeAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // The delegate skips this factory, so reading through it doesn't loop back here.
        val delegateAdapter = gson.getDelegateAdapter(this, type)

        // The return inside forEach leaves create itself, so the first kotlin.Metadata annotation
        // found decides the result.
        @Suppress("IMPLICIT_CAST_TO_ANY")
        type.rawType.declaredAnnotations.forEach {
            // Only Kotlin classes carry kotlin.Metadata; other types return null so Gson tries the
            // next factory.
            if (it.annotationClass.qualifiedName == "kotlin.Metadata") {
                return object : TypeAdapter<T>() {
                    @Throws(IOException::class)
                    override fun write(out: JsonWriter, value: T) {
                        delegateAdapter.write(out, value)
                    }

                    @Throws(IOException::class)
                    override fun read(input: JsonReader): T? {
                        val jsonObject = delegateAdapter.read(input)
                        if (jsonObject != null) {
                            // Example: for class User(val name: String, val bio: String?) and the
                            // JSON {"bio":null}, the delegate yields a User whose name is null.
                            // This loop then throws for name, while bio passes because its type is
                            // marked nullable.
                            type.rawType.kotlin.memberProperties.forEach {
                                // Gson can leave a non-null Kotlin property null when the JSON
                                // omits it; such objects are rejected after reading. A JSON null
                                // itself is returned unchecked.
                                if (!it.returnType.isMarkedNullable && it.get(jsonObject) == null) {
                                    throw JsonParseException("Value of non-nullable member [${it.name}] cannot be null")
                                }
                            }
                        }
                        return jsonObject
                    }
                }
            }
        }

        return null
    }
}
