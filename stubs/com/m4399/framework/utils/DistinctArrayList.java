// Stands in for the host's framework (com.m4399.framework.utils.DistinctArrayList): a list that
// keeps each element (by equals) once.
package com.m4399.framework.utils;

import java.util.ArrayList;
import java.util.Collection;

public class DistinctArrayList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    /**
     * False, and the list unchanged, when the element is already held.
     */
    @Override
    public boolean add(E e) {
        return !contains(e) && super.add(e);
    }

    @Override
    public void add(int index, E e) {
        if (!contains(e)) {
            super.add(index, e);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        int position = index;
        for (E e : c) {
            if (!contains(e)) {
                super.add(position++, e);
            }
        }
        return position != index;
    }
}
