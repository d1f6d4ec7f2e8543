/*
 * Lets Gson read a JSON string as a Date through the formatter passed in.
 */
package com.calriza.chat.socket

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date

internal class DateDeserializer(
    private val dateFormatter: SimpleDateFormat
): JsonDeserializer<Date> {

    /**
     * asString needs a JSON primitive; text the formatter rejects makes parse throw ParseException
     * itself, so the null branch only backs that up.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Date =
        dateFormatter.parse(json.asString)
            ?: throw JsonParseException("Cannot parse date from element: $json")

}
