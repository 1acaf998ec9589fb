/*
 * ArrayList whose add(E) skips elements already present by equals and returns false for them; only
 * add(E) performs this check.
 */
package com.m4399.gamecenter.plugin.main.util;

import java.util.ArrayList;

/**
 * 数据不重复的List
 */
public class UniqueList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E object) {
		boolean added = false;
		if (!contains(object)) {
			added = super.add(object);
		}
		return added;
	}
}
