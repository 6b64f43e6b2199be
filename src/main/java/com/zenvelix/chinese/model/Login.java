/*
 * Declares an empty model class with no fields or methods.
 */
package com.zenvelix.chinese.model;

public class Login {
}
