/*
 * An event type that adds no fields or behaviour of its own to BaseResult.
 */
package com.beltador.gamelib.model.event;

import com.beltador.gamelib.model.bean.result.BaseResult;

public class JiYanEvent extends BaseResult {
}
