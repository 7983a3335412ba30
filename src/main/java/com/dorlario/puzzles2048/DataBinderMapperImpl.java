/*
 * Data-binding mapper for the app package; collectDependencies returns a new one-element list with
 * the base adapters library's mapper, so binding lookups also consult that mapper.
 */
package com.dorlario.puzzles2048;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
    private static final SparseIntArray EMPTY_MAPPING = new SparseIntArray(0);

    @Override // androidx.databinding.DataBinderMapper
    public List collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
