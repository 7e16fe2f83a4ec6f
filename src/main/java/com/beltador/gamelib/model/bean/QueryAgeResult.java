package com.beltador.gamelib.model.bean;

/**
 * Reply to the third-party real-name query (GET /v1/queryrealinfo3rd); nothing reads more than
 * ret and msg from it.
 */
public class QueryAgeResult extends BaseSvrResult {
}
