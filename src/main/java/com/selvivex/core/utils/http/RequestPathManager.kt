/*
 * Empty interface with no members; implementers have nothing to provide.
 */
package com.selvivex.core.utils.http

interface RequestPathManager {

}
