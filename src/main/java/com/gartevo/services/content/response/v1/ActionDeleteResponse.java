/*
 * Reply to deleting an action; Data has no fields, so only success matters.
 */
package com.gartevo.services.content.response.v1;

public class ActionDeleteResponse extends BaseResponse<ActionDeleteResponse.Data> {

    public static class Data {

    }
}
