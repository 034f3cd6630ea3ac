/*
 * Concrete JSON node types that wrap plain Kotlin values; lookups that miss return JsonNull
 * instead of throwing, and containers render through block.
 */
package com.cymenex.havenjson

object JsonNull : JsonValue<Nothing?>() {
  override val value = null
}

class JsonInt(override val value: Int) : JsonValue<Int>()
class JsonFloat(override val value: Float) : JsonValue<Float>()
class JsonBoolean(override val value: Boolean) : JsonValue<Boolean>()

class JsonString(override val value: String) : JsonValue<String>() {
  override fun mkString(indent: Int) = "\"${value.jsonEscape()}\""
}

class JsonArray(override val value: List<JsonValue<out Any?>>) : JsonValue<List<JsonValue<out Any?>>>() {
  /**
   * Out-of-range indexes, negative ones included, give JsonNull.
   */
  override fun get(key: Int) = value.getOrElse(key) { JsonNull }
  override fun mkString(indent: Int) = block("[", value.map { it.mkString(indent) }, "]", indent)
}

class JsonObject(override val value: Map<String, JsonValue<out Any?>>) : JsonValue<Map<String, JsonValue<out Any?>>>() {
  override fun get(key: String) = value[key] ?: JsonNull
  override fun mkString(indent: Int) =
    block("{", value.map { (k, v) -> "${JsonString(k).mkString()}: ${v.mkString(indent)}" }, "}", indent)
}

/**
 * Empty containers render as "[]" or "{}"; otherwise each item sits on its own line and is
 * indented as a whole, so each nesting level adds one more indent.
 */
private fun block(open: String, items: List<String>, close: String, indent: Int) =
  if (items.isEmpty()) open + close else items.joinToString(",\n", "$open\n", "\n$close") { it.indent(indent) }
