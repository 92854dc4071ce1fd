package com.valritia.productions.gardenworld.maa.adapter;

/**
 * 育儿列表适配器. ResourceFragment declares a field of this type but never creates or uses one,
 * so it has no members.
 */
public class YuErAdapter {
}
