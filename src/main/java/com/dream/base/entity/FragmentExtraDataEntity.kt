/*
 * A marker type: fragment extra-data entities implement it so they are Serializable.
 */
package com.dream.base.entity

import java.io.Serializable

interface FragmentExtraDataEntity : Serializable
