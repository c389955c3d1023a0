/*
 * Common empty supertype for the v1 items, with a public no-argument constructor.
 */
package com.gartevo.services.content.item.v1;

public class BaseItem {


    public BaseItem() {

    }

}
