/*
 * Declares an empty base type that the v2 ContentItem and SectionItem extend; it adds no fields or
 * behaviour.
 */
package com.gartevo.services.content.item.v2;

public class BaseItem {
}
