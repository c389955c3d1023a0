/*
 * Reply to adding an action; Data has no fields, so only the success flag carries information.
 */
package com.gartevo.services.content.response.v1;

public class ActionAddResponse extends BaseResponse<ActionAddResponse.Data> {

    public static class Data {
    }
}
