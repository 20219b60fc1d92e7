/*
 * Declares an empty class with no fields or behaviour.
 */
package com.pelsaren.varzesh11v2;

public class BaseResponse {
}
