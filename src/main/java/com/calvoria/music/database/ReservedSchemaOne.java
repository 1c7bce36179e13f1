/*
 * Declares an empty final class with no members or behavior.
 */
package com.calvoria.music.database;

public final class ReservedSchemaOne {
}
