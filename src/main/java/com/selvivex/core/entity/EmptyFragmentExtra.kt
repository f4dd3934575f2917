package com.selvivex.core.entity

import com.dream.base.entity.FragmentExtraDataEntity

/**
 * 不需要额外参数的 Fragment 使用
 */
class EmptyFragmentExtra : FragmentExtraDataEntity
