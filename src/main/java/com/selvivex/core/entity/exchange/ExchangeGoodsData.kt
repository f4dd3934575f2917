/*
 * Declares an empty class that carries no fields or behaviour.
 */
package com.selvivex.core.entity.exchange

class ExchangeGoodsData
