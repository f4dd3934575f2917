/*
 * Declares an empty class with no properties or methods.
 */
package com.selvivex.core.entity

class Void
