/*
 * Declares an empty class that has no fields, constructors or behavior.
 */
package com.selvivex.core.entity.global

class VerifyCode
