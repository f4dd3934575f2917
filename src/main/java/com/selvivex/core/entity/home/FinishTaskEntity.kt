package com.selvivex.core.entity.home

/**
 * 完成任务的结果，只作为 FinishTaskEvent 的载体
 */
class FinishTaskEntity
