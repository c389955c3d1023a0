/*
 * Init reply whose data is typed Object, so Gson builds a generic untyped structure.
 */
package com.gartevo.services.content.response.v1;

public class InitResponse extends BaseResponse<Object> {

}
