/*
 * Common fruitad reply base that holds a success flag and gives a pretty-JSON dump.
 */
package com.gartevo.services.content.response.fruitad;

import com.gartevo.services.U;

public class BaseResponse {

	public boolean success;

	public String toPrettyJson(){
		return U.toPrettyJson(this);
	}

}
