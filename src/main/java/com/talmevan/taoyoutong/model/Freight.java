/*
 * A ServiceProvider subtype that adds no fields of its own.
 */
package com.talmevan.taoyoutong.model;

public class Freight extends ServiceProvider {
}
