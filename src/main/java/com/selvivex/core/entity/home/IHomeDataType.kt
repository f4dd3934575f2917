/*
 * Declares an abstract base with no members, so subclasses supply all their state.
 */
package com.selvivex.core.entity.home

abstract class IHomeDataType
