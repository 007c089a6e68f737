/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.galtano.utils;

public class CloseEvent {
}
