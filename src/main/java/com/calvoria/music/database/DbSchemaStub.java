/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.calvoria.music.database;

public final class DbSchemaStub {}
