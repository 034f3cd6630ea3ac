/*
 * Wraps a typed value as a JSON node and builds nodes from arbitrary Kotlin values. The
 * companion's invoke dispatches on runtime type, recursing into collections and maps, and parse
 * hands text to JsonParser. Lookups and as-accessors never throw on a wrong shape; they give
 * JsonNull or null instead.
 */
package com.cymenex.havenjson

abstract class JsonValue<T> {
  abstract val value: T

  /**
   * Lookups yield JsonNull unless a subclass overrides them.
   */
  open fun get(key: String): JsonValue<out Any?> = JsonNull
  open fun get(key: Int): JsonValue<out Any?> = JsonNull

  private inline fun <reified K> value(): K? = if (value is K) value as K else null

  /**
   * No conversion happens: wrapping 3 gives asInt 3 but asFloat null.
   */
  val asInt: Int? get() = value<Int>()
  val asFloat: Float? get() = value<Float>()
  val asString: String? get() = value<String>()
  val asBoolean: Boolean? get() = value<Boolean>()
  val asList: List<JsonValue<out Any?>>? get() = value<List<JsonValue<out Any?>>>()
  val asMap: Map<String, JsonValue<out Any?>>? get() = value<Map<String, JsonValue<out Any?>>>()

  /**
   * The base rendering ignores indent.
   */
  open fun mkString(indent: Int = 2): String = value?.toString() ?: "null"

  // Equal to the raw wrapped value as well as to any JsonValue wrapping an equal value
  override fun equals(other: Any?) =
    super.equals(other)
    || value?.equals(other) ?: (other === null)
    || other is JsonValue<*> && value?.equals(other.value) ?: (other.value === null)

  companion object {
    // Map keys become strings via toString, and unrecognised types are stored as their toString
    // text.
    operator fun invoke(v: Any?): JsonValue<out Any?> {
      return when (v) {
        is JsonValue<*> -> v
        is Int -> JsonInt(v)
        is Float -> JsonFloat(v)
        is String -> JsonString(v)
        is Boolean -> JsonBoolean(v)
        is Collection<*> -> JsonArray(v.map { this(it) })
        is Map<*, *> -> JsonObject(v.mapKeys { it.key.toString() }.mapValues { this(it.value) })
        null -> JsonNull
        else -> JsonString(v.toString())
      }
    }

    operator fun invoke(vararg vs: Pair<String, Any?>): JsonValue<out Any?> = this(vs.toMap())
    operator fun invoke(vararg vs: Any?): JsonValue<out Any?> = this(vs.toList())

    fun parse(from: String): JsonValue<out Any?> = JsonParser.parse(from)
  }
}
