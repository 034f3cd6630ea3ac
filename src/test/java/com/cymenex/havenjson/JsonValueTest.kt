/*
 * Checks building trees from Kotlin values, reading with misses, rendering at several indent
 * widths, equality, parsing, malformed input and the text helpers.
 */
package com.cymenex.havenjson

import kotlin.test.*

class JsonValueTest {
  private val v = JsonValue("a" to 1, "b" to listOf(true, null), "c" to mapOf("d" to 1.5f, "e" to "x\"\\\n"))

  @Test fun reads() {
    assertEquals(1, v.get("a").asInt)
    assertEquals(true, v.get("b").get(0).asBoolean)
    assertEquals("x\"\\\n", v.get("c").get("e").asString)
    assertEquals(listOf("a", "b", "c"), v.asMap?.keys?.toList())
    assertSame(JsonNull, v.get("z"))
    assertSame(JsonNull, v.get("b").get(2))
    // A float read with asInt yields null rather than being converted.
    assertNull(v.get("c").get("d").asInt)
  }

  @Test fun writes() {
    val text = """
      {
        "a": 1,
        "b": [
          true,
          null
        ],
        "c": {
          "d": 1.5,
          "e": "x\"\\\n"
        }
      }""".trimIndent()
    assertEquals(text, v.mkString())
    // Width 4 doubles every two-space step.
    assertEquals(text.replace("  ", "    "), v.mkString(4))
    // Indent 0 still breaks lines but adds no leading spaces.
    assertEquals(text.replace("  ", ""), v.mkString(0))
    assertEquals("[]", JsonValue(listOf<Int>()).mkString())
  }

  @Test fun compares() {
    assertEquals(v, JsonValue(mapOf("a" to 1, "b" to listOf(true, null), "c" to mapOf("d" to 1.5f, "e" to "x\"\\\n"))))
    assertTrue(JsonValue(3).equals(3))
    // Int 3 and float 3 are different nodes.
    assertNotEquals(JsonValue(3), JsonValue(3f))
    assertNotEquals(v, JsonValue(1, 2))
  }

  @Test fun parses() {
    val doc = """ {"s": "q\"b\\s\/n\nu\u0041", "n": [-3, 0.5, 2e3, 12345678901], "t": true, "f": false, "z": null} """
    // 12345678901 overflows Int, so the parser gives a float here.
    val tree = JsonValue("s" to "q\"b\\s/n\nuA", "n" to listOf(-3, 0.5f, 2000f, 12345678901f), "t" to true, "f" to false, "z" to null)
    assertEquals(tree, JsonValue.parse(doc))
    val all = JsonValue(v, tree, "\u0001", mapOf<String, Int>())
    // Round trip: rendering at width 3 and then parsing must rebuild an equal tree.
    assertEquals(all, JsonValue.parse(all.mkString(3)))
  }

  @Test fun rejectsMalformed() {
    listOf("", " ", "nul", "[1 2]", "{\"a\" 1}", "[1", "[1,]", "{1: 2}", "\"ab", "1 2").forEach {
      assertFailsWith<IllegalArgumentException>(it) { JsonValue.parse(it) }
    }
    // Parsing stops at the space after 1, and the message shows the unread text after that
    // whitespace.
    assertEquals("Expected ',' or ']' at '2]'", assertFailsWith<IllegalArgumentException> { JsonValue.parse("[1 2]") }.message)
  }

  @Test fun textHelpers() {
    val s = "a\"\\\n\r\t\b\u000C\u0001"
    assertEquals("a\\\"\\\\\\n\\r\\t\\b\\f\\u0001", s.jsonEscape())
    assertEquals(s, s.jsonEscape().jsonUnescape())
    assertEquals("  a\n  b", "a\nb".indent())
    // Regex containment matches the whole string, not a substring.
    assertFalse("ab" in Regex("a"))
  }
}
