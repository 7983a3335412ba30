package com.dorlario.puzzles2048;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.a_2 {
    private static final SparseIntArray EMPTY_MAPPING = new SparseIntArray(0);

    @Override // androidx.databinding.a_2
    public List a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
