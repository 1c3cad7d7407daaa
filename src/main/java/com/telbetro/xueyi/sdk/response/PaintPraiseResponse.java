/*
 * Adds no fields or parsing of its own and relies on the inherited BaseResponses handling.
 */
package com.telbetro.xueyi.sdk.response;

public class PaintPraiseResponse extends BaseResponses {
}
