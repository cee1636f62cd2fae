/*
 * A ServiceProvider subtype that adds no fields or methods of its own.
 */
package com.talmevan.taoyoutong.model;

public class Stevedore extends ServiceProvider {
}
