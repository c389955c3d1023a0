package com.gartevo.services.content.item.v2;

/**
 * Gson model of one search suggestion; nothing reads its fields.
 */
public class SuggestItem extends BaseItem {
}
