/*
 * Converts strings to and from JSON escape form, handling one character per recursive step and
 * building the output in acc. Also adds line indentation, head/tail views of strings and
 * collections, and Regex operators so that `text in regex` tests a whole-string match.
 */
package com.cymenex.havenjson

/**
 * These seven characters get their short escapes, and other control characters a \u escape.
 */
tailrec fun String.jsonEscape(acc: String = ""): String {
  if (this.isEmpty()) return acc

  return when (this.head) {
    '\n' ->   this.tail.jsonEscape(acc + "\\n")
    '\r' ->   this.tail.jsonEscape(acc + "\\r")
    '\t' ->   this.tail.jsonEscape(acc + "\\t")
    '\b' ->   this.tail.jsonEscape(acc + "\\b")
    '\u000C' -> this.tail.jsonEscape(acc + "\\f")
    '\\' ->   this.tail.jsonEscape(acc + "\\\\")
    '\"' ->   this.tail.jsonEscape(acc + "\\\"")
    in '\u0000'..'\u001F' -> this.tail.jsonEscape(acc + "\\u%04x".format(this[0].code))
    else ->   this.tail.jsonEscape(acc + this.head)
  }
}

tailrec fun String.jsonUnescape(acc: String = ""): String {
  if (this.isEmpty()) return acc

  return when (this.head) {
    '\\' -> when (this[1]) {
      'n' ->  this.drop(2).jsonUnescape(acc + '\n')
      'r' ->  this.drop(2).jsonUnescape(acc + '\r')
      't' ->  this.drop(2).jsonUnescape(acc + '\t')
      'b' ->  this.drop(2).jsonUnescape(acc + '\b')
      'f' ->  this.drop(2).jsonUnescape(acc + '\u000C')
      '\\' -> this.drop(2).jsonUnescape(acc + '\\')
      '\"' -> this.drop(2).jsonUnescape(acc + '\"')
      'u' ->  this.drop(6).
        jsonUnescape(acc + this.drop(2).take(4).toInt(16).toChar())
      else ->  this.drop(2).jsonUnescape(acc + this[1])
    }
    else    -> this.tail.jsonUnescape(acc + this.head)
  }
}

/**
 * Every line, blank ones included, gets the prefix.
 */
fun String.indent(spaces: Int = 2): String = this.split("\n").map { " ".repeat(spaces) + it }.joinToString("\n")

val String.head: Char? get() = this.getOrNull(0)
val String.tail: String get() = this.drop(1)
val <T, C: Collection<T>> C.head: T? get() = this.elementAtOrNull(0)
val <T, C: Collection<T>> C.tail: List<T> get() = this.drop(1)

operator fun Regex.contains(text: CharSequence): Boolean = this.matches(text)
operator fun Regex.contains(text: Char): Boolean = this.contains(text.toString())
