/*
 * Builds and prints a JSON object, then parses text and reads one integer field.
 */
package com.cymenex.havenjson

fun main() {
  val value = JsonValue("name" to "haven", "tags" to listOf("json", "kotlin"), "stars" to 5)
  println(value.mkString())
  val parsed = JsonValue.parse("""{"name": "haven", "version": 2}""")
  println("version: " + parsed.get("version").asInt)
}
