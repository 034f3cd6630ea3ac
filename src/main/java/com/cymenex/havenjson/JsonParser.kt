/*
 * Parses JSON text into JsonValue trees by recursive descent: each step takes the unread text,
 * skips leading whitespace and returns its result paired with the rest, which the caller continues
 * from.
 */
package com.cymenex.havenjson

object JsonParser {
  private val wordChar = Regex("[\\w.+-]")
  private val int = Regex("-?(0|[1-9]\\d*)")
  private val number = Regex(int.pattern + "(\\.\\d+)?([eE][+-]?\\d+)?")

  /**
   * Any non-blank leftover fails, so "1 2" reports that it expected the end of text.
   */
  fun parse(from: String): JsonValue<out Any?> =
    value(from).let { (v, rest) -> if (rest.isBlank()) v else fail(rest.trimStart(), "end of text") }

  private fun value(text: String): Pair<JsonValue<out Any?>, String> {
    val s = text.trimStart()
    return when (s.head) {
      '{' -> many(s.tail, '}', listOf(), ::member).let { (ms, rest) -> JsonObject(ms.toMap()) to rest }
      '[' -> many(s.tail, ']', listOf(), ::value).let { (vs, rest) -> JsonArray(vs) to rest }
      '"' -> string(s.tail, "")
      else -> word(s, s.takeWhile { it in wordChar })
    }
  }

  /**
   * A word that matches the integer pattern but is too large for Int falls back to float, so
   * 12345678901 becomes a JsonFloat.
   */
  private fun word(s: String, w: String): Pair<JsonValue<out Any?>, String> = when (w) {
    "true" -> JsonBoolean(true)
    "false" -> JsonBoolean(false)
    "null" -> JsonNull
    in int -> w.toIntOrNull()?.let(::JsonInt) ?: JsonFloat(w.toFloat())
    in number -> JsonFloat(w.toFloat())
    else -> fail(s, "a value")
  } to s.drop(w.length)

  /**
   * An escape pair (the backslash and the next char) is copied raw, so an escaped quote never ends
   * the string; jsonUnescape runs once, at the closing quote.
   */
  private tailrec fun string(s: String, acc: String): Pair<JsonString, String> = when (s.head) {
    null -> fail(s, "'\"'")
    '"' -> JsonString(acc.jsonUnescape()) to s.tail
    '\\' -> string(s.drop(2), acc + s.take(2))
    else -> string(s.tail, acc + s.head)
  }

  private fun member(s: String): Pair<Pair<String, JsonValue<out Any?>>, String> {
    if (s.head != '"') fail(s, "a string key")
    val (k, rest) = string(s.tail, "")
    val c = rest.trimStart()
    if (c.head != ':') fail(c, "':'")
    return value(c.tail).let { (v, r) -> (k.value to v) to r }
  }

  private tailrec fun <T> many(s: String, close: Char, acc: List<T>, one: (String) -> Pair<T, String>): Pair<List<T>, String> {
    val t = s.trimStart()
    // An empty container is only accepted before any item, so in "[1,]" the ']' after the comma
    // reaches one and fails as a missing value.
    if (acc.isEmpty() && t.head == close) return acc to t.tail
    val (x, rest) = one(t)
    val r = rest.trimStart()
    return when (r.head) {
      ',' -> many(r.tail, close, acc + x, one)
      close -> acc + x to r.tail
      else -> fail(r, "',' or '$close'")
    }
  }

  private fun fail(at: String, expected: String): Nothing =
    throw IllegalArgumentException("Expected $expected at " + if (at.isEmpty()) "end of text" else "'${at.take(20)}'")
}
