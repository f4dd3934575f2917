/*
 * An empty class with no fields, so an instance carries no data.
 */
package com.selvivex.core.entity.setting

class AboutEntity
