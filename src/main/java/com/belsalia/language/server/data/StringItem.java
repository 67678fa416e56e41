/*
 * Empty class that declares no fields or methods of its own.
 */
package com.belsalia.language.server.data;

public class StringItem {
}
