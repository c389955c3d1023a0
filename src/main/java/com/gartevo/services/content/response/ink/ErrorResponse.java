/*
 * Empty ink error type with no fields and no base class, so an instance carries no data.
 */
package com.gartevo.services.content.response.ink;

public class ErrorResponse {

}
